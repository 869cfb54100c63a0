package com.braverex.util.view;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * A {@link KeyboardView} used as a numeric keypad.
 */
public class NumpadView extends KeyboardView {

	/**
	 * Construct a NumpadView.
	 *
	 * @param context the context
	 * @param attrs   the attributes of the XML tag that is inflating the view.
	 */
	public NumpadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Listener for virtual keyboard events.
	 */
	public interface NumpadKeyListener extends KeyboardView.OnKeyboardActionListener {

	}
}
