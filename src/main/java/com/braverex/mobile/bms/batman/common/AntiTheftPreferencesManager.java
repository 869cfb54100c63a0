/*
 * Reads and writes the anti-theft settings: the PIN, the trusted phone number and per-feature
 * on/off flags. Feature flags and the PIN go through the inherited PreferenceEditor getters and
 * putters, while the trusted number and country code are read through a separate AppPreferences
 * instance. isEnableFeature combines a stored flag with extra conditions, namely device-admin
 * activation or trusted-number length. getPinCode returns a PIN only while the PIN feature flag is
 * on.
 */
package com.braverex.mobile.bms.batman.common;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.braverex.mobile.bms.batman.operating.BkavDeviceAdminReceiver;

import unnamed.AppPreferences;
import unnamed.PreferenceEditor;

public class AntiTheftPreferencesManager extends PreferenceEditor {
    public static AntiTheftPreferencesManager sInstance;

    public AppPreferences mPrefs;
    public Context mContext;

    public AntiTheftPreferencesManager(Context context) {
        super(context);
        mContext = context;
        mPrefs = AppPreferences.getInstance(context);
    }

    /**
     * Lazily created shared instance: the first Context passed is kept, and later calls ignore
     * their argument.
     */
    public static AntiTheftPreferencesManager getInstance(
            Context context) {
        if (sInstance == null) {
            sInstance = new AntiTheftPreferencesManager(context);
        }
        return sInstance;
    }

    public String getPinCode() {
        // A stored PIN is hidden while the PIN feature is off, so callers get null rather than an
        // old code.
        if (!isEnableFeature("com.braverex.mobile.bms.prefs.PREF_FEATURE_PIN_CODE")) {
            return null;
        }
        return getString("com.braverex.mobile.bms.prefs.PREF_PIN_CODE", null);
    }

    public String getTrustedNumber(String defValue) {
        return mPrefs.getString("Have2PhoneNumber", defValue);
    }

    public boolean hasTrustedNumber() {
        // True only when the stored number is longer than the stored country code. For example,
        // with country code "+1", a number of "+1" gives false and "+1555" gives true.
        return mPrefs.getString("Have2PhoneNumber", "").length() >
                mPrefs.getString("countrycode", "").length();
    }

    public boolean isEnableFeature(String feature) {
        // Device admin counts as enabled only if the system reports this app's admin receiver as
        // active and the stored DeviceAdmin flag is true; the flag defaults to false.
        if (feature.equals("DeviceAdmin")) {
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager)
                    mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
            ComponentName demoDeviceAdmin = new ComponentName(mContext,
                    BkavDeviceAdminReceiver.class);
            return devicePolicyManager.isAdminActive(demoDeviceAdmin) && getBoolean(
                    "DeviceAdmin", false);
        } else {
            // The trusted-number features need a stored number of more than four characters;
            // unlike hasTrustedNumber, this ignores the country code.
            boolean hasTrustedNumber = mPrefs.getString(
                    "Have2PhoneNumber", "").length() > 4;
            if (feature.equals("com.braverex.mobile.bms.prefs.SIM_NOTIFICATION")) {
                return hasTrustedNumber && getBoolean("com.braverex.mobile.bms.prefs.SIM_NOTIFICATION", true);
            } else if (feature.equals("com.braverex.mobile.bms.prefs.PREF_FEATURE_TRUSTED_NUMBER")) {
                return hasTrustedNumber && getBoolean("com.braverex.mobile.bms.prefs.PREF_FEATURE_TRUSTED_NUMBER",
                        false);
            } else if (feature.equals("com.braverex.mobile.bms.prefs.PREF_FEATURE_PIN_CODE")) {
                return getBoolean("com.braverex.mobile.bms.prefs.PREF_FEATURE_PIN_CODE", false);
            } else {
                // A feature that has no stored flag counts as enabled.
                return getBoolean(feature, true);
            }
        }
    }

    public void setEnableFeature(String feature, boolean value) {
        putBoolean(feature, value);
        // Switching the PIN feature either way clears the stored PIN, so turning it back on needs
        // setPinCode to store a new one.
        if (feature.equals("com.braverex.mobile.bms.prefs.PREF_FEATURE_PIN_CODE")) {
            putString("com.braverex.mobile.bms.prefs.PREF_PIN_CODE", null);
        }
    }

    public void setPinCode(String pinCode) {
        // Only a four-character string is accepted, and any other length disables the feature and
        // clears the PIN. The flag is written before the PIN because setEnableFeature itself
        // clears the PIN.
        if (pinCode.length() == 4) {
            setEnableFeature("com.braverex.mobile.bms.prefs.PREF_FEATURE_PIN_CODE", true);
            putString("com.braverex.mobile.bms.prefs.PREF_PIN_CODE", pinCode);
        } else {
            setEnableFeature("com.braverex.mobile.bms.prefs.PREF_FEATURE_PIN_CODE", false);
            putString("com.braverex.mobile.bms.prefs.PREF_PIN_CODE", null);
        }
    }

    public void setTrustedNumber(String trustedNumber) {
        mPrefs.putString("Have2PhoneNumber", trustedNumber);
    }
}
