package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.braverex.util.ui.DialogWithListview;

/**
 * A row of a DialogWithListview in check-box mode: it becomes the checked one, the callback gets
 * its position and the dialog closes.
 */
public class LogoItemClickListener implements AdapterView.OnItemClickListener {
    public final DialogWithListview dialog;

    public LogoItemClickListener(DialogWithListview dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.selectedIndex = position;
        ((ArrayAdapter) dialog.listView.getAdapter()).notifyDataSetChanged();
        if (dialog.listener != null) {
            dialog.listener.OnClickListview(position);
        }
        dialog.dismiss();
    }
}
