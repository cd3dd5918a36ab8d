/*
 * Turns RecyclerView scroll callbacks into up/down events for a ScrollDirectionListener. Each
 * onScrolled estimates a pixel offset from the first visible row. It reports a direction only when
 * the first visible position is unchanged since the previous call and the offset has moved past a
 * threshold from the last reported point. The offset comes from the view passed to
 * setRecyclerView, not the callback's argument, and only a LinearLayoutManager is accepted.
 */
package com.miveto.autostartandstay.lib;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.miveto.autostartandstay.R;

public abstract class ScrollDirectionRecyclerViewDetector extends
		RecyclerView.OnScrollListener {
	private RecyclerView mRecyclerView;
	private int mPreviousFirstVisibleItem;
	private int mPreviousScrollY;
	/**
	 * Offset at which a direction was last reported; starts at 0 and moves only when
	 * isSignificantDelta passes.
	 */
	public int mLastChangeY;
	private ScrollDirectionListener mScrollDirectionListener;
	/**
	 * Stays 0 until the first scroll-state change loads it, so earlier scrolls pass on any nonzero
	 * movement.
	 */
	private int mMinSignificantScroll;

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);

		this.mMinSignificantScroll = recyclerView.getContext().getResources()
				.getDimensionPixelOffset(R.dimen.fab_min_significant_scroll);
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);

		int newScrollY = this.estimateScrollY();
		// The checks short-circuit in order, so each one updates its stored value only when the
		// checks before it pass.
		if (mScrollDirectionListener != null
				&& this.isSameRow(this.getFirstVisibleItem())
				&& isSignificantDelta(newScrollY)) {
			if (this.isScrollUp(newScrollY)) {
				mScrollDirectionListener.onScrollUp();
			} else {
				mScrollDirectionListener.onScrollDown();
			}
		}
	}

	public ScrollDirectionListener getScrollDirectionListener() {
		return mScrollDirectionListener;
	}

	public void setScrollDirectionListener(
			ScrollDirectionListener mScrollDirectionListener) {
		this.mScrollDirectionListener = mScrollDirectionListener;
	}

	private boolean isScrollUp(int newScrollY) {
		// Up means the estimated offset grew, e.g. 300 after 250.
		boolean isScrollUp = newScrollY > this.mPreviousScrollY;
		this.mPreviousScrollY = newScrollY;
		return isScrollUp;
	}

	private boolean isSignificantDelta(int newScrollY) {
		// With a 24 px threshold and the last change at 100, an offset of 130 differs by 30 and
		// passes, moving the mark to 130; 120 would fail and leave it at 100.
		boolean isSignificant = Math.abs(mLastChangeY - newScrollY) > this.mMinSignificantScroll;
		if (isSignificant) {
			this.mLastChangeY = newScrollY;
		}

		return isSignificant;
	}

	private boolean isSameRow(int firstVisibleItem) {
		boolean isSameRow = firstVisibleItem == this.mPreviousFirstVisibleItem;
		this.mPreviousFirstVisibleItem = firstVisibleItem;
		return isSameRow;
	}

	// Approximates the scroll offset assuming all rows share the top child's height
	private int estimateScrollY() {
		if (mRecyclerView == null || mRecyclerView.getChildAt(0) == null) {
			return 0;
		}

		View topChild = mRecyclerView.getChildAt(0);

		// E.g. position 3, 100 px rows and a top child 40 px above the edge (top -40) give 300 +
		// 40 = 340.
		return (this.getFirstVisibleItem() * topChild.getHeight())
				- topChild.getTop();
	}

	private int getFirstVisibleItem() {
		RecyclerView.LayoutManager mLayoutManager = mRecyclerView.getLayoutManager();
		if (mLayoutManager == null) {
			throw new IllegalStateException(
					"Your RecyclerView does not have a LayoutManager.");
		} else if (mLayoutManager instanceof LinearLayoutManager) {
			return ((LinearLayoutManager) mLayoutManager)
					.findFirstVisibleItemPosition();
		} else {
			throw new RuntimeException(
					"Currently only LinearLayoutManager is supported for the RecyclerView.");
		}
	}

	public void setRecyclerView(RecyclerView recyclerView) {
		mRecyclerView = recyclerView;
	}
}
