package com.braverex.safebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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
}
