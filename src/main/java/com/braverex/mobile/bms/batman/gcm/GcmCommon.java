/*
 * Shared static helpers for push registration. The registration ID, the app version code it was
 * saved under, and the OS release are kept in a private preferences file named after this class.
 * The web-direct enable flag and its last timestamp live in the same file. A registered flag is
 * kept in the default shared preferences. register obtains an ID when the stored one is missing or
 * was saved under another version code, stores it, and then posts it with the saved login
 * credentials via sendRegistrationIdToBackend. Only a "result:1" response counts as success. The
 * static gcm and regId fields are shared by every caller.
 */
package com.braverex.mobile.bms.batman.gcm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;

import unnamed.AppCompatDelegateImpl;

import com.braverex.mobile.bms.batman.common.AntiTheftCommon;
import com.braverex.mobile.bms.batman.common.logging.Logger;
import com.braverex.mobile.bms.batman.common.logging.LoggerFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import unnamed.PreferenceEditor;
import unnamed.AppPreferences;
import unnamed.GcmClient;
import unnamed.BmsUtils;
import unnamed.AppConfig;

/**
 * Support Google Cloud Messaging (GCM).
 */

@SuppressWarnings("WeakerAccess")
public class GcmCommon
{
    /**
     * Millisecond time of the last web-direct action, written by makeWebDirectTimestamp and read
     * by isWebDirectEnable.
     */
    public final static String  PROPERTY_WEB_DIRECT_TIMESTAMP = "com.braverex.mobile.bms.gcm.PROPERTY_WEB_DIRECT_TIMESTAMP";
    public final static String  PROPERTY_WEB_DIRECT_ENABLE = "com.braverex.mobile.bms.gcm.PROPERTY_WEB_DIRECT_ENABLE";

    public static final String  EXTRA_PARAM_REG_ID = "registration_id";

    public static final String  REG_ID_NULL = "REG_ID_NULL";
    /**
     * 3,600,000 ms, the minimum gap between two web-direct actions.
     */
    public static final long    WEB_DIRECT_MIN_TIMELAPSE = 3600000L; // 1hr

    public static final String TAG = GcmCommon.class.getName();
    public static final Logger LOGGER = LoggerFactory.getLogger(TAG);

    public static final String GCM_PKG_PREFIX = "com.braverex.mobile.bms.gcm";
    public static final String EXTRA_PARAM_MESSAGE = "message";
    public static final String PROPERTY_REG_ID = GCM_PKG_PREFIX + ".REGISTRATION_ID";  //GCM REGISTRATION_ID
    public static final String PROPERTY_APP_VERSION = GCM_PKG_PREFIX + ".VERSION";
    /**
     * Unlike the keys above, this one is read and cleared in the default shared preferences, not
     * the private GCM file.
     */
    public static final String  PROPERTY_REGISTERED = "com.braverex.mobile.gcm.REGISTERED";
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Success is a substring test, so any response containing "result:1" is accepted.
     */
    public static final String SERVER_RESPONSE_SUCCESS = "result:1";
    public static final String SERVER_RESPONSE_FAILED = "result:0";
    public static final String PROPERTY_UPDATE_GCM_TIMESTAMP = GCM_PKG_PREFIX + ".PROPERTY_UPDATE_GCM_TIMESTAMP";
    public static final String PROPERTY_ANDROID_OS_VERSION = GCM_PKG_PREFIX + ".ANDROID_OS_VERSION";
    /**
     * Created lazily by register and registerInBackground on their first registration, then
     * reused.
     */
    public static GcmClient gcm;
    /**
     * Overwritten by each registration path. The getters and setters around it are not
     * synchronized.
     */
    public static String regId;

    /**
     * @return the gcm
     */
    public static GcmClient getGcm()
    {
        return gcm;
    }

    /**
     * Get registration ID
     *
     * @return GCM ID
     */
    public static String getRegId()
    {
        return regId;
    }

    /**
     * Returns its argument so it can be used inline, as registerInBackground does.
     */
    public static String setRegId(String pRegID)
    {
        regId = pRegID;
        return regId;
    }

