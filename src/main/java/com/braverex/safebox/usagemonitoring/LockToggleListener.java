/*
 * Handles a tap on a row's lock icon by showing a confirm dialog with the prepared message. It
 * keeps the adapter, row holder and record so LockConfirmCallback can apply the change after the
 * user confirms.
 */
package com.braverex.safebox.usagemonitoring;

import android.view.View;

import unnamed.BmsUtils;
import unnamed.UsageRecord;

public class LockToggleListener implements View.OnClickListener {

    public final DailyStatisticActivity.StatisticAdapter adapter;
    public final String message;
    public final DailyStatisticActivity.StatisticRowHolder holder;
    public final UsageRecord record;

    public LockToggleListener(DailyStatisticActivity.StatisticAdapter adapter, String message, DailyStatisticActivity.StatisticRowHolder holder, UsageRecord record) {
        this.adapter = adapter;
        this.message = message;
        this.holder = holder;
        this.record = record;
    }

    @Override
    public void onClick(View v) {
        BmsUtils.showDialogWithButtons(adapter.activity, message, new LockConfirmCallback(this));
    }
}
