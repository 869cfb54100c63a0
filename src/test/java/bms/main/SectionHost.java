package bms.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import unnamed.FragmentTransactionHelper;

/**
 * The main screen's layout with one section fragment added to its container, the way BMSActivity
 * adds it (while BMSActivity itself is mended under issue 11). Also waits for work that the app
 * runs on its own threads.
 */
public class SectionHost extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public static <T extends Fragment> T show(T fragment, int container, String tag) {
        SectionHost host = Robolectric.buildActivity(SectionHost.class).setup().get();
        new FragmentTransactionHelper(host.getSupportFragmentManager()).add(container, fragment, tag).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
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