    /**
     * Disable web direct
     *
     * @param context Context
     */
    public static void disableWebDirect(final Context context)
    {
        final SharedPreferences prefs = getGcmPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PROPERTY_WEB_DIRECT_ENABLE, false);
        editor.apply();
    }

    /**
     * Enable web direct
     *
     * @param context Context
     */
    public static void enableWebDirect(final Context context)
    {
        final SharedPreferences prefs = getGcmPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PROPERTY_WEB_DIRECT_ENABLE, true);
        editor.apply();
    }

    /**
     * @param context Context
     * @return Version code of current BMS
     */
    public static int getBmsVersion(final Context context)
    {
        // A missing entry for the app's own package becomes an unchecked RuntimeException, so
        // callers need no checked-exception handling.
        try
        {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public static SharedPreferences getGcmPreferences(final Context context)
    {
        // The file is named by TAG, the class's fully qualified name, and is private to the app.
        return context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    /**
     * Gets the current registration ID for application on GCM service, if there
     * is one.
     * <p>
     * If result is empty, the registration has failed.
     */
    public static String getRegistrationId(final Context context)
    {
        final SharedPreferences prefs = getGcmPreferences(context);
        final String registrationId = prefs.getString(PROPERTY_REG_ID, "");

        // A missing ID also sets the registered flag to false, so isRegistered reports false until
        // a later successful send sets it again.
        if (registrationId != null && registrationId.isEmpty())
        {
            LOGGER.info("Registration not found.");

            final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putBoolean(PROPERTY_REGISTERED, false);
            editor.apply();

            return "";
        }

        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getBmsVersion(context);
        if (registeredVersion != currentVersion)
        {
            LOGGER.info("App version changed.");

            final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putBoolean(PROPERTY_REGISTERED, false);
            editor.apply();

            return "";
        }
        return registrationId;
    }

    public static int getSavedBmsVersion(final Context context)
    {
        final SharedPreferences prefs = getGcmPreferences(context);
        // Returns -1 when nothing was stored; UpdateReceiver only logs this value.
        return prefs.getInt(PROPERTY_APP_VERSION, -1);
    }

    public static String getSavedOsVersion(final Context context)
    {
        final SharedPreferences prefs = getGcmPreferences(context);
        // Defaults to the running release, so a value that was never saved compares equal to the
        // current OS version.
        return prefs.getString(PROPERTY_ANDROID_OS_VERSION, Build.VERSION.RELEASE);
    }

    /**
     * Check if the device is registered to the GCM
     *
     * @return true if the device was registered; false otherwise
     */
    public static boolean isRegistered(final Context context)
    {
        // getRegistrationId may clear the registered flag as a side effect. Both conditions must
        // hold: a current-version ID exists and the flag is true.
        if (getRegistrationId(context).length() < 1)
        {
            return false;
        }
        else
        {
            return (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PROPERTY_REGISTERED, false));
        }
    }

    /**
     * Check if web direct is enable
     *
     * @param context Context
     * @return true if web direct is enable; false otherwise
     */
    public static boolean isWebDirectEnable(final Context context)
    {
        final SharedPreferences prefs = getGcmPreferences(context);
        long lastWebDirectTimeStamp = prefs.getLong(PROPERTY_WEB_DIRECT_TIMESTAMP, 0);
        final Date now = new Date();
        final long nowTimestamp = now.getTime();
        // The enable flag defaults to true when never written. For example, with no timestamp
        // stored (0), the result depends only on the flag. A timestamp from 30 minutes ago gives a
        // gap of 1,800,000 ms, under 3,600,000, so the result is false.
        return ((nowTimestamp - lastWebDirectTimeStamp >= WEB_DIRECT_MIN_TIMELAPSE) && (prefs.getBoolean(
                PROPERTY_WEB_DIRECT_ENABLE, true)));
    }

    /**
     * Saves the web direct timestamp to application's {{@code SharedPreferences}}.
     */
    public static void makeWebDirectTimestamp(final Context context)
    {
        final SharedPreferences prefs = getGcmPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        final Date now = new Date();
        // Starts the one-hour window that isWebDirectEnable checks.
        editor.putLong(PROPERTY_WEB_DIRECT_TIMESTAMP, now.getTime());
        editor.apply();
    }

    /**
     * Registers the application with GCM servers if needed and sends the
     * registration ID to the server when logged in.
     *
     * @return server response; an empty string otherwise
     */
    public static synchronized String register(final Context context)
    {
        // Sets the flag back on first; the one-hour timestamp window still applies on its own.
        enableWebDirect(context);

        try
        {
            // Registers only when the stored ID is empty or tied to another version code.
            // storeRegistrationId then saves it with the current version code, so the next check
            // accepts it.
            if (getRegistrationId(context).isEmpty())
            {
                LOGGER.debug("Registering GCM");
                if (gcm == null)
                {
                    gcm = GcmClient.getInstance(context);
                }
                regId = gcm.register(new String[]{SENDER_ID});
                storeRegistrationId(context, regId);
            }

            // Re-read from preferences: apply() updates the in-memory values immediately, so this
            // sees the ID just stored.
            regId = getRegistrationId(context);
            LOGGER.debug("GCM ID = " + getRegistrationId(context));

            // This login check is separate from sendRegistrationIdToBackend's own check of the
            // stored credentials; either one can return "".
            if (!AntiTheftCommon.isLoggedIn(context))
            {
                LOGGER.debug("Not logged in. Don't send regID to Lumen server");
                return "";
            }

            LOGGER.debug("Sending registration ID to Lumen Server");
            return sendRegistrationIdToBackend(context, regId);
        }
        catch (Exception ex)
        {
            // Any failure, including the registration call itself, ends with "" rather than an
            // exception.
            LOGGER.warn("Exception ", ex);
            return "";
        }
    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Stores the registration ID and the app versionCode in the application's
     * shared preferences.
     */
    @Deprecated
    public static synchronized void registerInBackground(final Context context)
    {
        // Runs the same steps as register on an AsyncTask and only logs the result in
        // onPostExecute. The synchronized modifier covers scheduling the task, not the background
        // work.
        @SuppressLint("StaticFieldLeak")
        final AsyncTask<Context, Object, String> task = new AsyncTask<Context, Object, String>()
        {
            @Override
            public String doInBackground(Context[] params)
            {
                String msg = "";
                /**
                 * Make sure we can web direct
                 */
                final Context taskContext = params[0];
                enableWebDirect(taskContext);

                try
                {
                    if (getRegistrationId(taskContext).isEmpty())
                    {
                        LOGGER.debug("Registering GCM");
                        if (getGcm() == null)
                        {
                            gcm = GcmClient.getInstance(params[0]);
                        }
                        regId = setRegId(getGcm().register(new String[]{SENDER_ID}));
                        storeRegistrationId(params[0], getRegId());
                    }

                    regId = setRegId(getRegistrationId(context));
                    LOGGER.debug("GCM ID = " + getRegistrationId(context));

                    if (!AntiTheftCommon.isLoggedIn(context))
                    {
                        LOGGER.debug("Not logged in. Don't send regID to Lumen server");
                    }
                    else
                    {
                        LOGGER.debug("Sending registration ID to Lumen Server");
                        msg = sendRegistrationIdToBackend(context, getRegId());
                    }

                }
                catch (Exception ex)
                {
                    LOGGER.warn("Exception ", ex);
                }

                return msg;
            }

            @Override
            public void onPostExecute(String result)
            {
                String msg = result;
                LOGGER.info(msg);
            }
        };
        // The context arrives as params[0] in doInBackground; the two null entries are not read.
        task.execute(context, null, null);
    }

    /**
     * @param reg_id GCM registration ID
     * @return the server response if the sending process is success; an empty string
     * or {@code REG_ID_NULL} otherwise
     */
    public static synchronized String sendRegistrationIdToBackend(final Context context, final String reg_id)
    {
        // A null ID gives REG_ID_NULL, which differs from the "" returned when no one is logged in
        // or the request fails.
        if (reg_id == null)
        {
            LOGGER.warn("reg_id is null");
            return REG_ID_NULL;
        }

        PreferenceEditor prefs = AppPreferences.getInstance(context);
        String MD5Pass = prefs.getString("MD5Pass", "");
        String phoneNumber = prefs.getString("HavePhoneNumber", "");

        // If either stored credential is empty, it returns before any network request.
        if ("".equalsIgnoreCase(MD5Pass) || "".equalsIgnoreCase(phoneNumber))
        {
            // Not logged in so don't send token
            LOGGER.info("Not logged in so do not send regID.");
            return "";
        }

        final String LOGIN_PARAM_USERNAME = "username";
        final String LOGIN_PARAM_PASSWORD = "password";
        final String LOGIN_PARAM_REG_ID = "reg_id";
        final String LOGIN_PARAM_API_VERSION = "api_version";

        String postData = "";
        try
        {
            // Builds a form-encoded body. Each value is URL-encoded as UTF-8, and api_version is
            // fixed at 1.
            postData = LOGIN_PARAM_USERNAME + "=" + URLEncoder.encode(phoneNumber, "utf-8")    //Username
                    + "&" + LOGIN_PARAM_PASSWORD + "=" + URLEncoder.encode(MD5Pass, "utf-8")        //Password
                    + "&" + LOGIN_PARAM_REG_ID + "=" + URLEncoder.encode(reg_id, "utf-8")           //GCM ID
                    + "&" + LOGIN_PARAM_API_VERSION + "=" + "1";                     //API Version
        }
        catch (UnsupportedEncodingException e)
        {
            LOGGER.warn("Exception: ", e);
        }

        // The URL is resolved on the first send and cached in AppConfig.fcmUrl for later calls.
        if (AppConfig.fcmUrl == null)
        {
            AppConfig.fcmUrl = AppCompatDelegateImpl.j.f("");
        }

        LOGGER.info("Updating FCM token");
        // A blocking network call, which is why callers such as GcmBroadcastReceiver run this off
        // the main thread.
        final String response = BmsUtils.postRequest(context, AppConfig.fcmUrl, postData);

        // A null response counts as failure.
        if (response == null)
        {
            return "";
        }
        else if (response.contains(SERVER_RESPONSE_SUCCESS))
        {
            //get server response to know whether it's a success process
            prefs.putBoolean(GcmCommon.PROPERTY_REGISTERED, true);
            LOGGER.info("From Lumen Server: FCM token Updated!");
            // On success, the registered flag is set through AppPreferences and the raw server
            // response is returned.
            return response;
        }
        else
        {
            LOGGER.error("Cannot update FCM token!" + "|" + response);
            return "";
        }
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {{@code SharedPreferences}}.
     *
     * @param context Context
     * @param regId   registration ID
     */
    public static void storeRegistrationId(final Context context, final String regId)
    {
        // The ID, current version code and OS release are written in one apply. The ID stays valid
        // for getRegistrationId until the app's version code changes. The registered flag is not
        // touched here.
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getBmsVersion(context);
        LOGGER.info("Saving regId on app version " + appVersion);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.putString(PROPERTY_ANDROID_OS_VERSION, Build.VERSION.RELEASE);
        editor.apply();
    }
}
