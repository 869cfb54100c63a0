/*
 * A DialogPreference that stores the dialog outcome as its own boolean value.
 */
package com.braverex.safebox.setting;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class DialogPreferenceClass extends DialogPreference {

	public DialogPreferenceClass(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// Stores true when the dialog closed through the positive button and false otherwise,
		// under this preference's key.
		persistBoolean(positiveResult);
	}
}
