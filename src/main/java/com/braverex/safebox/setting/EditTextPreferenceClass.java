/*
 * An EditTextPreference that shows its title larger and in bold, and otherwise keeps the parent's
 * behaviour.
 */
package com.braverex.safebox.setting;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class EditTextPreferenceClass extends EditTextPreference {

	public TextView tv_title;

	public EditTextPreferenceClass(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EditTextPreferenceClass(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditTextPreferenceClass(Context context) {
		super(context);
	}

	@Override
	public void onBindView(View view) {

		super.onBindView(view);
		// android.R.id.title is the title view of the standard preference layout. A layout without
		// it returns null, and the styling is then skipped.
		tv_title = (TextView) view.findViewById(android.R.id.title);
		if (tv_title != null) {
			// Scale-independent pixels, so the 18 follows the user's font size setting.
			tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tv_title.setTypeface(null, Typeface.BOLD);
		}
	}

	@Override
	public void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
	}
}
