package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.View;

/**
 * Checks for the app's tinted widgets that they are inflated under an AppCompat theme, whose
 * attributes their tint and text helpers read.
 */
public final class ViewHelper {

    /**
     * Logs an error when the theme of context is no Theme.AppCompat (it lacks windowActionBar).
     */
    public static void checkTheme(View view, Context context) {
        TypedArray a = context.obtainStyledAttributes(androidx.appcompat.R.styleable.AppCompatTheme);
        try {
            if (!a.hasValue(androidx.appcompat.R.styleable.AppCompatTheme_windowActionBar)) {
                Log.e("ViewHelper", "View " + view.getClass()
                        + " is an AppCompat widget that can only be used with a Theme.AppCompat theme (or descendant).");
            }
        } finally {
            a.recycle();
        }
    }
}
