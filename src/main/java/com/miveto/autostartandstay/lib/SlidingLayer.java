package com.miveto.autostartandstay.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A layer that slides in over the screen from its side and out again. While closed only
 * offsetWidth pixels of it stay on screen.
 */
public class SlidingLayer extends FrameLayout {

	public static final int STICK_TO_RIGHT = -1;
	public static final int STICK_TO_LEFT = -2;

	private static final int ANIMATION_MS = 300;

	private int mOffsetWidth = 0;
	private int mStickTo = STICK_TO_RIGHT;
	private boolean mCloseOnTapEnabled = false;
	private boolean mIsOpen = false;

	public SlidingLayer(Context context) {
		super(context);
	}

	public SlidingLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOffsetWidth(int offsetWidth) {
		mOffsetWidth = offsetWidth;
		if (!mIsOpen) moveTo(closedX(), false);
	}

	public void setStickTo(int stickTo) {
		mStickTo = stickTo;
		if (!mIsOpen) moveTo(closedX(), false);
	}

	public void setCloseOnTapEnabled(boolean closeOnTapEnabled) {
		mCloseOnTapEnabled = closeOnTapEnabled;
	}

	public boolean isOpened() {
		return mIsOpen;
	}

	public void openLayer(boolean smoothAnim) {
		mIsOpen = true;
		moveTo(0, smoothAnim);
	}

	public void closeLayer(boolean smoothAnim) {
		mIsOpen = false;
		moveTo(closedX(), smoothAnim);
	}

	private float closedX() {
		int hidden = Math.max(0, getWidth() - mOffsetWidth);
		return mStickTo == STICK_TO_LEFT ? -hidden : hidden;
	}

	private void moveTo(float x, boolean smoothAnim) {
		animate().cancel();
		if (smoothAnim) {
			animate().translationX(x).setDuration(ANIMATION_MS);
		} else {
			setTranslationX(x);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!mIsOpen) moveTo(closedX(), false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child takes stay on the open layer; a tap on it closes it if enabled.
		if (!mIsOpen) return false;
		if (mCloseOnTapEnabled && event.getActionMasked() == MotionEvent.ACTION_UP) {
			closeLayer(true);
		}
		return true;
	}
}
