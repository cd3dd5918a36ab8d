// Stands in for com.xw.repo:bubbleseekbar (not served): a plain seek bar, 0..100, with the members the code calls.
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a track, the part of it up to the progress and a thumb; dragging sets the progress, and the
 * listener hears each change, the value when the finger lifts, and the final value.
 */
public class BubbleSeekBar extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
    }

    private static final float MAX = 100f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private int trackColor = Color.LTGRAY, secondTrackColor = Color.DKGRAY, thumbColor = Color.DKGRAY;
    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * No library-specific XML attributes are read, such as range, colours or start progress; only
     * the setters in code take effect, unlike the library.
     */
    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMinimumHeight((int) (32 * getResources().getDisplayMetrics().density));
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        if (listener != null) listener.onProgressChanged(this, getProgress(), this.progress);
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setTrackColor(int color) {
        trackColor = color;
        invalidate();
    }

    public void setSecondTrackColor(int color) {
        secondTrackColor = color;
        invalidate();
    }

    public void setThumbColor(int color) {
        thumbColor = color;
        invalidate();
    }

    public void setBubbleColor(int color) {
        // no bubble is drawn; the thumb shows the value's position
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    private float radius() {
        return getHeight() / 4f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius(), y = getHeight() / 2f, left = getPaddingLeft() + r, right = getWidth() - getPaddingRight() - r;
        float x = left + (right - left) * progress / MAX;
        paint.setStrokeWidth(r / 2);
        paint.setColor(trackColor);
        canvas.drawLine(left, y, right, y, paint);
        paint.setColor(secondTrackColor);
        canvas.drawLine(left, y, x, y, paint);
        paint.setColor(thumbColor);
        canvas.drawCircle(x, y, r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float r = radius(), left = getPaddingLeft() + r, right = getWidth() - getPaddingRight() - r;
        // Any touch on the bar moves the thumb to that spot. By default, the library moves it only
        // when the thumb itself is dragged.
        if (right > left) setProgress((event.getX() - left) * MAX / (right - left));
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && listener != null) {
            listener.getProgressOnActionUp(this, getProgress(), progress);
            listener.getProgressOnFinally(this, getProgress(), progress);
        }
        return true;
    }
}
