package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * The memory row of the cleaner page: stops the background processes of other apps and shows how
 * much memory became free.
 */
public class CleanMemoryClickListener implements View.OnClickListener {
    public final CleanerFragment fragment;

    public CleanMemoryClickListener(CleanerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Context context = fragment.activity.getApplicationContext();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo before = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(before);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
                        || process.pkgList == null) {
                    continue;
                }
                for (String packageName : process.pkgList) {
                    if (!packageName.equals(context.getPackageName())) {
                        manager.killBackgroundProcesses(packageName);
                    }
                }
            }
        }
        ActivityManager.MemoryInfo after = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(after);
        double freed = Math.max(0, after.availMem - before.availMem);
        fragment.memoryText.setText(AppCompatDelegateImpl.j.a(freed));
    }
}
