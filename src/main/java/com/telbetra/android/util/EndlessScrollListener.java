package com.telbetra.android.util;

import android.widget.AbsListView;

/**
 * Asks for page 1 as soon as it is set on its list (the list reports a first scroll then), and for
 * the next page when the user nears the end, but only after the last page loaded said more pages
 * exist (notifyMorePages).
 */
public class EndlessScrollListener implements AbsListView.OnScrollListener {

	public interface RefreshList {
		void onRefresh(int pageNumber);
	}

	// How many items before the end the next page is asked for.
	private static final int VISIBLE_THRESHOLD = 4;

	private RefreshList refreshList;
	private int currentPage = 0;
	private boolean hasMorePages = true;

	public EndlessScrollListener(AbsListView listView, RefreshList refreshList) {
		this.refreshList = refreshList;
	}

	public void notifyMorePages() {
		hasMorePages = true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (hasMorePages && firstVisibleItem + visibleItemCount + VISIBLE_THRESHOLD >= totalItemCount) {
			// No other page is asked for until this one says more exist.
			hasMorePages = false;
			currentPage++;
			refreshList.onRefresh(currentPage);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
