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
	 * Stores the position just past the last visible row, e.g. first row 10 with 5 rows visible
	 * gives 15.
	 */
	@Override
	public final void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount,
			final int totalItemCount) {
		//如果是自动加载,可以在这里放置异步加载数据的代码
		list.lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, final int scrollState) {
		// Loads more only when scrolling has stopped with the final adapter row visible.
		if (list.lastVisibleItem == list.listAdapter.getCount() && scrollState == SCROLL_STATE_IDLE) {
			if (list.pageInfo != null) {
				try {
					if (AppUtils.isNetworkConnected(list)) {
						if (list.pageInfo.getCurPage() < list.pageInfo.getTotalPage()) {
							String message = "list----------curPage:" + String.valueOf(list.pageInfo.getCurPage() + 1);
							// Asks for page curPage + 1 of the most recent category id.
							list.listTask = new ButtonListTask(list.handler, list.listType,
									(String) list.categoryIds.get(list.categoryIds.size() - 1),
									String.valueOf(list.pageInfo.getCurPage() + 1), "",
									4099);
							new Thread(list.listTask).start();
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
