package com.miveto.autostartandstay.ui;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A CheckBoxPreference that can look disabled while it stays clickable: while its appearance is
 * disabled it is drawn greyed out and a click does not toggle it, but still reaches the
 * OnPreferenceClickListener.
 */
public class ExtendedCheckboxPreference extends CheckBoxPreference {

	private boolean mEnabledAppearance = true;

	public ExtendedCheckboxPreference(Context context) {
		super(context);
	}

	public ExtendedCheckboxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExtendedCheckboxPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setEnabledAppearance(boolean enabled) {
		if (mEnabledAppearance != enabled) {
			mEnabledAppearance = enabled;
			notifyChanged();
		}
	}

	@Override
	protected void onClick() {
		if (mEnabledAppearance)
			super.onClick();
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		if (!mEnabledAppearance)
			greyOut(view);
	}

	// The row itself stays enabled so the list still delivers its clicks; only its content is greyed.
	private void greyOut(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				group.getChildAt(i).setEnabled(false);
				greyOut(group.getChildAt(i));
			}
		}
	}
}
