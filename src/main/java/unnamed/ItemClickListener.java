package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.braverex.bms.disturbblock.notification.ui.NotificationsListActivity;
import com.braverex.safebox.call.CallLogPrivateActivity;
import com.braverex.safebox.call.CallLogPrivateDetailActivity;
import com.braverex.safebox.image.ImagePrivateImportActivity;
import com.braverex.util.ui.ContactsActivity;

/**
 * A row click in one of the lists that share this listener:
 * contact picker - returns the contact (mode 4) or ticks it;
 * blocked notifications - opens what the notification pointed to and drops it from the list;
 * private call log - ticks the row in select mode, else opens its detail;
 * image import - opens an album, or ticks an image of the open album.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {
    public final Activity activity;
    public final Button importButton;

    public ItemClickListener(Activity activity) {
        this(activity, null);
    }

    public ItemClickListener(Activity activity, Button importButton) {
        this.activity = activity;
        this.importButton = importButton;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity instanceof ContactsActivity) {
            ContactsActivity contacts = (ContactsActivity) activity;
            if (contacts.mode == 4) {
                contacts.returnContactAt(position);
            } else {
                contacts.toggleItemCheck(view, position);
            }
        } else if (activity instanceof NotificationsListActivity) {
            openNotification((NotificationsListActivity) activity, position);
        } else if (activity instanceof CallLogPrivateActivity) {
            clickCallLog((CallLogPrivateActivity) activity, position);
        } else if (activity instanceof ImagePrivateImportActivity) {
            clickImage((ImagePrivateImportActivity) activity, position);
        }
    }

    public static void openNotification(NotificationsListActivity list, int position) {
        NotificationItem item = list.notifications.get(position);
        PendingIntent target = NotificationsListActivity.pendingIntents.get(item.id);
        try {
            if (target != null) {
                target.send();
            } else {
                Intent launch = list.getPackageManager().getLaunchIntentForPackage(item.packageName);
                if (launch != null) {
                    list.startActivity(launch);
                }
            }
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
        list.removeNotification(item);
    }

    public static void clickCallLog(CallLogPrivateActivity callLog, int position) {
        CallLogEntry entry = callLog.entries.get(position);
        // editMode 1 is the activity's select mode.
        if (callLog.editMode == 1) {
            entry.checked = !entry.checked;
            callLog.adapter.notifyDataSetChanged();
            boolean anyChecked = false;
            for (CallLogEntry e : callLog.entries) {
                anyChecked |= e.checked;
            }
            callLog.restoreButton.setEnabled(anyChecked);
            callLog.deleteButton.setEnabled(anyChecked);
        } else {
            Intent detail = new Intent(callLog, CallLogPrivateDetailActivity.class);
            detail.putExtra("extra_phone_number", entry.number);
            detail.putExtra("extra_name", entry.name);
            callLog.startActivity(detail);
        }
    }

    public final void clickImage(ImagePrivateImportActivity images, int position) {
        // viewMode 1 lists the albums, 2 the images of albums.get(albumIndex).
        if (images.viewMode == 1) {
            images.albumIndex = position;
            images.albums.get(position).thumbnails.clear();
            images.new FindImagesTask().execute();
            return;
        }
        CallInfo file = images.albums.get(images.albumIndex).files.get(position);
        file.checked = !file.checked;
        file.maskVisibility = file.checked ? View.VISIBLE : View.INVISIBLE;
        images.imageAdapter.notifyDataSetChanged();
        int checkedCount = 0;
        for (CallInfo f : images.albums.get(images.albumIndex).files) {
            if (f.checked) {
                checkedCount++;
            }
        }
        importButton.setEnabled(checkedCount > 0);
        importButton.setText(images.getString(StringIds2.button_import)
                + (checkedCount > 0 ? " (" + checkedCount + ")" : ""));
    }
}
