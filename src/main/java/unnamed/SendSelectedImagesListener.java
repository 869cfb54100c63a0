/*
 * On click, copies every checked item in the activity's list into a new CallInfo and, if at least
 * one was checked, starts the activity's ImportTask on those copies.
 */
package unnamed;

import android.view.View;

import com.braverex.safebox.image.SendActionImageImportActivity;

import java.util.ArrayList;

public class SendSelectedImagesListener implements View.OnClickListener {

    public final SendActionImageImportActivity activity;

    public SendSelectedImagesListener(SendActionImageImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ArrayList<CallInfo> selectedItems = new ArrayList<>();
        for (CallInfo item : this.activity.items) {
            if (item.checked) {
                try {
                    // If the CallInfo constructor throws for an item, the error is printed and
                    // that item is left out; the rest are still collected.
                    selectedItems.add(new CallInfo(item.id, item.title, item.path, item.type));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // With nothing checked, the click does nothing.
        if (selectedItems.size() > 0) {
            this.activity.new ImportTask(this.activity, selectedItems).execute(selectedItems, null, null);
            return;
        }
    }
}
