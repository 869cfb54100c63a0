package unnamed;

import com.braverex.safebox.applock.AppLockerActivity;

import java.util.Comparator;

/**
 * Locked apps by label, ignoring case.
 */
public class AppNameComparator implements Comparator<ValueHolder> {

    public final AppLockerActivity.LoadAppsTask task;

    public AppNameComparator(AppLockerActivity.LoadAppsTask task) {
        this.task = task;
    }

    @Override
    public int compare(ValueHolder a, ValueHolder b) {
        return String.valueOf(((ContactEntry) a.value).name)
                .compareToIgnoreCase(String.valueOf(((ContactEntry) b.value).name));
    }
}
