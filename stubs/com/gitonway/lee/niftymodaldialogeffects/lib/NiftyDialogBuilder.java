// Stand-in for com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder (NiftyDialogEffects, modified copy):
// a plain Dialog with title, divider, message, custom view and two buttons, laid out in code.
package com.gitonway.lee.niftymodaldialogeffects.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike the library's builder, this one has no icon and no withIcon method.
 */
public class NiftyDialogBuilder extends Dialog {

    private static NiftyDialogBuilder instance;
    private static Context tmpContext;

    private final FrameLayout root;
    private final LinearLayout panel;
    private final TextView title;
    private final View divider;
    private final TextView message;
    private final FrameLayout custom;
    private final Button button1;
    private final Button button2;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int duration = 700;
    private Effectstype effect;

    /** One builder per context: a second call from the same context gets the same dialog back. */
    public static NiftyDialogBuilder getInstance(Context context) {
        if (instance == null || !context.equals(tmpContext)) {
            instance = new NiftyDialogBuilder(context);
            tmpContext = context;
        }
        return instance;
    }

    public NiftyDialogBuilder(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root = new FrameLayout(context);
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(pad, pad, pad, pad);
        panel.setBackgroundColor(Color.WHITE);
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        title = new TextView(context);
        title.setTextSize(20);
        panel.addView(title);
        divider = new View(context);
        panel.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
        message = new TextView(context);
        message.setPadding(0, pad, 0, pad);
        message.setTextColor(Color.BLACK);
        panel.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        custom = new FrameLayout(context);
        panel.addView(custom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        button1 = new Button(context);
        button2 = new Button(context);
        button1.setVisibility(View.GONE);
        button2.setVisibility(View.GONE);
        buttons.addView(button1);
        buttons.addView(button2);
        panel.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    public NiftyDialogBuilder setParamsHeightWidth(int height, int width) {
        this.height = height;
        this.width = width;
        return this;
    }

    public NiftyDialogBuilder withTitle(CharSequence text) {
        title.setText(text);
        title.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public NiftyDialogBuilder withTitleColor(String color) {
        title.setTextColor(Color.parseColor(color));
        return this;
    }

    public NiftyDialogBuilder withDividerColor(String color) {
        divider.setBackgroundColor(Color.parseColor(color));
        return this;
    }

    public NiftyDialogBuilder withMessage(CharSequence text) {
        message.setText(text);
        message.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public NiftyDialogBuilder withMessageColor(String color) {
        message.setTextColor(Color.parseColor(color));
        return this;
    }

    public NiftyDialogBuilder setMessageGravity(int gravity) {
        message.setGravity(gravity);
        return this;
    }

    public NiftyDialogBuilder withDialogColor(String color) {
        panel.setBackgroundColor(Color.parseColor(color));
        return this;
    }

    public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public NiftyDialogBuilder withDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public NiftyDialogBuilder withEffect(Effectstype effect) {
        this.effect = effect;
        return this;
    }

    public NiftyDialogBuilder withButton1Text(CharSequence text) {
        button1.setText(text);
        button1.setVisibility(View.VISIBLE);
        return this;
    }

    public NiftyDialogBuilder withButton2Text(CharSequence text) {
        button2.setText(text);
        button2.setVisibility(View.VISIBLE);
        return this;
    }

    public NiftyDialogBuilder setButton1Click(View.OnClickListener listener) {
        button1.setOnClickListener(listener);
        return this;
    }

    public NiftyDialogBuilder setButton2Click(View.OnClickListener listener) {
        button2.setOnClickListener(listener);
        return this;
    }

    public NiftyDialogBuilder setCustomView(int resId, Context context) {
        custom.removeAllViews();
        LayoutInflater.from(context).inflate(resId, custom, true);
        return this;
    }

    public NiftyDialogBuilder clearCustomView() {
        custom.removeAllViews();
        return this;
    }

    /** The dialog's root view; the custom view's ids are found through it. */
    public View getDialogView() {
        return root;
    }

    @Override
    public void show() {
        getWindow().setLayout(width, height);
        super.show();
        if (effect != null) {
            android.animation.Animator a = effect.animator(panel);
            a.setDuration(Math.abs(duration));
            a.start();
        }
    }
}
