package com.braverex.safebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;

import com.braverex.safebox.call.CallLogPrivateActivity;
import com.braverex.safebox.main.PrivateContentLoginActivity;
import com.braverex.safebox.message.BkavMessageActivity;

import bms.main.R;
import unnamed.AppPreferences;
import unnamed.AppPrefs;
import unnamed.BackupFragment2;
import unnamed.BmsUtils;

/** Safebox part 1: the private-content section, login, images, videos, files, folders. */
@RunWith(RobolectricTestRunner.class)
public class SafeboxContentJobsTest {
    static final String PASSWORD = "1234";
    Application app;

    @Before
    public void setUp() {
        AppPreferences.instance = null;
        AppPrefs.instance = null;
        app = RuntimeEnvironment.getApplication();
        AppPreferences.getInstance(app).putString("MD5Pass", BmsUtils.md5Hex(("bkis" + PASSWORD).getBytes()));
    }

    /** The section logs in with the account password and each tile opens its safebox screen. */
    @Test
    public void privateContentSectionOpensEachScreen() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BackupFragment2 fragment = new BackupFragment2();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        ((EditText) root.findViewById(R.id.private_content_login_edittext)).setText(PASSWORD);
        root.findViewById(R.id.private_content_login_button).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.private_content_menu_layout).getVisibility());
        assertEquals(1, AppPreferences.getInstance(app).getLoginOk(0));

        int[][] tiles = {
                {R.id.ll_fragment_private_content_layout_image}, {R.id.ll_fragment_private_content_layout_video},
                {R.id.ll_fragment_private_content_layout_file}, {R.id.ll_fragment_private_content_layout_folder},
                {R.id.ll_fragment_private_content_contacts_select}, {R.id.ll_fragment_private_content_sms_select},
                {R.id.ll_fragment_private_content_call_select}, {R.id.ll_fragment_private_content_note_select},
                {R.id.ll_fragment_private_content_layout_backup}, {R.id.ll_fragment_private_content_layout_restore},
                {R.id.ll_fragment_private_content_lock_app_select}, {R.id.ll_fragment_private_content_setting_select}};
        String[] screens = {"image.ImagePrivateActivity", "video.VideoPrivateActivity", "file.FilePrivateActivity",
                "file.FolderPrivateActivity", "contact.ContactPrivateActivity", "message.SmsPrivateActivity",
                "call.CallLogPrivateActivity", "note.NotePrivateActivity", "backup.BackupPrivateActivity",
                "backup.RestorePrivateActivity", "applock.AppLockerActivity", "setting.SafeBoxSettingActivity"};
        for (int i = 0; i < tiles.length; i++) {
            root.findViewById(tiles[i][0]).performClick();
            Intent started = shadowOf(host).getNextStartedActivity();
            assertNotNull(screens[i], started);
            assertEquals("com.braverex.safebox." + screens[i], started.getComponent().getClassName());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The notification's login: a wrong password is refused, the right one opens the thread. */
    @Test
    public void loginOpensThreadAndRefusesWrongPassword() {
        Intent open = new Intent(app, PrivateContentLoginActivity.class).putExtra("open_type", 0)
                .putExtra("thread_id", 7).putExtra("number", "0912345678");
        PrivateContentLoginActivity login = Robolectric.buildActivity(PrivateContentLoginActivity.class, open).setup().get();
        login.etPasswordInput.setText("0000");
        login.findViewById(R.id.tv_app_lock_password_login).performClick();
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        login.etPasswordInput.setText(PASSWORD);
        login.findViewById(R.id.tv_app_lock_password_login).performClick();
        Intent thread = shadowOf(login).getNextStartedActivity();
        assertEquals(BkavMessageActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals(7, thread.getIntExtra("thread_id", 0));
        assertEquals("0912345678", thread.getStringExtra("number"));
        assertTrue(login.isFinishing());
        assertEquals(1, AppPreferences.getInstance(app).getLoginOk(0));
    }

    /** An enrolled finger opens the call log (open_type 1). */
    @Test
    public void fingerprintOpensCallLog() {
        shadowOf(app).grantPermissions(android.Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager sensor = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        Intent open = new Intent(app, PrivateContentLoginActivity.class).putExtra("open_type", 1);
        PrivateContentLoginActivity login = Robolectric.buildActivity(PrivateContentLoginActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.iv_banner_app_lock_fingerprint).getVisibility());
        sensor.authenticationSucceeds();
        assertEquals(CallLogPrivateActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
