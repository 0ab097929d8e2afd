/*
 * Finishes the ActJokeAbout screen it was built with whenever the view it listens to is clicked.
 */
package com.sc.joke;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

	private ActJokeAbout activity;

	BackClickListener(ActJokeAbout activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.finish();
	}
}
