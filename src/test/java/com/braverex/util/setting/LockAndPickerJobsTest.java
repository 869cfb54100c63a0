package com.braverex.util.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;

import com.braverex.setting.GetContacts;
import com.braverex.util.ui.ContactsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import bms.main.R;
import unnamed.AppPreferences;
import unnamed.AppPrefs;
import unnamed.BmsUtils;
import unnamed.ConfirmDialog;

/** Lock PIN creation for the safe box, and the contact pickers. */
@RunWith(RobolectricTestRunner.class)
public class LockAndPickerJobsTest {

    /** The phone's contacts: one contact, "Binh", with one number. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().contains("photo")) {
                return null;
            }
            String[] columns = {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.CommonDataKinds.Phone.NUMBER};
            MatrixCursor cursor = new MatrixCursor(projection == null ? columns : projection);
            Object[] row = {7L, "Binh", "1", "0901-234-567"};
            MatrixCursor.RowBuilder builder = cursor.newRow();
            for (int i = 0; i < columns.length; i++) {
                builder.add(columns[i], row[i]);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static void oneContact() {
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void createLockPin() throws Exception {
        // A background picture of its own, so the phone's wallpaper is not read.
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.putInt("type_background_lock_app", 3);
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "backgroundLockApp.jpg"))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CreateLockPinActivity pin = Robolectric.buildActivity(CreateLockPinActivity.class).setup().get();
        EditText input = pin.findViewById(R.id.et_app_lock_pin_input_password);
        input.setText("2468");
        pin.findViewById(R.id.tv_app_lock_pin_login).performClick();
        input.setText("2468");
        pin.findViewById(R.id.tv_app_lock_pin_login).performClick();

        assertEquals(true, pin.isFinishing());
        AppPrefs safeBox = AppPrefs.getInstance(pin);
        assertEquals("PIN", safeBox.getString(pin.getString(R.string.key_preference_lock_type), ""));
        assertEquals(BmsUtils.md5Hex("2468".getBytes()), safeBox.getString("KEY_PIN_HASH", ""));
    }

    @Test
    public void contactPickerReturnsTheChosenNumber() throws Exception {
        oneContact();
        ContactsActivity picker = Robolectric.buildActivity(ContactsActivity.class,
                new Intent().putExtra("contacts_add", 4)).setup().get();
        for (int i = 0; i < 200 && picker.contacts.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(picker.listView).performItemClick(0);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("0901-234-567", shadowOf(picker).getResultIntent().getStringExtra("contact_add_phone_number"));
        assertEquals("Binh", shadowOf(picker).getResultIntent().getStringExtra("contact_add_phone_name"));
    }

    @Test
    public void getContactsPicksANumberFromThePhonesContacts() {
        oneContact();
        GetContacts get = Robolectric.buildActivity(GetContacts.class).setup().get();
        Intent pick = shadowOf(get).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        shadowOf(get).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("0901234567", confirm.title);
        confirm.confirmListener.onConfirm();
        assertEquals("0901234567", GetContacts.selectedNumber);
        assertEquals(true, get.isFinishing());
    }
}
