package com.lorvaro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that asks for the next page when the user scrolls to its last row.
 * <p>
 * OnLoadMoreListener.onLoadMore() is called once; it is not called again until the caller
 * reports the page done with onLoadMoreComplete() (whether rows were added or not). Rows shown
 * by layout alone (a short list, a new adapter) do not trigger it: only a scroll by the user
 * does. A scroll listener set with setOnScrollListener still receives every event.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnLoadMoreListener onLoadMoreListener;
	private OnScrollListener onScrollListener;
	private boolean isLoadingMore = false;
	private boolean userScrolling = false;

	public LoadMoreListView(Context context) {
		super(context);
		init();
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		super.setOnScrollListener(this);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		onScrollListener = l;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	/** Call when the page asked for by onLoadMore() has been handled. */
	public void onLoadMoreComplete() {
		isLoadingMore = false;
	}

	public boolean isLoadingMore() {
		return isLoadingMore;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		userScrolling = scrollState != SCROLL_STATE_IDLE;
		if (scrollState == SCROLL_STATE_IDLE && isLastRowVisible()) {
			loadMore();
		}
		if (onScrollListener != null) {
			onScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (userScrolling && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadMore();
		}
		if (onScrollListener != null) {
			onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	private boolean isLastRowVisible() {
		int count = getCount();
		return getAdapter() != null && count > 0 && getLastVisiblePosition() == count - 1;
	}

	private void loadMore() {
		if (onLoadMoreListener == null || isLoadingMore) {
			return;
		}
		isLoadingMore = true;
		onLoadMoreListener.onLoadMore();
	}
}
