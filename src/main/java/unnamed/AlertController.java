package unnamed;

import android.view.View;

/**
 * The scroll indicators of an alert's content (the build tool had filed this under appcompat's
 * name, whose class is package-private): a line above and below the list that shows while there
 * is more to scroll that way.
 */
public class AlertController {

    public static void a(View content, View topIndicator, View bottomIndicator) {
        if (topIndicator != null) {
            topIndicator.setVisibility(content.canScrollVertically(-1) ? View.VISIBLE : View.INVISIBLE);
        }
        if (bottomIndicator != null) {
            bottomIndicator.setVisibility(content.canScrollVertically(1) ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
