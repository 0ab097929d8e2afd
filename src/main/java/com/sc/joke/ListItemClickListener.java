/*
 * Handles a tap on a joke in ActJokeList. It takes the tapped topic from the static jokeList and
 * stores its id and position in the host. It then starts a ButtonListTask whose reply code 4098 is
 * handled the same way as the one from loadJokes.
 */
package com.sc.joke;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import unnamed.AppUtils;
import unnamed.ButtonListTask;
import unnamed.TopicContent;

final class ListItemClickListener implements AdapterView.OnItemClickListener {

	private ActJokeList host;

	ListItemClickListener(ActJokeList host) {
		this.host = host;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position,
			long id) {
		if (AppUtils.isNetworkConnected(host)) {
			TopicContent content = (TopicContent) ActJokeList.jokeList.get(position);
			host.currentClassify = content.getId();
			host.selectedPosition = position;
			// No request is made until loadJokes has set currentClassifyId.
			if (host.currentClassifyId != null) {
				host.requestTask = new ButtonListTask(host.handler,
						host.currentClassifyId, host.currentClassify, "1",
						"", 4098);
				new Thread(host.requestTask).start();
				host.handler.sendEmptyMessage(10001);
			}
		} else {
			Toast.makeText(host,
					host.getResources().getString(R.string.noNetwork),
					Toast.LENGTH_SHORT).show();
		}
	}
}
