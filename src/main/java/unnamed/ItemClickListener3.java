package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.braverex.safebox.file.FilePrivateActivity;

/**
 * Row tap on the private files list: in edit mode it checks or unchecks the file, otherwise it
 * decrypts the file and opens it.
 */
public class ItemClickListener3 implements AdapterView.OnItemClickListener {

    public final FilePrivateActivity activity;

    public ItemClickListener3(FilePrivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FilePrivateActivity.FileItem item = activity.files.get(position);
        if (activity.editMode == 1) {
            item.selected = !item.selected;
            if (item.selected) {
                activity.selectedFiles.add(item);
            } else {
                activity.selectedFiles.remove(item);
            }
            activity.restoreButton.setEnabled(!activity.selectedFiles.isEmpty());
            activity.adapter.notifyDataSetChanged();
        } else {
            activity.openTask = activity.new OpenFileTask(activity, item);
            activity.openTask.execute();
        }
    }
}
