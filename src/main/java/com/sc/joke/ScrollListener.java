/*
 * Loads the next page of ActJokeContent's list when scrolling stops at the end. onScroll stores in
 * host.lastIndex the index one past the last visible item, and onScrollStateChanged compares it
 * with the adapter's count.
 */
package com.sc.joke;

import android.widget.AbsListView;
import android.widget.Toast;

import unnamed.AppUtils;
import unnamed.ButtonListTask;
import unnamed.TopicContent;

final class ScrollListener implements AbsListView.OnScrollListener {

	private ActJokeContent host;

	ScrollListener(ActJokeContent host) {
		this.host = host;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		host.lastIndex = firstVisibleItem + visibleItemCount;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: items 10 to 19 visible out of 20 give lastIndex 20, equal to the count, so
		// going idle requests curPage + 1. Nothing is requested once curPage reaches totalPage, or
		// while pageInfo is null.
		if (host.lastIndex == host.adapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

			if (host.pageInfo != null) {
				try {
					if (AppUtils.isNetworkConnected(host)) {
						if (host.pageInfo.getCurPage() < host.pageInfo
								.getTotalPage()) {
							String nextPageId = String.valueOf(host.pageInfo
									.getCurPage() + 1);
							String listItemId = ((TopicContent) host.listCache.get(host.position))
									.getId();
							// 请求加载新页面
							host.task = new ButtonListTask(
									host.handler,
									host.jokeId,
									listItemId, nextPageId,
									"", 4101);
							new Thread(host.task).start();
							host.handler.sendEmptyMessage(10001);
						}
					} else {
						Toast.makeText(
								host,
								host.getResources().getString(R.string.noNetwork),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Any failure while starting the request is printed and the scroll is ignored.
					e.printStackTrace();
				}

			}
		}
	}
}
