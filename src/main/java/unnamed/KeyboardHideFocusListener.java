/*
 * Hides the soft keyboard when the watched view loses focus. It gets the input method service from
 * the fragment's activity and uses the window token of inputField; gaining focus does nothing.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardHideFocusListener implements View.OnFocusChangeListener {
	public final BackupFragment2 fragment;

	public KeyboardHideFocusListener(BackupFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

			if (imm != null) {
				imm.hideSoftInputFromWindow(fragment.inputField.getWindowToken(),
				        InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
