package unnamed;

import android.content.Context;

/**
 * The spam filter's settings and list counts. They live in the default preferences, where
 * BackupFiles, SpamDiaryActivity and TimeBlockRules also read them.
 */
public class PreferenceStore extends PreferenceEditor {
    public static PreferenceStore instance;

    public PreferenceStore(Context context) {
        super(context);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    public int getBlacklistCount() {
        return getInt("number_blacklist", 0);
    }

    public int getWhitelistCount() {
        return getInt("number_whitelist", 0);
    }

    /** Blocked words. */
    public int getContentListCount() {
        return getInt("number_contentlist", 0);
    }

    public int getRuleCount() {
        return getInt("numberrule", 0);
    }

    /**
     * "blukc" bits: 1 unknown-number blocking on, 2 for SMS, 4 for calls.
     */
    public int getBlockFlags() {
        return getInt("blukc", 0);
    }

    public int getTimeBlockFlag() {
        return getInt("timeblukc", 0);
    }

    public boolean isWapPushEnabled() {
        return getBoolean("wap_push", true);
    }

    public boolean isContentNotify() {
        return getBoolean("content_block_show_notification", true);
    }

    public boolean isBlacklistNotificationShown() {
        return getBoolean("black_list_show_notification", true);
    }
}
