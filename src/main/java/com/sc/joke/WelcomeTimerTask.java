/*
 * When the timer fires, opens the main joke screen, then finishes the welcome screen.
 */
package com.sc.joke;

import java.util.TimerTask;

import unnamed.AppUtils;

final class WelcomeTimerTask extends TimerTask {

	private ActWelcome welcome;
	
	WelcomeTimerTask(ActWelcome welcome) {
		this.welcome = welcome;
	}
	
	@Override
	public final void run() {
		AppUtils.startPage(welcome, ActJokeMain.class, null);
		welcome.finish();
	}
}
