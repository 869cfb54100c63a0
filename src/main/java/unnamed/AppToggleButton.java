/*
 * A ToggleButton built with the platform toggle style that first runs ViewHelper.checkTheme, then
 * passes its XML attributes to a ToggleButtonHelper kept in styleHelper.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class AppToggleButton extends ToggleButton {
    public final ToggleButtonHelper styleHelper;

    public AppToggleButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, android.R.attr.buttonStyleToggle);
        ViewHelper.checkTheme(this, getContext());
        styleHelper = new ToggleButtonHelper(this);
        styleHelper.loadFromAttributes(attributeSet, android.R.attr.buttonStyleToggle);
    }
}
