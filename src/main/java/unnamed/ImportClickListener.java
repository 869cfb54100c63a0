package unnamed;

import android.view.View;

import com.braverex.safebox.call.CallLogPrivateImportActivity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The click listener which will import the selected call log entries among the list.
 * <p>
 * The import task used depends on the import mode of {@link CallLogPrivateImportActivity}.
 */
public class ImportClickListener implements View.OnClickListener {
	/**
	 * The activity of the corresponding private import activity.
	 */
	public final CallLogPrivateImportActivity activity;

	public ImportClickListener(CallLogPrivateImportActivity activity) {
		super();
		this.activity = activity;
	}



	@Override
	public void onClick(View vvv) {
		ArrayList<CallLogEntry> selectedCall = new ArrayList<>();
        Iterator<CallLogEntry> iterator = activity.callLogs.iterator();
		ArrayList<String> phones = new ArrayList<>();
        while (iterator.hasNext()) {
			CallLogEntry callLogEntry = iterator.next();
			if (callLogEntry.checked) {
                selectedCall.add(callLogEntry);
				phones.add(callLogEntry.number);
			}
		}

		// Nothing is imported when no entry is selected.
		if(phones.size() > 0) {
			// importTo picks the task: 1 runs ImportNumbersTask and 2 runs AddContactsTask. Any other
			// value imports nothing.
			int checkPrivate = activity.importTo;
			if (checkPrivate == 1) {
				// The selected entries go in the first slot and the other two slots are null. The
				// phone list holds the same entries' numbers in the same order.
				activity.new ImportNumbersTask(activity, phones).execute(new ArrayList[]{selectedCall, null, null});
			} else if (checkPrivate == 2) {
                activity.new AddContactsTask(activity, phones).execute(new ArrayList[]{selectedCall, null, null});
			}
		}
	}
}
