/*
 * Sets up the process at startup. onCreate writes a fixed set of build flags to app preferences as
 * false and registers the anti-theft receiver on a local broadcaster before sending it the
 * first-launch event. It then hands contact collection and content-observer setup to a four-thread
 * pool, which other components reach through getExecutor. It also registers receivers for the
 * screen and for connectivity, plus a memory callback that resets "LoginOk" when the UI is hidden.
 * collectContacts reads blacklist, call-rule and whitelist rows, copies numbers from another
 * package's contact provider into the whitelist table, and loads the brand-names raw resource into
 * a static field.
 */
package com.braverex.core;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import unnamed.AppCompatDelegateImpl;

import bms.main.R;

import com.braverex.mobile.bms.batman.AntiTheftReceiver;
import com.braverex.mobile.bms.batman.common.logging.Logger;
import com.braverex.receiver.ConnectivityReceiver;
import com.braverex.receiver.ManualScreenOnReceiver;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppInitializer;
import unnamed.AppPreferences;
import unnamed.ContactChangeObserver;
import unnamed.ContactFilter;
import unnamed.ContactObserver;
import unnamed.DatabaseAdapter;
import unnamed.LocalBroadcaster;
import unnamed.NetworkMonitor;
import unnamed.PermissionUtils;
import unnamed.StartupTasks;
import unnamed.StringUtils;
import unnamed.BmsUtils;

public class BkavApplication extends Application {
	
    /**
     * Assigned once in onCreate from the application context, so static callers see null until
     * onCreate has run.
     */
    public static Context appContext;
    public ComponentCallbacksListener callbacks;
    public AntiTheftReceiver antiTheftReceiver = new AntiTheftReceiver();
    /**
     * Shared by this class's startup work and by the accessibility service; at most four tasks run
     * at once and the rest wait in its queue.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(4);
    
    public static boolean initialized;

    /**
     * Filled by collectContacts, which onCreate calls only when storage permission is granted; it
     * stays null until then.
     */
    public static String brandNames;

    public static Context getAppContext() {
        return appContext;
    }
    
    public ExecutorService getExecutor() {
        return executor;
    }

