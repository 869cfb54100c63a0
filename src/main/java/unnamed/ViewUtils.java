package unnamed;

import android.view.View;

public class ViewUtils {
    /**
     * True while the view is attached to a window, so it can be removed from the window manager.
     */
    public static boolean isAttached(View view) {
        return view != null && view.getWindowToken() != null;
    }
}
