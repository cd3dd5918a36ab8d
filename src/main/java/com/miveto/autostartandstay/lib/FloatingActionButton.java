package com.miveto.autostartandstay.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;

import com.miveto.autostartandstay.R;

/**
 * Round action button that hides while the list it is attached to scrolls down and shows again
 * when it scrolls up.
 */
public class FloatingActionButton extends Button implements ScrollDirectionListener {

	private static final int ANIMATION_MS = 200;

	private boolean mVisible = true;

	public FloatingActionButton(Context context) {
		super(context);
		init();
	}

	public FloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setBackgroundResource(R.drawable.fab_background);
		if (getText().length() == 0) setText(R.string.fab_add);
	}

	/**
	 * Follows the scrolling of the list. The list's own OnScrollListener is left in place: the
	 * scroll is read through the view tree, not by replacing that listener.
	 */
	public void attachToListView(final AbsListView list) {
		final int minScroll = getResources().getDimensionPixelOffset(R.dimen.fab_min_significant_scroll);
		list.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			private int lastFirst = list.getFirstVisiblePosition();
			private int lastTop = topOf(list);

			@Override
			public void onScrollChanged() {
				int first = list.getFirstVisiblePosition();
				int top = topOf(list);
				if (first == lastFirst) {
					int dy = lastTop - top;
					if (Math.abs(dy) <= minScroll) return;
					if (dy > 0) onScrollDown(); else onScrollUp();
				} else if (first > lastFirst) {
					onScrollDown();
				} else {
					onScrollUp();
				}
				lastFirst = first;
				lastTop = top;
			}
		});
	}

	private static int topOf(AbsListView list) {
		View child = list.getChildAt(0);
		return child == null ? 0 : child.getTop();
	}

	@Override
	public void onScrollUp() {
		toggle(true);
	}

	@Override
	public void onScrollDown() {
		toggle(false);
	}

	private void toggle(boolean visible) {
		if (mVisible == visible) return;
		mVisible = visible;
		int margin = getLayoutParams() instanceof ViewGroup.MarginLayoutParams
				? ((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin : 0;
		animate().translationY(visible ? 0 : getHeight() + margin).setDuration(ANIMATION_MS);
	}
}
