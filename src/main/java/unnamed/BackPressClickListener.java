/*
 * Click listener that makes any view click behave like the system Back key by calling the import
 * activity's onBackPressed.
 */
package unnamed;

import android.view.View;

import com.braverex.safebox.file.FilePrivateImportActivity;

public class BackPressClickListener implements View.OnClickListener {

    public final FilePrivateImportActivity activity;

    public BackPressClickListener(FilePrivateImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
