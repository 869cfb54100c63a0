package com.braverex.backup;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.internal.telephony.ISms;
import com.braverex.core.TestBkavApplication;
import com.braverex.mobile.bms.batman.AntiTheftService;
import com.braverex.mobile.bms.batman.gcm.GcmCommon;
import com.braverex.mobile.bms.batman.ui.AntiTheftFragment;
import com.braverex.receiver.ManualScreenOnReceiver;
import com.braverex.receiver.SmsReceiver;
import com.braverex.ui.activity.BMSActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

import bms.main.R;
import unnamed.AppPreferences;
import unnamed.BackupFragment;
import unnamed.BackupUtils;
import unnamed.BmsUtils;
import unnamed.FragmentTransactionHelper;

/**
 * The phone of the backup and anti-theft tests: the app started afresh (its singletons outlive a
 * test in Robolectric's sandbox), the SMS, call log and contacts providers holding real rows,
 * and the main screen with its backup and anti-theft sections.
 */
public final class Phone {

    private Phone() {
    }

    /**
     * The app's Application, started as a newly started app would be: TestBkavApplication clears
     * the singletons that hold a context; this also clears the flags and the broadcast manager
     * (an androidx singleton) that the backup and anti-theft jobs read.
     */
    public static class FreshApp extends TestBkavApplication {
        @Override
        public void onCreate() {
            ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
            GcmCommon.regId = null;
            AntiTheftService.screamPlayer = null;
            BackupUtils.backupRunning = false;
            BackupUtils.restoreRunning = false;
            BackupUtils.backupInProgress = false;
            BackupUtils.restoreInProgress = false;
            BackupUtils.cancelled = false;
            BmsUtils.restoreRequested = false;
            SmsReceiver.lastMessageBody = "";
            SmsReceiver.lastSenderAddress = "";
            ManualScreenOnReceiver.screenOnHandled = false;
            super.onCreate();
        }
    }

    /**
     * The SMS, call log and contacts providers, on one SQLite database each, and the radio's SMS
     * service that SmsManager asks for the subscription (the sends themselves are ShadowSmsManager's).
     */
    public static void installProviders() {
        ISms sms = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[]{ISms.class},
                (proxy, method, args) -> method.getName().equals("asBinder") ? new Binder()
                        : method.getReturnType() == int.class ? 0
                        : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        ShadowServiceManager.addBinderService("isms", ISms.class, sms);
        Robolectric.setupContentProvider(Provider.class, "sms");
        Robolectric.setupContentProvider(Provider.class, "call_log");
        Robolectric.setupContentProvider(Provider.class, "com.android.contacts");
    }

    public static class Provider extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table sms (_id integer primary key autoincrement, thread_id integer, address text,"
                    + " person integer, date integer, date_sent integer, read integer default 0,"
                    + " seen integer default 0, status integer default -1, type integer, body text,"
                    + " subject text, service_center text, protocol integer)");
            db.execSQL("create table calls (_id integer primary key autoincrement, number text, name text,"
                    + " date integer, duration integer, type integer, new integer default 1,"
                    + " numbertype integer, numberlabel text)");
            db.execSQL("create table raw_contacts (_id integer primary key autoincrement, account_type text,"
                    + " account_name text, deleted integer default 0)");
            db.execSQL("create table data (_id integer primary key autoincrement, raw_contact_id integer,"
                    + " mimetype text, data1 text, data2 text, data3 text)");
            db.execSQL("create view phones as select p._id, p.raw_contact_id as contact_id,"
                    + " (select n.data1 from data n where n.raw_contact_id = p.raw_contact_id"
                    + " and n.mimetype = 'vnd.android.cursor.item/name') as display_name,"
                    + " p.data1, p.data2 from data p where p.mimetype = 'vnd.android.cursor.item/phone_v2'");
            return true;
        }

        /** The table a URI names: content://sms, call_log/calls, contacts' raw_contacts, data, data/phones. */
        static String table(Uri uri) {
            if ("sms".equals(uri.getAuthority())) {
                return "sms";
            }
            if ("call_log".equals(uri.getAuthority())) {
                return "calls";
            }
            String first = uri.getPathSegments().get(0);
            if ("data".equals(first) && uri.getPathSegments().size() > 1) {
                return "phones";
            }
            return first.equals("phone_lookup") ? "phones" : first;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().startsWith("/phone_lookup/")) {
                selection = "data1 = ?";
                args = new String[]{uri.getLastPathSegment()};
            }
            return db.query(table(uri), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert(table(uri), "_id", values);
            return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri), values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** The main screen's layout, where a section's fragment finds its header views. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
        }
    }

    /**
     * A section's fragment in the main screen's layout, added to its container as BMSActivity's
     * setup methods do: for a phone that the main screen would send to the account screens.
     */
    public static <T extends Fragment> T show(T fragment, int container, int openLayout, String tag) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FragmentTransactionHelper transaction = new FragmentTransactionHelper(host.getSupportFragmentManager());
        transaction.addOperation(container, fragment, tag, 1);
        transaction.transitionStyle = 0;
        transaction.commit();
        host.findViewById(openLayout).setVisibility(View.VISIBLE);
        idle();
        return fragment;
    }

    /** The launcher's main screen, for a registered phone past its first run. */
    public static BMSActivity mainScreen() {
        Context app = RuntimeEnvironment.getApplication();
        AppPreferences prefs = AppPreferences.getInstance(app);
        prefs.putInt("FirstRun", 1);
        prefs.putInt("GPS4", 0);
        if (prefs.getVersion("").isEmpty()) {
            prefs.putString("Version", app.getString(R.string.versionC));
        }
        BMSActivity main = Robolectric.buildActivity(BMSActivity.class).setup().get();
        idle();
        // what the start itself opened is not the test's
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        return main;
    }

    /** The backup section, opened from the main screen by its title. */
    public static BackupFragment openBackup() {
        BMSActivity main = mainScreen();
        main.backupTitle.performClick();
        idle();
        return main.backupFragment;
    }

    /** The anti-theft section, opened from the main screen by its title. */
    public static AntiTheftFragment openAntiTheft() {
        BMSActivity main = mainScreen();
        main.antiTheftTitle.performClick();
        idle();
        return main.antiTheftFragment;
    }

    /** The next start of that service, passing over the starts of others; null when none. */
    public static Intent nextService(Class<?> type) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        return null;
    }

    /** Waits for a start of that service, which the app's own threads request. */
    public static Intent waitForService(final Class<?> type) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = nextService(type)) != null);
        return found[0];
    }

    /** Waits for the start of that activity, passing over the starts of others. */
    public static Intent waitForActivity(final Class<?> type) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            while (found[0] == null
                    && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A dialog of the app's own ConfirmDialog kind: clicks its button with that text. */
    public static void clickDialogButton(String label) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: the app's own threads post back to it. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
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
