package unnamed;

import android.content.Context;
import android.view.MenuInflater;

/**
 * Inflates menu resources into a Menu (android.view.MenuInflater).
 */
public class MenuInflaterWrapper extends MenuInflater {
    public MenuInflaterWrapper(Context context) {
        super(context);
    }
}
