/*
 * Click handler that leaves the file-import screen and opens FilePrivateActivity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.braverex.safebox.file.FilePrivateActivity;
import com.braverex.safebox.file.FilePrivateImportActivity;

public class OpenPrivateFilesListener implements View.OnClickListener {

    public final FilePrivateImportActivity activity;

    public OpenPrivateFilesListener(FilePrivateImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Chuyen activity
        Intent intent = new Intent(this.activity.getApplicationContext(), FilePrivateActivity.class);
        // The intent is built from the application context; finish() then removes the import
        // activity, so Back does not return to it.
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
