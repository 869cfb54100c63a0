package com.braverex.setup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import bms.main.R;
import unnamed.ConfirmDialog;
import unnamed.InputDialog;
import unnamed.SettingsFragment;

/** The settings panel of the main screen, in its place in the main layout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends AccountTestBase {

    SettingsFragment settings() {
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.setContentView(R.layout.activity_main);
        SettingsFragment fragment = new SettingsFragment();
        main.getSupportFragmentManager().beginTransaction().add(R.id.fl_layout_setting_fragment, fragment).commitNow();
        return fragment;
    }

    static String latestMessage() {
        return ShadowDialog.getLatestDialog() instanceof ConfirmDialog
                ? ((ConfirmDialog) ShadowDialog.getLatestDialog()).message : null;
    }

    @Test
    public void changeEmailBehindThePassword() throws Exception {
        registered("green tea 7");
        prefs.putInt("LoginOk", 0);
        SettingsFragment settings = settings();
        settings.getView().findViewById(R.id.iv_fragment_setting_change_email).performClick();
        ShadowActivity main = shadowOf(settings.getActivity());
        ShadowActivity.IntentForResult gate = main.getNextStartedActivityForResult();
        assertEquals(EnterPasswordActivity.class.getName(), gate.intent.getComponent().getClassName());

        main.receiveResult(gate.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        dialog.editText.setText("an@example.org");
        clickInDialog(string(android.R.string.ok));
        until(() -> "an@example.org".equals(prefs.getString("BMISEmail", "")));
        assertEquals("an@example.org", accounts.users.get(PHONE).email);
        assertEquals("an@example.org",
                ((android.widget.TextView) settings.getView().findViewById(R.id.tv_fragment_setting_email)).getText().toString());
    }

    @Test
    public void checkForUpdateAndSendTheLog() throws Exception {
        registered("green tea 7");
        SettingsFragment settings = settings();
        settings.getView().findViewById(R.id.update_now_button).performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertEquals(string(R.string.not_detect_new_version), latestMessage());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File log = new File(Environment.getExternalStorageDirectory(), "BKAV/bms.txt");
        log.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write("scan done\n".getBytes());
        }
        settings.getView().findViewById(R.id.send_bms_logfile).performClick();
        until(() -> accounts.logs.containsKey(PHONE) && string(R.string.send_log_success).equals(latestMessage()));
        assertArrayEquals("scan done\n".getBytes(), accounts.logs.get(PHONE));
    }
}
