/*
 * Runs loadAllConfig and BlockListSync.sync only while the IS_LOAD_OLD_DATA setting is false. The
 * flag is set after both, so a throw leaves them to run again next time. Contacts are collected on
 * every run, and any exception is logged with the owner's tag.
 */
package unnamed;

import com.braverex.core.BkavApplication;
import com.braverex.setup.GetPhoneNumber;

public class LoadOldDataTask implements Runnable {
	public final GetPhoneNumber owner;

	public LoadOldDataTask(GetPhoneNumber owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			if (!owner.settings.getBoolean("IS_LOAD_OLD_DATA", false)) {
				BkavUtils
						.loadAllConfig(owner.getApplicationContext());
				BlockListSync.sync(owner.getApplicationContext());
				owner.settings.putBoolean("IS_LOAD_OLD_DATA", true);
			}
			BkavApplication.collectContacts(owner.getApplicationContext());
		} catch (Exception e) {
			BmsUtils.writeLog(owner.logTag
					+ "onResume::error = "
					+ e.getLocalizedMessage());
		}

	}

}
