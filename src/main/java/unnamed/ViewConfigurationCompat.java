/*
 * Picks ViewConfiguration values by API level. On 28 and later it asks the framework directly.
 * Below 28 it derives hover slop from touch slop and reads the menu-shortcut flag from a framework
 * bool resource.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.ViewConfiguration;

public final class ViewConfigurationCompat {

    static {
        if (Build.VERSION.SDK_INT == 25) {
            try {
                ViewConfiguration.class.getDeclaredMethod("getScaledScrollFactor");
            } catch (Exception e) {
                // Ignored.
            }
        }
    }

    public static int getHoverSlop(ViewConfiguration configuration) {
        if (Build.VERSION.SDK_INT >= 28) {
            return configuration.getScaledHoverSlop();
        }
        // Below API 28, this is half the touch slop. For example, a scaled touch slop of 15 px
        // gives 7 px, because integer division drops the remainder.
        return configuration.getScaledTouchSlop() / 2;
    }

    public static boolean shouldShowMenuShortcuts(ViewConfiguration configuration, Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            return configuration.shouldShowMenuShortcutsWhenKeyboardPresent();
        }
        // Older releases only expose this setting as a framework resource.
        final Resources resources = context.getResources();
        final int shouldShowId = resources
                .getIdentifier("config_showMenuShortcutsWhenKeyboardPresent", "bool", "android");
        // getIdentifier() returns 0 when the resource does not exist, and that case yields false.
        return shouldShowId != 0 && resources.getBoolean(shouldShowId);
    }
}
