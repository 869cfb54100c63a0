/*
 * A CheckBoxPreference subclass that keeps the three standard constructors, so it can be declared
 * in preference XML or built in code. Its onBindView only delegates to the parent.
 */
package com.braverex.safebox.setting;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class CheckBoxPreferenceClass extends CheckBoxPreference {
	public TextView tv_title;
	public TextView tv_sumary;

	public CheckBoxPreferenceClass(Context context) {
		super(context);
	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);
	}

	/**
	 * Used when the preference is inflated from XML, where attrs carries the key and default
	 * value.
	 */
	public CheckBoxPreferenceClass(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckBoxPreferenceClass(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

}
