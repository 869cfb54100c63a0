package unnamed;

import android.view.View;

import com.braverex.util.ui.DialogWithListview;

/**
 * Close button of a DialogWithListview in icon mode.
 */
public class ImageCloseClickListener implements View.OnClickListener {
    public final DialogWithListview dialog;

    public ImageCloseClickListener(DialogWithListview dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