    @Override
    public void attachBaseContext(Context baseContext) {
        super.attachBaseContext(baseContext);
        // attachBaseContext is the first callback the Application receives, so this install runs
        // before onCreate.
        AppInitializer.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (appContext == null) {
            appContext = this.getApplicationContext();
        }
        
        AppPreferences appPrefs = AppPreferences.getInstance(this.getApplicationContext());
        // Every flag here is rewritten as false on each start, so values stored by an earlier run
        // don't carry over.
        Boolean flag = false;
        appPrefs.setBuildAntitheft(flag);
        appPrefs.putBoolean("build_backup_log", flag);
        appPrefs.putBoolean("build_bphone", flag);
        appPrefs.putBoolean("build_mobifone", flag);
        appPrefs.putBoolean("build_call_log", flag);
        appPrefs.putBoolean("build_sms_log", flag);
        appPrefs.putBoolean("build_cooperate", flag);
        appPrefs.putBoolean("build_dai_ly", flag);
        appPrefs.putBoolean("build_fpt", flag);
        appPrefs.putBoolean("build_fpt_3_in_1", flag);
        appPrefs.putBoolean("build_global", flag);
        appPrefs.putBoolean("build_setup_log", flag);
        appPrefs.putBoolean("build_sms_collecter", flag);
        appPrefs.setOemBuild(flag);
        appPrefs.putBoolean("build_viettel", flag);
        appPrefs.putBoolean("build_virus_log", flag);
        appPrefs.putBoolean("build_log", flag);
        Logger.isEnableLog = false;

        LocalBroadcaster localBroadcaster = LocalBroadcaster.getInstance(this);
        IntentFilter intentFilter = new IntentFilter("com.braverex.backup.action.BACKUP_COMPLETE");
        intentFilter.addAction("com.braverex.mobile.bms.batman.action.FIRST_LAUNCH");
        intentFilter.addAction("com.braverex.mobile.bms.batman.action.SCREEN_ON");
        intentFilter.addAction("com.braverex.mobile.bms.batman.action.INTERNET_CONNECTED");
        intentFilter.addAction("com.braverex.mobile.bms.batman.action.REGISTER_GCM_ID");
        // Registered before the first-launch broadcast below, so that broadcast has a receiver to
        // reach.
        localBroadcaster.registerReceiver(antiTheftReceiver, intentFilter);

        Intent intent = new Intent("com.braverex.mobile.bms.batman.action.FIRST_LAUNCH");
        localBroadcaster.sendBroadcast(intent);

        // The database and provider work runs on the pool so onCreate isn't held up by it.
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                	if(PermissionUtils.hasStoragePermission(getApplicationContext())){
                		collectContacts(getApplicationContext());
                	}
                	// The observers are registered whether or not storage permission is held; only
                	// the initial collection depends on it.
                	ContactObserver contactObserver = new ContactObserver(appContext);
                	appContext.getContentResolver().registerContentObserver(
                			ContactsContract.Contacts.CONTENT_URI, true, contactObserver);

                	Context applicationContext = appContext;

                	// Reuses an existing instance, so repeated starts register the same observer
                	// object.
                	if (ContactChangeObserver.instance == null) {
                		ContactChangeObserver.instance = new ContactChangeObserver(applicationContext);
                	}

                	ContactChangeObserver contactChangeObserver = ContactChangeObserver.instance;
                	if (contactChangeObserver != null) {
                		appContext.getContentResolver().registerContentObserver(
                				Uri.parse("content://bkav.bpb.contentprovider.contact/contacts"), true,
                				contactChangeObserver);
                	}

                } catch (Exception ex) {
                	// Exceptions are logged only when storage permission is held; otherwise they
                	// are dropped without a trace.
                	if(PermissionUtils.hasStoragePermission(getApplicationContext())){
                		  StringUtils.logException(ex,StringUtils.newBuilder("BMS_LOG::BkavApplication::onCreate()::error = "));
                	}
                  
                }
            }

        });

        StartupTasks.run();

        /**
         * ManualScreenOnReceiver is notified when the screen turns on or off
         * and when the user is present.
         **/
        ManualScreenOnReceiver manualScreenOnReceiver = new ManualScreenOnReceiver();
        IntentFilter screenOn = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenOn.addAction(Intent.ACTION_SCREEN_OFF);
        screenOn.addAction(Intent.ACTION_USER_PRESENT);
        screenOn.setPriority(Integer.MAX_VALUE);
        // Screen on/off broadcasts reach only receivers registered at runtime, which is why this
        // receiver is registered in code.
        registerReceiver(manualScreenOnReceiver, screenOn);

        if (AppPreferences.getInstance(this.getApplicationContext()).isBuildLog(false)) {
        	  // The handler writes the trace through logUncaughtException and does not pass the
        	  // throwable on to any earlier default handler.
        	  Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                  @Override
                  public void uncaughtException(Thread t, Throwable e) {
                      logUncaughtException(e);
                  }
              });
        }
      
        // Created once and kept in a static field, so later starts reuse the same monitor.
        if (NetworkMonitor.instance == null) {
            NetworkMonitor.instance = new NetworkMonitor();
        }

        NetworkMonitor.instance.register(this.getApplicationContext(), new ConnectivityReceiver());

        callbacks = new ComponentCallbacksListener();
        registerComponentCallbacks(callbacks);

    }
    
    public class ComponentCallbacksListener implements ComponentCallbacks2 {
        @Override
        public void onTrimMemory(int level) {
            // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI has gone to the background,
            // so leaving its screens resets "LoginOk" to 0; other trim levels are ignored.
            if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                AppPreferences.getInstance(getApplicationContext()).putInt("LoginOk", 0);
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        @Override
        public void onLowMemory() {
        }

    }
    
    /**
     * Builds "UncaughtException::" followed by the localized message, the message and the stack
     * trace, joined with no separators; a null throwable writes a fixed text instead.
     */
    public void logUncaughtException(Throwable throwable) {
        StringWriter errors;
        StringBuilder stringBuilder = new StringBuilder();

        if (throwable != null) {
            errors = new StringWriter();
            PrintWriter pw = new PrintWriter(errors);
            throwable.printStackTrace(pw);
            pw.flush();

            stringBuilder.append("UncaughtException")
                    .append("::")
                    .append(throwable.getLocalizedMessage())
                    .append(throwable.getMessage())
                    .append(errors.toString());

        } else {
            stringBuilder.append("UncaughtException")
                    .append(":: khong ro loai ");

        }

        BmsUtils.writeLog(stringBuilder.toString());
    }

    /**
     * Runs three database passes and a provider copy in sequence, opening and closing each adapter
     * in turn, then reads the brand-names resource.
     */
    public static void collectContacts(Context context) {
        String SEPARATOR = ";";
        String blacklist = "";

        DatabaseAdapter db = StringUtils.getDatabase(context);

        StringBuilder blackNumberStringBuilder = new StringBuilder(blacklist);
        Cursor cursor = db.getBlacklist();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Keeps only rows whose column 2 is 2 or 3, and takes the number from column 0.
                if ((cursor.getInt(2) == 2)
                        || (cursor.getInt(2) == 3)) {
                    String blackNumber = cursor.getString(0);
                    // Numbers of four characters or fewer are skipped: "12345" is kept and "1234"
                    // is dropped.
                    if (blackNumber.length() > 4) {
                        blackNumberStringBuilder.append(blackNumber).append(SEPARATOR);
                    }
                }
            }
            cursor.close();
        }

        cursor = db.getCallRules();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String blackNumber = cursor.getString(0);
                if (blackNumber.length() > 4) {
                    blackNumberStringBuilder.append(blackNumber).append(SEPARATOR);
                }
            }
            cursor.close();
        }

        blacklist = blackNumberStringBuilder.toString();
        db.close();

        // This adapter is opened explicitly with openDatabase, unlike the one returned by
        // StringUtils.getDatabase.
        db = new DatabaseAdapter(context);
        db.openDatabase();
        // Starting with the separator wraps every entry in ";", for example ";0901;0902;".
        StringBuilder whiteNumberStringBuilder = new StringBuilder(SEPARATOR);

        cursor = db.getWhitelist();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                whiteNumberStringBuilder.append(BmsUtils.normalizePhoneNumber(context, cursor.getString(0))).append(SEPARATOR);
            }
            cursor.close();
        }

        whiteNumberStringBuilder.toString();

        db.close();

        ContactFilter contactFilter = new ContactFilter();
        contactFilter.loadTimeRules(context);

        String whitelist = "";
        StringBuilder contactStringBuilder = new StringBuilder(whitelist);

        DatabaseAdapter contactDb = new DatabaseAdapter(context);
        contactDb.openDatabase();

        try {
            List<PackageInfo> packageList = context.getPackageManager().getInstalledPackages(0);

            // Scans the installed packages only to find out whether bkav.bpb.main is present
            // before querying its provider.
            for (int i = 0; i < packageList.size(); i++) {
                PackageInfo packageInfo = packageList.get(i);
                String appname = packageInfo.packageName;

                if (appname.equals("bkav.bpb.main")) {

                    Cursor contactCursor = null;
                    contactCursor = context.getContentResolver()
                            .query(Uri.parse("content://bkav.bpb.contentprovider.contact/contacts"), null, null, null, null);
                    if (contactCursor != null
                            && contactCursor.getCount() > 0) {
                        contactCursor.moveToFirst();
                        while (!contactCursor.isAfterLast()) {
                            // Phone number
                            String phoneNumber = contactCursor.getString(contactCursor.getColumnIndex("address"));
                            // For numbers longer than six characters, the last six are reversed
                            // before the number is stored: "0912345678" keeps "0912" and reverses
                            // "345678" to "876543", giving "0912876543". Shorter numbers are not
                            // stored, but they are still appended below.
                            if (phoneNumber.length() > 6) {
                                String endPhoneNumber = phoneNumber.substring(phoneNumber.length() - 6);
                                StringBuilder stringBuilder = new StringBuilder(endPhoneNumber);
                                endPhoneNumber = stringBuilder.reverse().toString();
                                phoneNumber = phoneNumber.substring(0, phoneNumber.length() - 6) + endPhoneNumber;
                                contactDb.addNHCWhitelist(phoneNumber, "", 0);

                            }
                            contactStringBuilder.append(phoneNumber).append(SEPARATOR);
                            contactCursor.moveToNext();
                        }
                        contactCursor.close();
                    }
                }
            }
        } catch (Exception e) {
        }
        // Any failure in the package scan or the provider query is swallowed, and the database is
        // still closed here.
        contactDb.close();

        String normalize = contactStringBuilder.toString();

        InputStream is = context.getResources().openRawResource(R.raw.brand_names);
        try {
            // Reads in a single call into a buffer sized by available(); an IOException leaves
            // brandNames as an empty string.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            brandNames = new String(buffer);
            brandNames = AppCompatDelegateImpl.j.f(brandNames);
        } catch (IOException e) {
            brandNames = "";
        }
    }

}
