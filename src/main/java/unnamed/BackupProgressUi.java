package unnamed;

import android.content.Context;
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
 * Shows a running backup on the backup screen. The views are static so that a recreated
 * BackupFragment can point them at its own views (onResume) while the backup goes on.
 */
public class BackupProgressUi {
    public static ProgressBar progressBar;
    public static RelativeLayout layout;
    public static TextView numberText;
    public static TextView fileTypeText;
    public static Button button;

    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public BackupProgressUi(Context context, ProgressBar progressBar, TextView fileTypeText,
                            TextView numberText, RelativeLayout layout, Button button) {
        this.context = context;
        BackupProgressUi.progressBar = progressBar;
        BackupProgressUi.fileTypeText = fileTypeText;
        BackupProgressUi.numberText = numberText;
        BackupProgressUi.layout = layout;
        BackupProgressUi.button = button;
    }

    /**
     * @param labelId string of the content being saved (SMS, contacts, call log)
     */
    public void onProgress(final int labelId, final int done, final int total) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                layout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(total > 0 ? done * 100 / total : 100);
                fileTypeText.setText(context.getString(labelId));
                numberText.setText(done + "/" + total);
            }
        });
    }

    /**
     * Hides the progress, frees the button and opens the result screen.
     */
    public void onFinish(final int contacts, final int sms, final int calls, final boolean uploadOk) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                layout.setVisibility(View.INVISIBLE);
                button.setEnabled(true);
                Intent intent = new Intent(context, BackupRestoreCompleteNotifyActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("backup_or_restore", 1);
                intent.putExtra("number_contact", String.valueOf(contacts));
                intent.putExtra("number_sms", String.valueOf(sms));
                intent.putExtra("number_call", String.valueOf(calls));
                intent.putExtra("upload_ok", uploadOk);
                context.startActivity(intent);
            }
        });
    }
}
