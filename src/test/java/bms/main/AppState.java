package bms.main;

import com.braverex.core.BkavApplication;

import org.robolectric.RuntimeEnvironment;

import unnamed.ActivityAdsDatabase;
import unnamed.AdsScanner;
import unnamed.AppLockDatabase;
import unnamed.AppPreferences;
import unnamed.BlockDiaryDb;
import unnamed.DisturbBlockDatabase;
import unnamed.LocalBroadcaster;
import unnamed.PrefsHolder;
import unnamed.RareUseManager;

/**
 * The app keeps singletons in static fields, which outlive a test in Robolectric's sandbox: a
 * test starts them afresh on its own application, as a newly started app would.
 */
public final class AppState {

    private AppState() {
    }

    public static void reset() {
        BkavApplication.appContext = RuntimeEnvironment.getApplication();
        AppPreferences.instance = null;
        PrefsHolder.instance = null;
        LocalBroadcaster.instance = null;
        DisturbBlockDatabase.instance = null;
        DisturbBlockDatabase.database = null;
        RareUseManager.instance = null;
        RareUseManager.database = null;
        AppLockDatabase.instance = null;
        AppLockDatabase.database = null;
        BlockDiaryDb.instance = null;
        ActivityAdsDatabase.instance = null;
        AdsScanner.lastBlockedTime = 0;
    }
}
