/*
 * Seek bar that supports two-way data binding of a "progress" attribute and turns grey when
 * disabled. The "progress" adapter pushes model values into the bar. The "progressAtrrChanged"
 * adapter tells data binding to read the value back only when the thumb is released. The class
 * annotation ties that event to the attribute, so the event name must stay identical in both
 * places.
 */
package com.miveto.autostartandstay.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.InverseBindingMethod;
import androidx.databinding.InverseBindingMethods;

import com.miveto.autostartandstay.common.R;
import com.xw.repo.BubbleSeekBar;

/**
 * No method is named, so the inverse binding reads the value through the bar's getProgress getter.
 */
@InverseBindingMethods({@InverseBindingMethod(type = MySeekBar.class, attribute = "progress", event = "progressAtrrChanged")})
public class MySeekBar extends BubbleSeekBar {
    public MySeekBar(Context context) {
        super(context);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @androidx.databinding.BindingAdapter("progress")
    public static void setProgressBinding(MySeekBar view, int progress) {
        view.setProgress(progress);
    }

    @androidx.databinding.BindingAdapter(value = {"progressAtrrChanged"}, requireAll = false)
    public static void setProgressAtrrEventListener(MySeekBar view, final InverseBindingListener listener) {
        // A null listener means this view has no two-way binding, so no progress listener is
        // attached.
        if (listener != null) {
            view.setOnProgressChangedListener(new OnProgressChangedListener() {
                @Override
                public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

                }

                @Override
                public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                    // Only releasing the thumb reports a change, so the bound value updates once
                    // per drag.
                    listener.onChange();
                }

                @Override
                public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

                }
            });
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The track is grey in both states; only bubble, thumb and second track switch between
        // grey and accent.
        this.setTrackColor(getResources().getColor(R.color.lightGray));
        if (!enabled) {
            this.setBubbleColor(getResources().getColor(R.color.lightGray));
            this.setThumbColor(getResources().getColor(R.color.lightGray));
            this.setSecondTrackColor(getResources().getColor(R.color.lightGray));
        } else {
            this.setBubbleColor(getResources().getColor(R.color.colorAccent));
            this.setThumbColor(getResources().getColor(R.color.colorAccent));
            this.setSecondTrackColor(getResources().getColor(R.color.colorAccent));
        }
    }

}
