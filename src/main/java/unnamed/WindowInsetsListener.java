/*
 * Insets listener that lets the delegate recompute the top inset before the insets are applied to
 * the view.
 */
package unnamed;

import android.view.View;


public class WindowInsetsListener implements InsetsApplyListener {
    public final AppCompatDelegateImpl delegate;

    public WindowInsetsListener(AppCompatDelegateImpl appCompatDelegateImpl) {
        this.delegate = appCompatDelegateImpl;
    }

    @Override
    public WindowInsetsData onApplyWindowInsets(View view, WindowInsetsData insets) {
        int oldTop = insets.getTop();
        int newTop = this.delegate.a(insets, null);
        // A new insets object is built only when delegate.a returns a different top value; left,
        // right and bottom are kept as they were.
        if (oldTop != newTop) {
            insets = insets.replace(insets.getLeft(), newTop, insets.getRight(), insets.getBottom());
        }
        return ViewInsetsUtil.applyInsets(view, insets);
    }
}
