/*
 * Extends a ListView with load-more at its end and a pull gesture at its top. When scrolling stops
 * on the last item, with no load running and OrderCache allowing more, it reveals the footer and
 * calls onLoadMore. The caller must then call finishLoadMore to hide the footer before another
 * load can start. Drags at the top switch between idle and pulling, and releasing while pulling
 * enters loading.
 */
package com.huawei.cloud.pay.ui.uiextend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.huawei.cloud.pay.R;
import com.huawei.cloud.pay.cache.OrderCache;

public class PullableListView extends ListView implements AbsListView.OnScrollListener {
	private boolean isLoadingMore;
	private OnLoadMoreListener loadMoreListener;
	private int lastTouchY;
	private View footerView;
	private int footerHeight;
	private int headerHeight;
	private View headerView;

	/**
	 * Gesture states: idle, pulled past the header height, and loading after release.
	 */
	private final int STATE_PULLING = 1;
	private final int STATE_IDLE = 0;
	private final int STATE_LOADING = 2;

	private int loadState = STATE_IDLE;

	public PullableListView(Context context) {
		this(context, null);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
		headerView = View.inflate(getContext(), R.layout.list_header, null);
		headerView.setVisibility(View.GONE);
		// measure(0, 0) passes UNSPECIFIED specs, so the view gets its natural height.
		headerView.measure(0, 0);
		headerHeight = headerView.getMeasuredHeight();
		footerView = View.inflate(getContext(), R.layout.list_header, null);
		footerView.measure(0, 0);
		footerHeight = footerView.getMeasuredHeight();
		// Negative top padding equal to the footer's height hides it until a load starts.
		footerView.setPadding(0, -footerHeight, 0, 0);
		addFooterView(footerView);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE)
				&& getLastVisiblePosition() == (getCount() - 1)
				&& !isLoadingMore && OrderCache.getInstance().canLoadMore()) {
			isLoadingMore = true;
			footerView.setPadding(0, 0, 0, 0);
			// Selecting index getCount(), one past the last item, scrolls the revealed footer into
			// view.
			setSelection(getCount());
			if (loadMoreListener != null) {
				loadMoreListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = (int) event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (loadState != STATE_LOADING) {
				int dy = (int) (event.getY() - lastTouchY);
				// Example: with a header of 100, a drag of 120 gives 20, which means pulling; a
				// drag of 80 gives -20, which goes back to idle.
				int paddingTop = -headerHeight + dy;

				if (paddingTop > -headerHeight
						&& getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop()) {
					if (paddingTop >= 0 && loadState == STATE_IDLE) {
						loadState = STATE_PULLING;
					} else if (paddingTop < 0 && loadState == STATE_PULLING) {
						loadState = STATE_IDLE;
					}
					// Consuming the move stops the list from scrolling while the gesture is
					// tracked.
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (loadState == STATE_PULLING) {
				loadState = STATE_LOADING;
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	public final void finishLoadMore() {
		if (isLoadingMore) {
			footerView.setPadding(0, -footerHeight, 0, 0);
			isLoadingMore = false;
		} else {
			// With no footer load pending, the call instead ends a loading state started by a
			// pull.
			loadState = STATE_IDLE;
		}
	}

	public final void setOnLoadMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}
}
