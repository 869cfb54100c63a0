/*
 * A RingtonePreference subclass that keeps the three standard constructors for XML inflation or
 * use from code, and only delegates to the parent.
 */
package com.braverex.safebox.setting;

import android.content.Context;
import android.preference.RingtonePreference;
import android.util.AttributeSet;
import android.view.View;

public class RingtonePreferenceClass extends RingtonePreference {

	public RingtonePreferenceClass(Context context) {
		super(context);
	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);
	}

	public RingtonePreferenceClass(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public RingtonePreferenceClass(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
