/*
 * Applies a lock or unlock once the user confirms the dialog opened by LockToggleListener, reading
 * the row, record and adapter from that listener. The lock icon's activated state decides the
 * direction. The package is updated in AppLockDatabase and in the activity's lockPreferences
 * together, so both agree with the icon.
 */
package com.braverex.safebox.usagemonitoring;

import unnamed.AppLockDatabase;
import unnamed.ConfirmDialog;

public class LockConfirmCallback implements ConfirmDialog.ConfirmListener {
    public final LockToggleListener toggleListener;

    public LockConfirmCallback(LockToggleListener listener) {
        toggleListener = listener;
    }

    @Override
    public void onConfirm() {
        // An inactive icon means the app is currently unlocked, so confirming locks it.
        if (!toggleListener.holder.lockView.isActivated()) {
            AppLockDatabase.getInstance(
                    toggleListener.adapter.activity.getApplicationContext())
                    .insertPackage(toggleListener.record.packageName);
            toggleListener.adapter.getContext();
            toggleListener.adapter.activity.lockPreferences
                    .putBoolean(toggleListener.record.packageName, true);
            toggleListener.holder.lockView.setActivated(true);
            // Rebinding the rows refreshes the prompt text, which depends on the new lock state.
            toggleListener.adapter.notifyDataSetChanged();
        } else {
            AppLockDatabase.getInstance(
                    toggleListener.adapter.activity.getApplicationContext())
                    .deletePackage(toggleListener.record.packageName);
            toggleListener.adapter.activity.lockPreferences
                    .putBoolean(toggleListener.record.packageName, false);
            toggleListener.holder.lockView.setActivated(false);
            toggleListener.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Cancelling leaves the database, preferences and icon unchanged.
     */
    @Override
    public void onCancel() {

    }

}
