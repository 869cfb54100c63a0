package com.braverex.safebox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import net.lingala.zip4j.ZipFile;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.braverex.safebox.call.CallLogPrivateActivity;
import com.braverex.safebox.file.FilePrivateActivity;
import com.braverex.safebox.file.FilePrivateImportActivity;
import com.braverex.safebox.file.FolderPrivateActivity;
import com.braverex.safebox.file.FolderPrivateImportActivity;
import com.braverex.safebox.file.FolderPrivateOpenActivity;
import com.braverex.safebox.image.ImagePrivateActivity;
import com.braverex.safebox.image.ImagePrivateImportActivity;
import com.braverex.safebox.image.ImagePrivateViewPagerActivity;
import com.braverex.safebox.image.SendActionImageImportActivity;
import com.braverex.safebox.main.PrivateContentLoginActivity;
import com.braverex.safebox.message.BkavMessageActivity;
import com.braverex.safebox.video.SendActionVideoImportActivity;
import com.braverex.safebox.video.VideoPrivateActivity;
import com.braverex.safebox.video.VideoPrivateImportActivity;
import com.braverex.safebox.video.VideoPrivateViewActivity;

import bms.main.R;
import unnamed.AppCompatDelegateImpl;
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
        app = SafeboxPhone.fresh();
        AppPreferences.getInstance(app).putInt("LoginOk", 0);
    }

    /** The section logs in with the account password and each tile opens its safebox screen. */
    @Test
    public void privateContentSectionOpensEachScreen() {
        BackupFragment2 fragment = SafeboxPhone.openPrivateContent();
        Activity host = fragment.getActivity();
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

    /** Photos taken into the safebox leave the phone encrypted, show as an album, sort, open and restore. */
    @Test
    public void imagesImportViewAndRestore() throws Exception {
        File photo = SafeboxPhone.photo(app, "DCIM/Camera", "party.jpg", Color.RED);
        byte[] original = Files.readAllBytes(photo.toPath());
        ImagePrivateActivity images = SafeboxPhone.start(ImagePrivateActivity.class, null);
        clickButton(images, R.string.add);
        SafeboxPhone.answer(android.R.string.cancel);
        Intent importScreen = shadowOf(images).getNextStartedActivityForResult().intent;
        ImagePrivateImportActivity picker = SafeboxPhone.start(ImagePrivateImportActivity.class, importScreen);
        clickItem(picker.gridView, 0);
        clickItem(picker.gridView, 0);
        picker.findViewById(R.id.b_layout_restore_delete_cancel_restore).performClick();
        SafeboxPhone.settle();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(1, result.getIntExtra("extra_number_image_import", 0));
        assertFalse(photo.exists());
        try (Cursor rows = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
        File[] stored = AppCompatDelegateImpl.j.h(app).listFiles();
        assertEquals(1, stored.length);
        assertTrue(stored[0].getName().endsWith("party.jpg.bk"));
        assertFalse(Arrays.equals(original, Files.readAllBytes(stored[0].toPath())));

        shadowOf(images).receiveResult(importScreen, Activity.RESULT_OK, result);
        images.onResume();
        SafeboxPhone.settle();
        assertEquals(1, images.albums.size());
        assertEquals("Camera", images.albums.get(0).name);
        assertTrue(new File(images.albums.get(0).thumbnailPaths.get(0)).exists());
        images.logoImage.performClick();
        pick(ShadowAlertDialog.getLatestAlertDialog().getListView(), "By date");
        assertEquals(21, ImagePrivateActivity.sortMode);
        clickItem(images.gridView, 0);
        clickItem(images.gridView, 0);
        Intent view = shadowOf(images).getNextStartedActivity();
        assertEquals(ImagePrivateViewPagerActivity.class.getName(), view.getComponent().getClassName());

        clickButton(images, R.string.edit);
        clickItem(images.gridView, 0);
        images.findViewById(R.id.b_layout_restore_delete_cancel_restore).performClick();
        SafeboxPhone.settle();
        assertArrayEquals(original, Files.readAllBytes(photo.toPath()));
        assertEquals(0, AppCompatDelegateImpl.j.h(app).listFiles().length);
    }

    /** A photo shared from another app goes into the safebox; deleting it there removes it. */
    @Test
    public void imageSharedInThenDeleted() throws Exception {
        File photo = SafeboxPhone.photo(app, "Download", "ticket.jpg", Color.BLUE);
        Uri shared;
        try (Cursor row = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, null, null, null)) {
            row.moveToFirst();
            shared = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getString(0));
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, shared);
        assertEquals(SendActionImageImportActivity.class.getName(),
                app.getPackageManager().resolveActivity(send, 0).activityInfo.name);
        SendActionImageImportActivity share = SafeboxPhone.start(SendActionImageImportActivity.class, send);
        share.findViewById(R.id.b_layout_restore_delete_cancel_restore).performClick();
        SafeboxPhone.settle();
        assertTrue(share.isFinishing());
        assertFalse(photo.exists());
        assertEquals(1, AppCompatDelegateImpl.j.h(app).listFiles().length);

        ImagePrivateActivity images = SafeboxPhone.start(ImagePrivateActivity.class, null);
        clickItem(images.gridView, 0);
        clickButton(images, R.string.edit);
        clickItem(images.gridView, 0);
        images.findViewById(R.id.b_layout_restore_delete_cancel_delete).performClick();
        SafeboxPhone.answer(R.string.box_ok);
        assertEquals(0, AppCompatDelegateImpl.j.h(app).listFiles().length);
        assertEquals(0, AppCompatDelegateImpl.j.b(app).listFiles().length);
        assertFalse(photo.exists());
    }

    /** A video taken in is scrambled in place, plays unscrambled, and restores byte for byte. */
    @Test
    public void videosImportPlayAndRestore() throws Exception {
        byte[] original = new byte[3000];
        new java.util.Random(5).nextBytes(original);
        File clip = SafeboxPhone.video(app, "DCIM/Camera", "holiday.mp4", original);
        VideoPrivateActivity videos = SafeboxPhone.start(VideoPrivateActivity.class, null);
        clickButton(videos, R.string.add);
        SafeboxPhone.answer(android.R.string.cancel);
        Intent importScreen = shadowOf(videos).getNextStartedActivityForResult().intent;
        // leaving the picker while its scan waits to run, and coming back, still lists the album
        List<Runnable> waiting = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(waiting::add);
        ActivityController<VideoPrivateImportActivity> pickerScreen =
                Robolectric.buildActivity(VideoPrivateImportActivity.class, importScreen).setup().pause().resume();
        ShadowPausedAsyncTask.overrideExecutor(null);
        waiting.forEach(Runnable::run);
        SafeboxPhone.settle();
        VideoPrivateImportActivity picker = pickerScreen.get();
        clickItem(picker.gridView, 0);
        clickItem(picker.listView, 0);
        picker.findViewById(R.id.b_layout_restore_delete_cancel_restore).performClick();
        SafeboxPhone.settle();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(1, result.getIntExtra("extra_number_video_import", 0));
        assertFalse(clip.exists());
        File[] stored = AppCompatDelegateImpl.j.l(app).listFiles();
        assertEquals(1, stored.length);
        assertFalse(Arrays.equals(original, Files.readAllBytes(stored[0].toPath())));

        shadowOf(videos).receiveResult(importScreen, Activity.RESULT_OK, result);
        SafeboxPhone.settle();
        assertEquals(1, videos.videoList.size());
        clickItem(videos.listView, 0);
        Intent play = shadowOf(videos).getNextStartedActivity();
        ActivityController<VideoPrivateViewActivity> player = Robolectric.buildActivity(VideoPrivateViewActivity.class, play).setup();
        assertArrayEquals(original, Files.readAllBytes(player.get().file.toPath()));
        player.pause().stop().destroy();
        assertFalse(Arrays.equals(original, Files.readAllBytes(stored[0].toPath())));

        clickButton(videos, R.string.edit);
        clickItem(videos.listView, 0);
        videos.findViewById(R.id.b_layout_restore_delete_cancel_restore).performClick();
        SafeboxPhone.settle();
        assertArrayEquals(original, Files.readAllBytes(clip.toPath()));
        assertEquals(0, AppCompatDelegateImpl.j.l(app).listFiles().length);
    }

    /** A video shared from another app goes into the safebox; deleting it there removes it. */
    @Test
    public void videoSharedInThenDeleted() throws Exception {
        File clip = SafeboxPhone.video(app, "Download", "talk.mp4", new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        Intent send = new Intent(Intent.ACTION_SEND).setType("video/mp4")
                .putExtra(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "1"));
        assertEquals(SendActionVideoImportActivity.class.getName(),
                app.getPackageManager().resolveActivity(send, 0).activityInfo.name);
        SendActionVideoImportActivity share = SafeboxPhone.start(SendActionVideoImportActivity.class, send);
        share.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        share.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(share.isFinishing());
        share = SafeboxPhone.start(SendActionVideoImportActivity.class, send);
        share.findViewById(R.id.b_layout_restore_delete_cancel_restore).performClick();
        SafeboxPhone.settle();
        assertTrue(share.isFinishing());
        assertFalse(clip.exists());
        assertEquals(1, AppCompatDelegateImpl.j.l(app).listFiles().length);

        VideoPrivateActivity videos = SafeboxPhone.start(VideoPrivateActivity.class, null);
        clickButton(videos, R.string.edit);
        clickItem(videos.listView, 0);
        videos.findViewById(R.id.b_layout_restore_delete_cancel_delete).performClick();
        SafeboxPhone.answer(R.string.box_ok);
        assertEquals(0, AppCompatDelegateImpl.j.l(app).listFiles().length);
        assertEquals(0, videos.videoList.size());
    }

    /** A file browsed to on the card is encrypted in, opens decrypted in a viewer, restores. */
    @Test
    public void filesImportOpenAndRestore() throws Exception {
        byte[] original = "meeting at noon".getBytes();
        File plan = SafeboxPhone.file("Documents", "plan.txt", original);
        FilePrivateActivity list = SafeboxPhone.start(FilePrivateActivity.class, null);
        clickButton(list, R.string.add);
        FilePrivateImportActivity browser = SafeboxPhone.start(FilePrivateImportActivity.class,
                shadowOf(list).getNextStartedActivity());
        clickItem(browser.fileListView, browserPosition(browser, "Documents"));
        browser = SafeboxPhone.start(FilePrivateImportActivity.class, shadowOf(browser).getNextStartedActivity());
        clickItem(browser.fileListView, browserPosition(browser, "plan.txt"));
        browser.importButton.performClick();
        SafeboxPhone.settle();
        assertTrue(browser.isFinishing());
        assertFalse(plan.exists());
        File[] stored = AppCompatDelegateImpl.j.e(app).listFiles();
        assertEquals(1, stored.length);
        assertFalse(new String(Files.readAllBytes(stored[0].toPath())).contains("meeting"));

        list = SafeboxPhone.start(FilePrivateActivity.class, shadowOf(browser).getNextStartedActivity());
        assertEquals("plan.txt", list.files.get(0).displayName);
        clickItem(list.listView, 0);
        Intent viewer = shadowOf(list).getNextStartedActivity();
        Intent view = viewer.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertArrayEquals(original, Files.readAllBytes(list.openTask.tempFile.toPath()));
        // the decrypted copy stays in the app's own files, not on the shared card
        assertTrue(list.openTask.tempFile.getPath().startsWith(app.getFilesDir().getPath()));

        clickButton(list, R.string.edit);
        clickItem(list.listView, 0);
        list.restoreButton.performClick();
        SafeboxPhone.settle();
        assertArrayEquals(original, Files.readAllBytes(plan.toPath()));
        assertEquals(0, AppCompatDelegateImpl.j.e(app).listFiles().length);
    }

    static int browserPosition(FilePrivateImportActivity browser, String name) {
        for (int i = 0; i < browser.fileItems.size(); i++) {
            if (name.equals(browser.fileItems.get(i).name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** A folder goes in as a password archive; its entries are listed, opened and restored; its menu deletes it. */
    @Test
    public void foldersImportBrowseOpenAndRestore() throws Exception {
        File trip = new File(Environment.getExternalStorageDirectory(), "Trip");
        SafeboxPhone.file("Trip", "notes.txt", "day one".getBytes());
        File plan = SafeboxPhone.file("Trip/day2", "plan.txt", "museum".getBytes());
        FolderPrivateActivity list = SafeboxPhone.start(FolderPrivateActivity.class, null);
        clickButton(list, R.string.add);
        FolderPrivateImportActivity browser = SafeboxPhone.start(FolderPrivateImportActivity.class,
                shadowOf(list).getNextStartedActivity());
        int position = 0;
        while (!"Trip".equals(browser.files.get(position).name)) {
            position++;
        }
        clickItem(browser.listView, 0);
        browser.listView.getChildAt(position).findViewById(R.id.cb_row_file_private_check_box).performClick();
        browser.importButton.performClick();
        SafeboxPhone.settle();
        assertFalse(trip.exists());
        File archive = new File(AppCompatDelegateImpl.j.f(app), "Trip.zip");
        assertTrue(new ZipFile(archive).isEncrypted());

        list = SafeboxPhone.start(FolderPrivateActivity.class, shadowOf(browser).getNextStartedActivity());
        clickItem(list.listView, 0);
        FolderPrivateOpenActivity open = SafeboxPhone.start(FolderPrivateOpenActivity.class,
                shadowOf(list).getNextStartedActivity());
        assertEquals("day2/", open.entries.get(0).fileName);
        assertEquals("notes.txt", open.entries.get(1).fileName);
        clickItem(open.listView, 1);
        Intent view = shadowOf(open).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(new File(app.getFilesDir(), ".temp/notes.txt").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), ".temp/notes.txt").exists());

        FolderPrivateOpenActivity inside = SafeboxPhone.start(FolderPrivateOpenActivity.class, clickFor(open, 0));
        assertEquals("day2/plan.txt", inside.entries.get(0).fileName);
        inside.onClickEdit(null);
        inside.listView.getChildAt(0).findViewById(R.id.cb_row_file_private_check_box).performClick();
        inside.findViewById(R.id.b_layout_restore_delete_cancel_restore).performClick();
        SafeboxPhone.settle();
        assertEquals("museum", new String(Files.readAllBytes(plan.toPath())));

        // a restore that the stored key can't open (the app's data was cleared) keeps the archive
        AppPreferences prefs = AppPreferences.getInstance(app);
        String key = prefs.getString("SAFEBOX_SECRET_KEY", "");
        prefs.putString("SAFEBOX_SECRET_KEY", "0123456789abcdef0123456789abcdef");
        FolderPrivateActivity restoring = SafeboxPhone.start(FolderPrivateActivity.class, null);
        pickFromMenu(restoring.listView, 0, "Restore");
        SafeboxPhone.settleUntil(() -> restoring.restoreTask.getStatus() == AsyncTask.Status.FINISHED);
        assertTrue(archive.exists());
        prefs.putString("SAFEBOX_SECRET_KEY", key);

        list = SafeboxPhone.start(FolderPrivateActivity.class, null);
        pickFromMenu(list.listView, 0, "Delete");
        assertFalse(archive.exists());
    }

    /** An empty folder is imported, and its archive opens with nothing listed. */
    @Test
    public void emptyFolderOpensEmpty() throws Exception {
        File empty = new File(Environment.getExternalStorageDirectory(), "Empty");
        empty.mkdirs();
        FolderPrivateImportActivity browser = SafeboxPhone.start(FolderPrivateImportActivity.class, null);
        int position = 0;
        while (!"Empty".equals(browser.files.get(position).name)) {
            position++;
        }
        browser.listView.getChildAt(position).findViewById(R.id.cb_row_file_private_check_box).performClick();
        browser.importButton.performClick();
        SafeboxPhone.settle();
        assertFalse(empty.exists());

        FolderPrivateActivity list = SafeboxPhone.start(FolderPrivateActivity.class, shadowOf(browser).getNextStartedActivity());
        clickItem(list.listView, 0);
        assertTrue(SafeboxPhone.start(FolderPrivateOpenActivity.class, shadowOf(list).getNextStartedActivity()).entries.isEmpty());
    }

    static Intent clickFor(FolderPrivateOpenActivity screen, int position) {
        clickItem(screen.listView, position);
        return shadowOf(screen).getNextStartedActivity();
    }

    static void clickButton(Activity screen, int text) {
        String label = screen.getString(text);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(label, found.isEmpty());
        found.get(0).performClick();
        SafeboxPhone.settle();
    }

    static void clickItem(AdapterView<?> list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        SafeboxPhone.settle();
    }

    /** Long-presses the row at that position and taps the entry of that label in the menu it opens. */
    static void pickFromMenu(AdapterView<?> list, int position, String label) {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        pick((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview_content), label);
    }

    static void pick(AdapterView<?> menu, String label) {
        for (int entry = 0; entry < menu.getCount(); entry++) {
            if (label.equals(String.valueOf(menu.getItemAtPosition(entry)))) {
                clickItem(menu, entry);
                return;
            }
        }
        throw new AssertionError(label + " not in the menu");
    }
}
