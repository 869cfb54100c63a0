package unnamed;

import android.view.View;

import com.braverex.util.ui.DialogWithListview;

/**
 * Close button of a DialogWithListview in check-box mode.
 */
public class LogoCloseClickListener implements View.OnClickListener {
    public final DialogWithListview dialog;

    public LogoCloseClickListener(DialogWithListview dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
