/*
 * Loads the next page of jokes when the list comes to rest with its last row on screen. onScroll
 * keeps the activity's lastIndex current, and onScrollStateChanged checks it against the adapter
 * count, the saved response's page numbers and the network state before starting a ButtonListTask
 * on a new thread.
 */
package com.sc.joke;

import android.widget.AbsListView;
import android.widget.Toast;

import unnamed.AppUtils;
import unnamed.ButtonListTask;

//滚动监听
final class ListScrollListener implements AbsListView.OnScrollListener {

	private ActJokeList list;
	
	ListScrollListener(ActJokeList list) {
		this.list = list;
	}
	
	/**
	 * lastIndex is one past the last visible row. First 10 with 5 visible gives 15, which matches
	 * a 15-row adapter only when the last row shows.
	 */
	@Override
	public final void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount,
			final int totalItemCount) {
		//如果是自动加载,可以在这里放置异步加载数据的代码
		list.lastIndex = firstVisibleItem + visibleItemCount;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, final int scrollState) {
		if (list.lastIndex == list.jokeAdapter.getCount() && scrollState == SCROLL_STATE_IDLE) {
			if (list.responseInfo != null) {
				try {
					if (AppUtils.isNetworkConnected(list)) {
						if (list.responseInfo.getCurPage() < list.responseInfo.getTotalPage()) {
							// Asks for page curPage + 1 of the current classify id under the
							// newest history entry, with request id 4099, then sends 10001 to the
							// handler.
							list.requestTask = new ButtonListTask(list.handler, list.currentClassifyId,
									(String) list.classifyHistory.get(list.classifyHistory.size() - 1),
									String.valueOf(list.responseInfo.getCurPage() + 1), "",
									4099);
							new Thread(list.requestTask).start();
							list.handler.sendEmptyMessage(10001);
						}
					} else {
						Toast.makeText(list, list.getResources().getString(R.string.noNetwork), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
