/*
 * A WorkManager job that posts the purchase invitation through AutoProtect.showBuyNotification,
 * using text from the contentOfInvitation preference or the default invite string. The invitation
 * is skipped when the account flags exclude it or BmsUtils.isPurchaseWindowOver returns false.
 */
package com.braverex.core;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import bms.main.R;

import unnamed.AppPreferences;
import unnamed.BmsUtils;

public class NotifyBuyProWeekly extends Worker {

    public NotifyBuyProWeekly(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        AppPreferences appPreferences = AppPreferences.getInstance(getApplicationContext());
        // && binds tighter than ||. The notice is skipped when isDistributorBuild and
        // isDistributorVersionUpgrade are both true, or when the account location alone is 3.
        boolean flagCheckAccountLocation = appPreferences.isDistributorBuild(false)
                && appPreferences.isDistributorVersionUpgrade(false) || appPreferences
                .getAccountLocation(0) == 3;
        if (!flagCheckAccountLocation && BmsUtils.isPurchaseWindowOver(getApplicationContext())) {
            AutoProtect.showBuyNotification(getApplicationContext(), "",
                    AppPreferences.getInstance(getApplicationContext())
                            .getString("contentOfInvitation",
                                    getApplicationContext().getString(R.string.invite_content_default)));
            // Records when the invitation was last posted under MOI_MUA_LAST_DATE_MILISECOND;
            // nothing in this class reads it back.
            AppPreferences.getInstance(getApplicationContext())
                    .putLong("MOI_MUA_LAST_DATE_MILISECOND", System.currentTimeMillis());
        }
        // Returns success even when the invitation was skipped, so WorkManager does not retry.
        return Result.success();
    }
}
