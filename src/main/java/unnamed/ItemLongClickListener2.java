package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braverex.safebox.file.FilePrivateActivity;

/**
 * Long press on a private file (outside edit mode): a menu to open, restore, show the details of or
 * delete that file.
 */
public class ItemLongClickListener2 implements AdapterView.OnItemLongClickListener {

    public final FilePrivateActivity activity;

    public ItemLongClickListener2(FilePrivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.editMode == 1) {
            return false;
        }
        final FilePrivateActivity.FileItem item = activity.files.get(position);
        ArrayAdapter<String> menu = new ArrayAdapter<String>(activity, LayoutIds3.dialog_listview_item,
                activity.getResources().getStringArray(ArrayRes.file_menu_array));
        View dialogView = View.inflate(activity, LayoutIds3.dialog_listview_title, null);
        ((TextView) dialogView.findViewById(ResourceIds5.title)).setText(item.displayName);
        ListView menuList = (ListView) dialogView.findViewById(ResourceIds5.dialog_listview_content);
        menuList.setAdapter(menu);
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        dialog.setContentView(dialogView);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p, View v, int which, long i) {
                dialog.dismiss();
                switch (which) {
                    case 0:
                        activity.openTask = activity.new OpenFileTask(activity, item);
                        activity.openTask.execute();
                        break;
                    case 1:
                        activity.selectedFiles.clear();
                        activity.selectedFiles.add(item);
                        activity.restoreTask = activity.new RestoreTask(activity, activity.selectedFiles);
                        activity.restoreTask.execute();
                        break;
                    case 2:
                        BmsUtils.showCustomDialog(activity,
                                activity.getString(StringIds2.file_name) + item.displayName + "\n"
                                        + activity.getString(StringIds2.file_path) + item.restorePath + "\n"
                                        + activity.getString(StringIds2.file_size)
                                        + AppCompatDelegateImpl.j.a(item.size) + "\n");
                        break;
                    case 3:
                        activity.selectedFiles.clear();
                        activity.selectedFiles.add(item);
                        activity.new DeleteTask(activity, activity.selectedFiles).execute();
                        break;
                }
            }
        });
        dialog.show();
        return true;
    }
}
