package unnamed;

/**
 * Told by BillingServiceConnection whether billing is usable; when it is, the licence panel's
 * owned purchases are queried.
 */
public class SetupFinishedListener {
    public final LicenseFragment fragment;

    public SetupFinishedListener(LicenseFragment fragment) {
        this.fragment = fragment;
    }

    public void onSetupFinished(BillingResult result) {
        if (fragment.billingHelper == null) {
            return;
        }
        if (!result.isSuccess()) {
            if (fragment.billingHelper.debugLog) {
                BmsUtils.writeLog("LicenseFragment:: billing setup: " + result);
            }
            return;
        }
        fragment.billingHelper.queryInventoryAsync(fragment.mGotInventoryListener);
    }
}
