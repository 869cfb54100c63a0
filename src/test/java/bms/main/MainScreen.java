package bms.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braverex.ui.activity.BMSActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import unnamed.AppPreferences;
import unnamed.CleanerFragment;
import unnamed.DisturbBlockFragment;

/**
 * The main screen (BMSActivity) of a registered phone past its first run, as the launcher or a
 * notification opens it, and its sections opened by their titles. Also waits for work that the app
 * runs on its own threads.
 */
public final class MainScreen {

    private MainScreen() {
    }

    public static BMSActivity open(Intent intent) {
        Context app = RuntimeEnvironment.getApplication();
        AppPreferences prefs = AppPreferences.getInstance(app);
        prefs.putBoolean("welcome", true);
        prefs.putString("HavePhoneNumber", "+84912345678");
        prefs.putString("MD5Pass", "0123456789abcdef0123456789abcdef");
        prefs.putInt("FirstRun", 1);
        prefs.putInt("GPS4", 0);
        if (prefs.getVersion("").isEmpty()) {
            prefs.putString("Version", app.getString(R.string.versionC));
        }
        BMSActivity main = Robolectric.buildActivity(BMSActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // what the start itself opened is not the test's
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        return main;
    }

    /** The first text view under the view that shows exactly that text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static CleanerFragment cleanSection() {
        BMSActivity main = open(null);
        main.cleanTitle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.cleanerFragment;
    }

    public static DisturbBlockFragment disturbSection() {
        BMSActivity main = open(null);
        main.disturbBlockTitle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.disturbBlockFragment;
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
