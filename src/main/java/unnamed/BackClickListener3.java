package unnamed;

import android.view.View;

import com.braverex.safebox.file.FilePrivateActivity;

/**
 * Back button of the private files screen: closes it.
 */
public class BackClickListener3 implements View.OnClickListener {

    public final FilePrivateActivity activity;

    public BackClickListener3(FilePrivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
