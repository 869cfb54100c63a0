/*
 * Wraps the PreferenceEditor key-value store with one typed method per setting. Each setter calls
 * a put method with a fixed key, and each getter calls the matching get method with that key and a
 * default. One shared instance is created by the first initialize() or getInstance() call and
 * reused afterwards. Several settings are written and read through separate set and get methods
 * that must keep the same key string. Many keys have only a getter in this class.
 */
package unnamed;

import android.content.Context;

public class AppPreferences extends PreferenceEditor {
    /**
     * The shared object; it stays null until initialize() or getInstance() first runs.
     */
    public static AppPreferences instance;

    public AppPreferences(Context context) {
        super(context);
    }

    /**
     * Synchronized on the class, like getInstance(), so two racing threads create only one object.
     * Any call after the first keeps the existing instance and ignores the new Context.
     */
    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }

    }

    /**
     * Calls initialize() only while nothing exists yet. Both methods lock the same class monitor,
     * so this nested call re-enters a lock the thread already holds instead of blocking.
     */
    public static synchronized AppPreferences getInstance(Context context) {
        if (instance == null) {
            initialize(context);
        }

        return instance;
    }

    /**
     * Writes the same "active" key that isActive(boolean) reads, so renaming one key without the
     * other splits the setting in two.
     */
    public void setActive(boolean active) {
        this.putBoolean("active", active);
    }

    public void setBackgroundLockAppUri(Context context) {
        // Stores only a path string built from the package name. For example, package
        // com.example.app gives /data/data/com.example.app/backgroundLockApp.jpg.
        // getBackgroundLockAppUri() reads it back under the same key, spelled exactly as written
        // here.
        this.putString("uri_bacground_lock_app", StringUtils.newBuilder("/data/data/").append(context.getPackageName()).append("/backgroundLockApp.jpg").toString());
    }

    /**
     * Pairs with isExpired(boolean) through the same key string, spelled as written in both
     * places.
     */
    public void setExpired(boolean experied) {
        this.putBoolean("experied", experied);
    }

    public void setFullActive(boolean fullActive) {
        // Pairs with isFullActive(boolean) through the "full_active" key.
        this.putBoolean("full_active", fullActive);
    }

    public void setBlacklistCount(int number) {
        this.putInt("number_blacklist", number);
    }

    public void setCanShowBackup(boolean canShow) {
        this.putBoolean("CAN_SHOW_BACKUP", canShow);
    }

    public void setLastBackupTime(long lastBackupTime) {
        this.putLong("last_time_backup", lastBackupTime);
    }

    public void setTrustedPhoneRemindCount(int count) {
        this.putInt("NUMBER_OF_REMIND_TRUSTED_PHONE", count);
    }

    public void setCanShowClean(boolean canShow) {
        this.putBoolean("CAN_SHOW_CLEAN", canShow);
    }

    /**
     * Getters pass the caller's default straight to the store's get method along with a fixed key;
     * none of them changes or checks the value they return.
     */
    public int getFirstRun(int defValue) {
        return this.getInt("FirstRun", defValue);
    }

    public long getEndDate(long defValue) {
        return this.getLong("date_end", defValue);
    }

    public void setAutoCleanSize(String size) {
        this.putString("SIZE_AUTO_CLEAN", size);
    }

    public void setVersion(String data) {
        // Pairs with getVersion(String), which reads the same "Version" key.
        this.putString("Version", data);
    }

    public long getServerTime(long defValue) {
        // Keys are matched as exact strings, spaces and case included; this key and the one read
        // by isAccountConflict both contain a space.
        return this.getLong("timer server", defValue);
    }

    public void setCheckExistUserSuccess(Boolean success) {
        // Pairs with isCheckExistUserSuccess(Boolean) through the same key.
        this.putBoolean("checkExistUserSuccess", success);
    }

    public long getLastScheduledVirusScanTime(long defValue) {
        return this.getLong("LastTimeScheduleVirusScan", defValue);
    }

    public boolean isAccountConflict(boolean defValue) {
        return this.getBoolean("account conflict", defValue);
    }

    public boolean isActive(boolean defValue) {
        return this.getBoolean("active", defValue);
    }

    public boolean isAutoClean(boolean defValue) {
        return this.getBoolean("AUTO_CLEAN", defValue);
    }

    public boolean isDistributorVersionUpgrade(boolean defValue) {
        return this.getBoolean("FPT_Version_Upgrade", defValue);
    }

    public boolean isFullActive(boolean defValue) {
        return this.getBoolean("full_active", defValue);
    }

    public boolean isGiaHanOk(boolean defValue) {
        return this.getBoolean("IS_GIA_HAN_OK", defValue);
    }

    public boolean isGiaHanPopupShown(boolean defValue) {
        return this.getBoolean("IS_SHOW_GIA_HAN_POPUP", defValue);
    }

    public boolean isGiaHanTimeChanged(boolean defValue) {
        return this.getBoolean("IS_CHAGE_GIA_HAN_TIME", defValue);
    }

    /**
     * Unlike most getters here, it takes no default from the caller and falls back to true, so an
     * unset flag reads as on.
     */
    public boolean isOnOffDisturbBlock() {
        return this.getBoolean("STATE_ON_OFF_DISTURB_BLOCK", true);
    }

    public boolean isRenewedThailand(boolean defValue) {
        return this.getBoolean("Renewed ThaiLand", defValue);
    }

    public boolean isSafeWebEnabled(boolean defValue) {
        return this.getBoolean("enablesafeweb", defValue);
    }

    public boolean isSdcardScanChecked(boolean defValue) {
        return this.getBoolean("sdcardScanCheckBox", defValue);
    }

    public boolean isUnlocked(boolean defValue) {
        return this.getBoolean("Unlocked", defValue);
    }

    public boolean isVerifyNumberFailed(boolean defValue) {
        return this.getBoolean("verifyNumberFailure", defValue);
    }

    public boolean isOperatorSmsFlag(boolean defValue) {
        return this.getBoolean("VIETTEL_SMS_FLAG", defValue);
    }

    public boolean isWelcome(boolean defValue) {
        return this.getBoolean("welcome", defValue);
    }

    public boolean isWrongCooperateVersion(Boolean defValue) {
        return this.getBoolean("WRONG_COOPERATE_VERSION", defValue);
    }

    public int getScanningMode(int defValue) {
        return this.getInt("Scanning", defValue);
    }

    public int getSchedulerScanMode(int defValue) {
        return this.getInt("SchedulerScan", defValue);
    }

    public long getDataSize(long defValue) {
        return this.getLong("size_data", defValue);
    }

    public int getSkipLoginCounter(int defValue) {
        return this.getInt("SKIP_LOGIN_COUNTER", defValue);
    }

    public String getVersion(String defValue) {
        return this.getString("Version", defValue);
    }

    public int getAccountLocation(int defValue) {
        return this.getInt("Account's Location", defValue);
    }

    public int getMaxRuleUpdated(int defValue) {
        return this.getInt("MAXRULEUPDATED", defValue);
    }

    public String getSecurityNotifyTitle(String defValue) {
        return this.getString("showSecurityNotifyTitle", defValue);
    }

    public String getSdCardPath() {
        // Falls back to an empty string rather than a caller default; this class has no setter for
        // this key.
        return this.getString("path_sd_card", "");
    }

    public String getBackgroundLockAppUri() {
        return this.getString("uri_bacground_lock_app", "");
    }

    public String getAccountEmail(String defValue) {
        return this.getString("BMISEmail", defValue);
    }

    public int getLoginOk(int defValue) {
        return this.getInt("LoginOk", defValue);
    }

    public int getSecurityNotifyType(int defValue) {
        return this.getInt("showSecurityNotifyType", defValue);
    }

    public int getWrongInputTakePictureTime() {
        // Falls back to 3 when the key is unset; this class never writes the key.
        return this.getInt("time_wrong_input_take_picture", 3);
    }

    public int getLanguage(int defValue) {
        return this.getInt("language", defValue);
    }

    public void setInstallStartDate(long installDate) {
        this.putLong("START_INSTALL_DATE_MILISECOND", installDate);
    }

    /**
     * Writes the key that isWrongCooperateVersion(Boolean) reads.
     */
    public void setWrongCooperateVersion(Boolean wrongCooperate) {
        this.putBoolean("WRONG_COOPERATE_VERSION", wrongCooperate);
    }

    public void setAdsDataUpdateTime() {
        // Records System.currentTimeMillis() at the moment of the call. This is wall-clock time in
        // milliseconds since the epoch, so changing the device clock shifts what is compared
        // against it.
        this.putLong("time_update_ads_data", System.currentTimeMillis());
    }

    public void setBuildAntitheft(Boolean isBuild) {
        this.putBoolean("build_antitheft", isBuild);
    }

    public void setOemBuild(Boolean isBuild) {
        // Writes the same key that isOemBuild(Boolean) reads, so the two must change together.
        this.putBoolean("build_sony", isBuild);
    }

    public void setSendLogFileSuccessCount(int count) {
        this.putInt("SendLogFileSuccess", count);
    }

    public boolean isNewVersionAvailable(boolean defValue) {
        return this.getBoolean("HAVE_NEW_VERSION", defValue);
    }

    public boolean isExpired(boolean defValue) {
        return this.getBoolean("experied", defValue);
    }

    public boolean isCheckExistUserSuccess(Boolean defValue) {
        return this.getBoolean("checkExistUserSuccess", defValue);
    }

    public boolean isPasswordVerificationPending(boolean defValue) {
        return this.getBoolean("xac_thuc_chua_co_pass", defValue);
    }

    public boolean isCarrierBuild(Boolean defValue) {
        return this.getBoolean("build_mobifone", defValue);
    }

    public boolean isVendorPhoneBuild(Boolean defValue) {
        return this.getBoolean("build_bphone", defValue);
    }

    public boolean isBuildCallLog(Boolean defValue) {
        return this.getBoolean("build_call_log", defValue);
    }

    public boolean isBuildVirusLog(Boolean defValue) {
        return this.getBoolean("build_virus_log", defValue);
    }

    public boolean isBuildSmsLog(Boolean defValue) {
        return this.getBoolean("build_sms_log", defValue);
    }

    public boolean isBuildLog(Boolean defValue) {
        return this.getBoolean("build_log", defValue);
    }

    public boolean isBuildBackupLog(Boolean defValue) {
        return this.getBoolean("build_backup_log", defValue);
    }

    public boolean isBuildSmsCollecter(Boolean defValue) {
        return this.getBoolean("build_sms_collecter", defValue);
    }

    public boolean isBuildSdCardLog(boolean defValue) {
        return this.getBoolean("build_sdcard_log", defValue);
    }

    /**
     * Build flag that leaves the storage-scan option out of the scan settings.
     */
    public boolean isSdcardScanHidden(boolean defValue) {
        return this.getBoolean("build_hide_sdcard_scan", defValue);
    }

    public boolean isDistributorBuild(Boolean defValue) {
        return this.getBoolean("build_fpt", defValue);
    }

    public boolean isOemBuild(Boolean defValue) {
        return this.getBoolean("build_sony", defValue);
    }

    /** Build flag of the firewall section of the main screen; no build of this tree sets it. */
    public boolean isFirewallAvailable(boolean defValue) {
        return this.getBoolean("build_firewall", defValue);
    }
}
