package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braverex.backup.BackupRestoreCompleteNotifyActivity;

/**
 * Shows a running restore on the restore screen. The views are static so that a recreated
 * BackupFragment can point them at its own views (onResume) while the restore goes on.
 */
public class RestoreProgressUi {
    public static ProgressBar progressBar;
    public static RelativeLayout layout;
    public static TextView numberText;
    public static TextView fileTypeText;
    public static Button button;

    public final Activity activity;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public RestoreProgressUi(Activity activity, ProgressBar progressBar, TextView fileTypeText,
                             TextView numberText, RelativeLayout layout, Button button) {
        this.activity = activity;
        RestoreProgressUi.progressBar = progressBar;
        RestoreProgressUi.fileTypeText = fileTypeText;
        RestoreProgressUi.numberText = numberText;
        RestoreProgressUi.layout = layout;
        RestoreProgressUi.button = button;
    }

    /**
     * @param labelId string of the content being restored (SMS, contacts, call log)
     */
    public void onProgress(final int labelId, final int done, final int total) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                layout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setMax(100);
                progressBar.setProgress(total > 0 ? done * 100 / total : 100);
                fileTypeText.setText(activity.getString(labelId));
                numberText.setText(done + "/" + total);
            }
        });
    }

    /**
     * Hides the progress, frees the button and opens the result screen with what was added.
     */
    public void onFinish(final String restoredPath, final int contacts, final int sms, final int calls) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                layout.setVisibility(View.INVISIBLE);
                button.setEnabled(true);
                BackupRestoreCompleteNotifyActivity.restoredFilePath = restoredPath;
                Intent intent = new Intent(activity, BackupRestoreCompleteNotifyActivity.class);
                intent.putExtra("backup_or_restore", 2);
                intent.putExtra("number_contact", String.valueOf(contacts));
                intent.putExtra("number_sms", String.valueOf(sms));
                intent.putExtra("number_call", String.valueOf(calls));
                activity.startActivity(intent);
            }
        });
    }
}
