/*
 * Follows one gesture at a time, from ACTION_DOWN to ACTION_UP or ACTION_CANCEL, keeping the start
 * point, a VelocityTracker and a swiping flag between calls. A move becomes a swipe only once it
 * is mostly horizontal and past the touch slop. From then on the view follows the finger and
 * fades. After every up or cancel, reset() clears the tracker and the flag.
 */
package com.miveto.autostartandstay.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch listener that lets one view be swiped away sideways. A swipe past half the view's width,
 * or a sideways fling, slides the view out and then hands it to the callback; a shorter swipe
 * lets it slide back. Taps still reach the view's click listener.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {

	public interface OnDismissCallback {
		void onDismiss(View view, Object token);
	}

	/**
	 * Duration in milliseconds of both the slide-out and the slide-back animations.
	 */
	private static final int ANIMATION_MS = 200;

	private final View mView;
	private final Object mToken;
	private final OnDismissCallback mCallback;
	private final int mSlop;
	private final int mMinFlingVelocity;

	private float mDownX, mDownY;
	private boolean mSwiping;
	private VelocityTracker mVelocityTracker;

	public SwipeDismissTouchListener(View view, Object token, OnDismissCallback callback) {
		mView = view;
		mToken = token;
		mCallback = callback;
		ViewConfiguration vc = ViewConfiguration.get(view.getContext());
		mSlop = vc.getScaledTouchSlop();
		// The platform's minimum fling speed times 16, in pixels per second, so only a clearly
		// fast flick counts as a fling.
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getRawX();
			mDownY = event.getRawY();
			// A new tracker is obtained for each gesture. Returning false passes the down on to
			// the view itself, which keeps taps and long presses working.
			mVelocityTracker = VelocityTracker.obtain();
			mVelocityTracker.addMovement(event);
			return false;

		case MotionEvent.ACTION_MOVE:
			// Without a tracker, no down was seen for this gesture, so the move is ignored.
			if (mVelocityTracker == null) return false;
			mVelocityTracker.addMovement(event);
			float dx = event.getRawX() - mDownX;
			float dy = event.getRawY() - mDownY;
			// A swipe starts only when horizontal travel passes the slop and is more than twice
			// the vertical travel; with a slop of 8 and dx 20, a dy of 9 qualifies (20 > 18) but a
			// dy of 11 does not (20 < 22).
			if (!mSwiping && Math.abs(dx) > mSlop && Math.abs(dx) > 2 * Math.abs(dy)) {
				mSwiping = true;
				// Clears the pressed state and any pending long press, and stops the parent from
				// intercepting the rest of the gesture.
				mView.setPressed(false);
				mView.cancelLongPress();
				if (mView.getParent() != null) mView.getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mSwiping) {
				mView.setTranslationX(dx);
				// Alpha falls linearly with distance: with a width of 400, dx 100 gives 0.75 and
				// dx 400 gives 0. The max(1, width) term avoids dividing by zero before layout.
				mView.setAlpha(Math.max(0f, 1f - Math.abs(dx) / Math.max(1, mView.getWidth())));
				return true;
			}
			return false;

		case MotionEvent.ACTION_UP:
			if (mVelocityTracker == null) return false;
			boolean swiped = mSwiping;
			if (swiped) {
				mVelocityTracker.addMovement(event);
				mVelocityTracker.computeCurrentVelocity(1000);
				float deltaX = event.getRawX() - mDownX;
				float vx = mVelocityTracker.getXVelocity();
				float vy = mVelocityTracker.getYVelocity();
				// Dismiss when the travel exceeds half the width, or on a fast fling that is more
				// horizontal than vertical and goes the same way as the travel. At a width of 400,
				// that means more than 200 px.
				boolean dismiss = Math.abs(deltaX) > mView.getWidth() / 2
						|| (Math.abs(vx) >= mMinFlingVelocity && Math.abs(vx) > Math.abs(vy) && (vx > 0) == (deltaX > 0));
				if (dismiss) {
					mView.animate().translationX(deltaX > 0 ? mView.getWidth() : -mView.getWidth()).alpha(0)
							.setDuration(ANIMATION_MS).setListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									// Removes this listener so that later animations on the view's
									// shared animator do not call onDismiss again.
									mView.animate().setListener(null);
									mCallback.onDismiss(mView, mToken);
								}
							});
				} else {
					// setListener(null) also drops any dismiss listener left on the view's
					// animator.
					mView.animate().translationX(0).alpha(1).setDuration(ANIMATION_MS).setListener(null);
				}
			}
			reset();
			// Consumes the up only when it ended a swipe, so a plain tap still reaches the click
			// listener.
			return swiped;

		case MotionEvent.ACTION_CANCEL:
			if (mSwiping) mView.animate().translationX(0).alpha(1).setDuration(ANIMATION_MS).setListener(null);
			reset();
			return false;
		}
		return false;
	}

	/**
	 * Recycles the tracker; this must run once per gesture because every down obtains a new one.
	 */
	private void reset() {
		if (mVelocityTracker != null) mVelocityTracker.recycle();
		mVelocityTracker = null;
		mSwiping = false;
	}
}
