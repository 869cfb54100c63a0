/*
 * Lists the app's private folders, each kept as a zip archive in the directory returned by
 * AppCompatDelegateImpl.j.f, and lets the user open, restore, delete, decrypt or inspect them.
 * LoadFilesTask scans that directory on a background thread, pairs each archive with a
 * FileDatabase record (inserting one when the lookup finds none), and then swaps the result into
 * the shared files list that FolderAdapter draws. The mode field decides what a tap does: in
 * normal mode it opens the archive in FolderPrivateOpenActivity, and in selection mode it toggles
 * the item in selectedFiles. DeleteTask and RestoreTask work through selectedFiles behind the one
 * shared progressDialog, and each starts a fresh LoadFilesTask when it finishes. DecryptTask
 * writes one archive's decrypted bytes to a temporary file, using the password read in onCreate.
 */
package com.braverex.safebox.file;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.AppCompatDelegateImpl;

import com.facebook.crypto.Crypto;
import com.facebook.crypto.Entity;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppPrefs;
import unnamed.AppRefresher;
import unnamed.BackClickListener;
import unnamed.BackupManager3;
import unnamed.BmsUtils;
import unnamed.ByteDecodeException;
import unnamed.ArrayRes;
import unnamed.ConfigMerger;
import unnamed.ConfirmDialog;
import unnamed.DrawableRes4;
import unnamed.FileDatabase;
import unnamed.FileInfo;
import unnamed.FileUtils;
import unnamed.KeyProvider;
import unnamed.LayoutIds3;
import unnamed.PrefKeys;
import unnamed.ProgressTracker;
import unnamed.ResourceIds5;
import unnamed.StringIds2;
import unnamed.StringUtils;

public class FolderPrivateActivity extends Activity {
    /**
     * Enabled only by ItemClickListener in selection mode, and only while selectedFiles is
     * non-empty; the long-click path toggles selection without touching it.
     */
    public Button restoreButton;
    /**
     * Only onClickEdit and EditToggleListener change this value; getView and both item listeners
     * read it.
     */
    public int mode = 0; // 0: normal mode, 1: selection (edit) mode
    /**
     * Each task constructor assigns a new dialog here, so this holds the one built last, and
     * onPause dismisses only that one.
     */
    public Dialog progressDialog;
    public Context context;
    public ListView listView;
    public LoadFilesTask loadTask;
    /**
     * Replaced as a whole only in LoadFilesTask.onPostExecute on the UI thread, so the background
     * scan never changes the list the adapter is drawing.
     */
    public List<FolderItem> files = new ArrayList<>();
    public FolderAdapter adapter;
    public DecryptTask decryptTask;
    public RestoreTask restoreTask;

    public RelativeLayout descriptionLayout;
    public LinearLayout addEditHelpLayout;
    public LinearLayout restoreDeleteLayout;
    /**
     * Holds the same FolderItem objects as files, so remove() matches by identity, because
     * FolderItem does not override equals.
     */
    public List<FolderItem> selectedFiles = new ArrayList<>();
    /**
     * RestoreTask and DecryptTask return at once while this is still empty.
     */
    public String password = "";

    /**
     * One listed archive: zipPath is the file on disk, size is its length in bytes, directory plus
     * name is where a restore extracts to, and key is passed to FileDatabase.deleteByKey when the
     * archive is deleted; checked marks it in selection mode.
     */
    public class FolderItem {
        public String name;
        public String zipPath;
        public long size;
        public boolean checked = false;
        public String directory;
        public String key;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations switches screens with no transition each time the activity
        // closes through this method.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void onClickAdd(View view) {
        // Closes this screen after starting the import screen instead of leaving it on the back
        // stack.
        startActivity(new Intent(this, FolderPrivateImportActivity.class));
        finish();
    }

    /**
     * Switches mode and swaps the two button bars, but leaves selectedFiles and the items' checked
     * flags as they are; the adapter refresh shows or hides the row checkboxes.
     */
    public void onClickEdit(View view) {
        if (mode == 0) {
            mode = 1;
            addEditHelpLayout.setVisibility(View.GONE);
            restoreDeleteLayout.setVisibility(View.VISIBLE);
        } else {
            mode = 0;
            addEditHelpLayout.setVisibility(View.VISIBLE);
            restoreDeleteLayout.setVisibility(View.GONE);

        }
        adapter.notifyDataSetChanged();
    }

    public void onClickHelp(View view) {
        BmsUtils.showDialogWithFlag(FolderPrivateActivity.this, "",
                getString(StringIds2.help_private_folder), true);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Read once here, before any task can start; RestoreTask and DecryptTask read this field
        // and do not call the source again.
        password = new String(AppCompatDelegateImpl.j.d(this));
        // UIs
        setContentView(LayoutIds3.layout_main_notice_listview_not_home);
        addEditHelpLayout = (LinearLayout) findViewById(ResourceIds5.ll_layout_add_edit_help);
        descriptionLayout = (RelativeLayout) findViewById(ResourceIds5.layout_description);
        restoreDeleteLayout = (LinearLayout) findViewById(ResourceIds5.ll_layout_restore_delete_cancel);
        ((TextView) this.findViewById(ResourceIds5.description_tv))
                .setText(Html.fromHtml(getString(StringIds2.folder_description)));
        TextView textView = (TextView) this.findViewById(ResourceIds5.tv_banner_bms_notice_title);
        textView.setText(getString(StringIds2.folder_private));
        ImageView imageView = (ImageView) this.findViewById(ResourceIds5.iv_banner_bms_notice_bg_title);
        imageView.setBackground(getResources().getDrawable(DrawableRes4.bg_safe_box_folder_title));
        ((ImageButton) this.findViewById(ResourceIds5.ib_banner_bms_notice_back))
                .setOnClickListener(new BackClickListener(this));

        // The argument is not stored; the adapter's methods read the activity's files field
        // directly, so they still work after files is replaced.
        adapter = new FolderAdapter(files);
        listView = ((ListView) this.findViewById(ResourceIds5.lv_layout_main_listview_content));
        // Taps go to ItemClickListener and long presses to ItemLongClickListener; both branch on
        // mode.
        listView.setOnItemClickListener(new ItemClickListener());
        listView.setOnItemLongClickListener(new ItemLongClickListener());

        restoreButton = (Button) this.findViewById(ResourceIds5.b_layout_restore_delete_cancel_restore);
        restoreButton.setOnClickListener(new RestoreClickListener());
        ((Button) this.findViewById(ResourceIds5.b_layout_restore_delete_cancel_delete))
                .setOnClickListener(new DeleteClickListener());
        ((Button) this.findViewById(ResourceIds5.b_layout_restore_delete_cancel_cancel))
                .setOnClickListener(new EditToggleListener());

        // The adapter is attached to the list only in LoadFilesTask.onPostExecute, so the list
        // shows no rows until this first scan finishes.
        loadTask = new LoadFilesTask();
        loadTask.execute();
    }

    public class FolderAdapter extends BaseAdapter {

        public FolderAdapter(List<FolderItem> list) {
        }

        @Override
        public int getCount() {
            // Counts the activity's files list, not the list given to the constructor.
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh holder is made on every call but is thrown away when a recycled view
            // supplies its own through the tag.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = View.inflate(FolderPrivateActivity.this, LayoutIds3.row_file_private, null);
                holder.icon = (ImageView) convertView.findViewById(ResourceIds5.iv_row_file_private_icon);
                holder.nameText = (TextView) convertView.findViewById(ResourceIds5.tv_row_file_private_file_name);
                holder.checkBox = (CheckBox) convertView.findViewById(ResourceIds5.cb_row_file_private_check_box);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A null entry keeps whatever icon and name the recycled view had.
            if (files.get(position) != null) {
                holder.icon.setBackgroundResource(DrawableRes4.folder);
                // replace drops every ".zip" in the name, so "Photos.zip" shows as "Photos" and
                // "a.zip.zip" as "a".
                holder.nameText.setText(files.get(position).name.replace(".zip", ""));
            }

            // In normal mode the box is both hidden and unchecked, so a recycled row never carries
            // a stale tick into selection mode.
            if (mode == 1) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(files.get(position).checked);
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.checkBox.setChecked(false);
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView icon;
            public TextView nameText;
            public CheckBox checkBox;
        }
    }

    /**
     * Collects into its own loaded list on the worker thread and copies it into files only in
     * onPostExecute; until then, progress updates redraw the list from before the scan.
     */
    public class LoadFilesTask extends AsyncTask<Void, Void, Void> implements DialogInterface.OnCancelListener {
        private final List<FolderItem> loaded = new ArrayList<>();

        @Override
        public Void doInBackground(Void... arg0) {
            // A task cancelled before it starts returns an empty result, and onCancelled runs
            // instead of onPostExecute.
            if (!this.isCancelled()) {
                File folderPrivateDir = AppCompatDelegateImpl.j.f(context);
                // A null directory or a directory with no files leaves loaded empty, so
                // onPostExecute shows the description instead of the list.
                if (folderPrivateDir != null) {
                    loaded.clear();
                    File[] zipFilePaths = folderPrivateDir.listFiles();
                    if (zipFilePaths != null && zipFilePaths.length > 0) {
                        FolderItem folderItem;
                        for (int i = 0; i < zipFilePaths.length; i++) {
                            try {
                                folderItem = new FolderItem();
                                File zipFilePath = zipFilePaths[i];
                                // The database lookup uses the file name with ".zip" removed, so
                                // "Photos.zip" is looked up as "Photos".
                                String name = zipFilePath.getName().replace(".zip", "");
                                FileInfo fileInfo = FileDatabase.getInstance(getApplicationContext()).findByName(name);
                                // With a record, the name and target directory come from the
                                // database, while the size is read from the archive on disk.
                                if (fileInfo != null) {
                                    folderItem.name = fileInfo.name;
                                    folderItem.zipPath = zipFilePath.getAbsolutePath();
                                    folderItem.size = zipFilePath.length();
                                    folderItem.directory = fileInfo.directory;
                                    folderItem.key = fileInfo.key;
                                    loaded.add(folderItem);
                                    publishProgress();
                                } else {
                                    // khong ton tai fileInfo
                                    fileInfo = new FileInfo();
                                    fileInfo.name = zipFilePath.getName();
                                    fileInfo.path = zipFilePath.getAbsolutePath();
                                    fileInfo.directory = Environment.getExternalStorageDirectory().getAbsolutePath()
                                            + "/ExampleRestore/";
                                    fileInfo.size = String.valueOf(zipFilePath.length());
                                    fileInfo.key = zipFilePath.getName();
                                    FileDatabase.getInstance(getApplicationContext()).insert(fileInfo);
                                    folderItem = new FolderItem();
                                    folderItem.name = fileInfo.name;
                                    // Only the display name loses the suffix: for "Photos.zip" the
                                    // item's name becomes "Photos" while its key stays
                                    // "Photos.zip", so delete still finds the inserted record.
                                    if (folderItem.name.endsWith(".zip")) {
                                        folderItem.name = zipFilePath.getName().replace(".zip", "");
                                    }
                                    folderItem.zipPath = zipFilePath.getAbsolutePath();
                                    folderItem.size = zipFilePath.length();
                                    folderItem.directory = fileInfo.directory;
                                    folderItem.key = fileInfo.key;
                                    loaded.add(folderItem);
                                    publishProgress();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            return null;
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onPostExecute(Void result) {
            // Runs on the UI thread, so clearing and refilling the shared list cannot overlap with
            // getView.
            files.clear();
            files.addAll(loaded);
            // Setting the adapter again on every load resets the list to the top.
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // With nothing loaded, the description layout takes the list's place.
            if (adapter.isEmpty() || files.size() == 0) {
                descriptionLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                descriptionLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }

            super.onPostExecute(result);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onProgressUpdate(Void... values) {
            // Only redraws; files itself does not change until onPostExecute.
            adapter.notifyDataSetChanged();
            super.onProgressUpdate(values);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            this.cancel(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // RestoreTask is cancelled without interrupt because its polling loop checks isCancelled
        // every 50 ms and then deletes the partial output itself; DecryptTask is cancelled with
        // interrupt. In both cases onCancelled runs instead of onPostExecute, so no reload starts
        // from them. A running DeleteTask is left to finish.
        if (restoreTask != null && restoreTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            restoreTask.cancel(false);
        }
        if (decryptTask != null && decryptTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            decryptTask.cancel(true);
        }
        // Dismissing here keeps the dialog from outliving the window once the activity is paused.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        // A scan runs on each resume unless one is still running, so archives added or removed by
        // other screens appear; right after onCreate the first task is usually still RUNNING and
        // no second one starts.
        if (loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            loadTask = new LoadFilesTask();
            loadTask.execute();
        }
        AppRefresher.refresh(getApplicationContext());
        BmsUtils.finishIfNotActivated(this);
        super.onResume();
    }

    public class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
            // In selection mode a long press toggles the item like a tap, but the restore button
            // state is not updated.
            if (mode == 1) {
                files.get(position).checked = !files.get(position).checked;
                if (files.get(position).checked) {
                    selectedFiles.add(files.get(position));
                } else {
                    selectedFiles.remove(files.get(position));
                }
                adapter.notifyDataSetChanged();
            }

            // In normal mode a menu dialog opens; the index of the row tapped in it follows the
            // order of the file_menu_array resource: 0 decrypts, 1 restores, 2 shows details, 3
            // deletes.
            if (mode == 0) {
                // dialog
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, LayoutIds3.dialog_listview_item);
                View view = View.inflate(context, LayoutIds3.dialog_listview_title, null);
                TextView tvTitle = (TextView) view.findViewById(ResourceIds5.title);
                ListView listViewDialog = (ListView) view.findViewById(ResourceIds5.dialog_listview_content);
                final Dialog dialog = new Dialog(context);
                dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
                dialog.setContentView(view);
                // The dialog is shown before the rows are added; each ArrayAdapter.add notifies
                // the list, so the rows appear as they are filled in.
                dialog.show();
                listViewDialog.setAdapter(arrayAdapter);
                tvTitle.setText(getString(StringIds2.file_private));
                String[] menuItems = getResources().getStringArray(ArrayRes.file_menu_array);
                for (int i = 0; i < menuItems.length; i++) {
                    arrayAdapter.add(menuItems[i]);
                }
                listViewDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int checkedItem, long id) {
                        dialog.dismiss();
                        switch (checkedItem) {
                            case 0: {
                                // position comes from the enclosing long press, captured as final,
                                // so the menu acts on the row that was long-pressed.
                                decryptTask = new DecryptTask(context, files.get(position));
                                decryptTask.execute();
                                dialog.dismiss();
                                break;
                            }
                            case 1: {
                                // restore
                                selectedFiles.clear();
                                // RestoreTask restores everything in selectedFiles, so the list is
                                // reset to just this item before the task is built; its
                                // constructor reads the size for the total.
                                selectedFiles.add(files.get(position));
                                restoreTask = new RestoreTask(context);
                                restoreTask.execute();
                                dialog.dismiss();
                                break;
                            }
                            case 2: {
                                // Details text is the name, the restore directory and the archive
                                // size as formatted by AppCompatDelegateImpl.j.a, one per line.
                                String info = getString(StringIds2.file_name) + files.get(position).name + "\n"
                                        + getString(StringIds2.file_path) + files.get(position).directory + "\n"
                                        + getString(StringIds2.file_size)
                                        + AppCompatDelegateImpl.j.a(files.get(position).size)
                                        + "\n";
                                BmsUtils.showCustomDialog(FolderPrivateActivity.this, info);
                                dialog.dismiss();
                                break;
                            }
                            case 3: {
                                // Same single-item reset as for restore; this path starts
                                // DeleteTask straight away without the confirmation that
                                // DeleteClickListener shows.
                                selectedFiles.clear();
                                selectedFiles.add(files.get(position));
                                new DeleteTask(context).execute();
                                dialog.dismiss();
                                break;
                            }
                        }
                    }
                });
            }

            return true;
        }
    }

    public class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

            // In selection mode a tap toggles the item's checked flag and its membership in
            // selectedFiles together, so both stay in step for items changed here.
            if (mode == 1) {
                files.get(position).checked = !files.get(position).checked;
                if (files.get(position).checked) {
                    selectedFiles.add(files.get(position));
                } else {
                    selectedFiles.remove(files.get(position));
                }
                adapter.notifyDataSetChanged();
                // The restore button follows the selection, for example disabled again after the
                // only checked item is tapped off.
                if (selectedFiles != null && selectedFiles.size() > 0) {
                    restoreButton.setEnabled(true);
                } else {
                    restoreButton.setEnabled(false);
                }
            } else if (mode == 0) {
                Intent openIntent = new Intent(context, FolderPrivateOpenActivity.class);
                // The archive path lets the next screen read the zip file.
                openIntent.putExtra("zip_file_extra", files.get(position).zipPath);
                // The archive holds the folder's contents, not the folder: entries go back into it.
                openIntent.putExtra("old_path", files.get(position).directory + "/" + files.get(position).name);
                startActivity(openIntent);
                // This screen closes after starting the viewer rather than staying underneath it.
                finish();
            }
        }
    }

    /**
     * Bound to the cancel button of the selection bar; it toggles mode like onClickEdit and also
     * empties selectedFiles.
     */
    public class EditToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (mode == 0) {
                mode = 1;
                addEditHelpLayout.setVisibility(View.GONE);
                restoreDeleteLayout.setVisibility(View.VISIBLE);
            } else {
                mode = 0;
                addEditHelpLayout.setVisibility(View.VISIBLE);
                restoreDeleteLayout.setVisibility(View.GONE);

            }
            selectedFiles.clear();
            adapter.notifyDataSetChanged();
        }
    }

    public class DeleteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // DeleteTask is built only after the user confirms, so its total and progress maximum
            // are taken from selectedFiles at that moment.
            BmsUtils.showConfirmDialog(FolderPrivateActivity.this,
                    FolderPrivateActivity.this.getResources()
                            .getString(StringIds2.confirm_delete_private_folder),
                    FolderPrivateActivity.this.getResources().getString(StringIds2.box_ok),
                    FolderPrivateActivity.this.getResources().getString(StringIds2.box_cancel),
                    new ConfirmDialog.Listener() {

                        @Override
                        public void onNegative() {
                        }

                        @Override
                        public void onPositive() {
                            new DeleteTask(context).execute();
                        }
                    });
        }
    }

    public class RestoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View version) {
            // Restores whatever is in selectedFiles when the button is pressed.
            restoreTask = new RestoreTask(context);
            restoreTask.execute();
        }
    }

    /**
     * Deletes each selected archive file and, only when the file delete succeeds, its database
     * record by key; an archive that cannot be deleted keeps its record and is listed again after
     * the reload.
     */
    public class DeleteTask extends AsyncTask<Void, Integer, Void> implements DialogInterface.OnCancelListener {
        public TextView percentText;
        public ProgressBar progressBar;
        public TextView numberText;
        public TextView totalText;
        /**
         * Counts successful deletes only, and drives the bar, the number text and the toast.
         */
        public int deletedCount = 0;

        public DeleteTask(Context context) {
            View view = View.inflate(context, LayoutIds3.file_dialog_horizental_progress, null);
            percentText = (TextView) view.findViewById(ResourceIds5.progress_horizen_percent);
            numberText = (TextView) view.findViewById(ResourceIds5.progress_horizen_percent_number);
            progressBar = (ProgressBar) view.findViewById(ResourceIds5.progress_horizen_progressbar);
            totalText = (TextView) view.findViewById(ResourceIds5.progress_horizen_percent_total);
            // selectedFiles must already hold the items when the task is built, because the total
            // and the bar's maximum are taken from it here, for example "/3" for three items.
            totalText.setText(StringUtils.newBuilder("/").append(selectedFiles.size()).toString());
            progressBar.setMax(selectedFiles.size());
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            progressDialog = new Dialog(context);
            StringUtils.setWindowBackground(progressDialog, android.R.color.transparent);
            progressDialog.setContentView(view);
            // The dialog cannot be dismissed by the user, so it stays until onPostExecute or
            // onCancelled closes it.
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            StringUtils.setWindowLayout(metrics.widthPixels, 13, 14,
                    progressDialog.getWindow(), LayoutParams.WRAP_CONTENT);
            progressDialog.setCancelable(false);
        }

        @Override
        public Void doInBackground(Void... arg0) {
            // A task cancelled before it runs deletes nothing.
            if (this.isCancelled()) {
                return null;
            }
            for (int i = 0; i < selectedFiles.size(); i++) {
                // File.delete returns false for a missing or locked file; such an item is skipped
                // without a count or a progress step.
                if (new File(selectedFiles.get(i).zipPath).delete()) {
                    FileDatabase.getInstance(getApplicationContext()).deleteByKey(selectedFiles.get(i).key);
                    deletedCount++;
                    publishProgress(deletedCount);
                }
            }
            return null;
        }

        @Override
        public void onCancelled() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            super.onCancelled();
        }

        @Override
        public void onPostExecute(Void result) {
            // Dismisses only while the dialog is showing, so this is harmless if onPause already
            // closed it.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The new scan runs in the background, so the refresh and the empty check below still
            // see the list from before the delete; the scan's own onPostExecute updates the view
            // when it finishes.
            loadTask = new LoadFilesTask();
            loadTask.execute();
            if (files == null) {
                files = new ArrayList<>();
            }
            adapter.notifyDataSetChanged();
            selectedFiles.clear();
            // Called after every delete run so that BackupManager3 gets the database with the
            // removed records.
            BackupManager3.backupFileDb(context);
            // The toast reports successes only, for example "2" when one of three files could not
            // be deleted.
            Toast.makeText(context, deletedCount + " " + getString(
                    StringIds2.folder_delete_complete),
                    Toast.LENGTH_SHORT).show();

            if (adapter.isEmpty() || files.size() == 0) {
                descriptionLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                descriptionLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(result);
        }

        @Override
        public void onPreExecute() {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            super.onPreExecute();
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
            // Integer division, so one of three deleted shows 33%; progress is published only from
            // inside the loop over a non-empty list, so the size is never zero here.
            percentText.setText(StringUtils.newBuilder("")
                    .append((deletedCount * 100) / selectedFiles.size()).append("%").toString());
            numberText.setText(Integer.toString(deletedCount));
            super.onProgressUpdate(values);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            this.cancel(true);
        }
    }

    /**
     * Extracts each selected archive, using password, into directory/name; if that fails, it
     * extracts again into the restore folder on external storage under the same name. The archive
     * is deleted, and the output folder passed to BmsUtils.scanFolder, only after an extraction
     * ends with status 0.
     */
    public class RestoreTask extends AsyncTask<Void, Object, Void> implements DialogInterface.OnCancelListener {
        public TextView percentText;
        public TextView percentNumberText;
        public TextView totalText;
        public TextView currentFileText;
        public ProgressBar countProgressBar;
        public ProgressBar fileProgressBar;
        public String currentFileName;
        /**
         * Increased at the start of each item, so it counts archives attempted, including ones
         * skipped or failed, and that number is what the final toast shows.
         */
        public int copiedCount = 0;

        public RestoreTask(Context context) {
            View view = View.inflate(context, LayoutIds3.file_dialog_progress, null);
            percentText = (TextView) view.findViewById(ResourceIds5.progress_horizen_percent);
            percentNumberText = (TextView) view.findViewById(ResourceIds5.progress_horizen_percent_number);
            countProgressBar = (ProgressBar) view.findViewById(ResourceIds5.progress_count_horizen_progressbar);
            fileProgressBar = (ProgressBar) view.findViewById(ResourceIds5.progress_file_horizen_progressbar);
            totalText = (TextView) view.findViewById(ResourceIds5.progress_horizen_percent_total);
            // The total shown is fixed when the task is built, so selectedFiles must be filled
            // first.
            totalText.setText(StringUtils.newBuilder("/").append(Integer.toString(selectedFiles.size())).toString());
            currentFileText = (TextView) view.findViewById(ResourceIds5.tv_current_file);
            currentFileText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            progressDialog = new Dialog(context);
            StringUtils.setWindowBackground(progressDialog, android.R.color.transparent);
            progressDialog.setContentView(view);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            StringUtils.setWindowLayout(metrics.widthPixels, 13, 14,
                    progressDialog.getWindow(), LayoutParams.WRAP_CONTENT);
            progressDialog.setCancelable(false);
        }

        @Override
        public Void doInBackground(Void... arg0) {
            try {
                // With an empty password nothing is extracted and onPostExecute still runs, so the
                // toast reports 0.
                if (this.isCancelled() || password.equals("")) {
                    return null;
                }
                boolean exception;
                for (int i = 0; i < selectedFiles.size(); i++) {
                    copiedCount = copiedCount + 1;
                    exception = false;
                    // Prefix for the progress line, so an entry "a.jpg" in "Photos" shows as
                    // "Photos/a.jpg".
                    String folderName = selectedFiles.get(i).name + "/";
                    File zipFile = new File(selectedFiles.get(i).zipPath);
                    File newFile = new File(
                            selectedFiles.get(i).directory + "/" + selectedFiles.get(i).name);

                    ConfigMerger zipFile2 = new ConfigMerger(zipFile);
                    try {
                        zipFile2.setPassword(password);
                    } catch (Exception e) {
                        File desFileDir = new File(newFile.getAbsolutePath());
                        continue;
                    }
                    // With this flag set, extract is followed by polling tracker.status, which
                    // stays 1 while work is running, instead of waiting for a single result.
                    zipFile2.runInThread = true;
                    try {
                        // The target folder is created first, so the extracted entries go into a
                        // folder named after the item.
                        newFile.mkdirs();
                        ProgressTracker progressMonitor = zipFile2.tracker;
                        zipFile2.extract(newFile.getAbsolutePath());
                        // status 1: extraction still running
                        while (progressMonitor.status == 1) {
                            currentFileName = folderName + progressMonitor.currentName;
                            // Overall percent is the share of archives already done plus this
                            // archive's share of the current one: for 4 archives, i = 1 and the
                            // current one at 50%, 100/4 = 25 plus 50/4 = 12 gives 37.
                            int count = (i * 100) / selectedFiles.size()
                                    + (progressMonitor.percent / selectedFiles.size());
                            publishProgress(progressMonitor.percent, count, copiedCount);
                            // Polls every 50 ms; each poll publishes the file percent, the overall
                            // percent and the attempt count.
                            SystemClock.sleep(50);
                            if (this.isCancelled()) {
                                progressMonitor.cancel();
                                break;
                            }
                        }
                        // On cancel, the entry that was being written is deleted and the task
                        // returns, so onCancelled runs and the archive stays in place.
                        if (this.isCancelled()) { // cancelled
                            File tempDirectory = new File(selectedFiles.get(i).directory + "/"
                                    + selectedFiles.get(i).name + "/" + progressMonitor.currentName);
                            BmsUtils.deleteFile(getApplicationContext(), tempDirectory);
                            return null;
                        }
                        if (progressMonitor.status != 0) { // not extracted: the archive stays, the card folder is tried
                            throw new ByteDecodeException("extraction failed");
                        }
                        // The archive is removed only after a complete extraction, so a failed
                        // restore never loses the only copy.
                        BmsUtils.deleteFile(context, zipFile);
                        BmsUtils.scanFolder(context, newFile);
                    } catch (RuntimeException exception1) {
                        exception1.printStackTrace();
                        exception = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        exception = true;
                    }
                    if (exception) {
                        // fall back to the restore folder on external storage
                        File desFileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ExampleRestore/");
                        // mkdirs succeeds or returns false without throwing, so an existing folder
                        // is fine.
                        desFileDir.mkdirs();
                        try {
                            File newfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                    + "/ExampleRestore/" + selectedFiles.get(i).name);
                            newfile.mkdirs();
                            // The same archive object and tracker are reused for the second
                            // extraction.
                            ProgressTracker progressMonitor = zipFile2.tracker;
                            zipFile2.extract(newfile.getAbsolutePath());
                            while (progressMonitor.status == 1) {
                                currentFileName = folderName + progressMonitor.currentName;
                                int count = (i * 100) / selectedFiles.size()
                                        + (progressMonitor.percent / selectedFiles.size());
                                publishProgress(progressMonitor.percent, count, copiedCount);
                                SystemClock.sleep(50);
                                if (this.isCancelled()) {
                                    break;
                                }
                            }
                            // On cancel during the fallback, the task deletes the folder at
                            // directory/name and stops.
                            if (this.isCancelled()) { // cancelled
                                File fil = new File(selectedFiles.get(i).directory
                                        + "/" + selectedFiles.get(i).name);
                                BmsUtils.deleteFile(getApplicationContext(), fil);
                                return null;
                            }

                            // When the fallback also fails, the error is only logged and the
                            // archive stays, so the next scan lists it again.
                            if (progressMonitor.status == 0) { // the archive goes once it is extracted
                                BmsUtils.deleteFile(context, zipFile);
                                BmsUtils.scanFolder(context, newfile);
                            }
                        } catch (RuntimeException exception1) {
                            exception1.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception exception1) {
                exception1.printStackTrace();
            }
            return null;
        }

        @Override
        public void onCancelled() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            super.onCancelled();
        }

        @Override
        public void onPostExecute(Void result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // As in DeleteTask, the refresh and empty check below run before this scan completes;
            // the scan's onPostExecute brings the view up to date.
            loadTask = new LoadFilesTask();
            loadTask.execute();
            if (files == null) {
                files = new ArrayList<>();
            }
            adapter.notifyDataSetChanged();
            selectedFiles.clear();

            if (adapter.isEmpty() || files.size() == 0) {
                descriptionLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                descriptionLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
            Toast.makeText(context, copiedCount + " " + getString(StringIds2.folder_restore_complete),
                    Toast.LENGTH_SHORT).show();
            super.onPostExecute(result);
        }

        @Override
        public void onPreExecute() {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            super.onPreExecute();
        }

        @Override
        public void onProgressUpdate(Object... values) {
            // The values were published as ints and boxed to Integer, so these casts unbox: index
            // 0 is the current archive's percent, 1 the overall percent, 2 the attempt count.
            fileProgressBar.setProgress((int) values[0]);
            countProgressBar.setProgress((int) values[1]);
            percentText.setText((int) values[1] + "%");
            // currentFileName is a field written by the worker thread just before each
            // publishProgress call, so it is read here rather than passed in values.
            currentFileText.setText(currentFileName);
            percentNumberText.setText(StringUtils.newBuilder("").append(values[2]).toString());
            super.onProgressUpdate(values);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            this.cancel(true);
        }
    }

    /**
     * Decrypts one archive with the Crypto library into a temporary file in a hidden folder on
     * external storage, publishing the running byte count; the constructor prepares that empty
     * file and the dialog.
     */
    public class DecryptTask extends AsyncTask<Void, Object, Void> implements DialogInterface.OnCancelListener {
        public TextView percentText;
        public ProgressBar progressBar;
        public TextView numberText;
        public TextView totalText;
        public File sourceFile, tempFile;

        public DecryptTask(Context context, FolderItem folderItem) {
            View view = View.inflate(context, LayoutIds3.file_dialog_horizental_progress, null);
            percentText = (TextView) view.findViewById(ResourceIds5.progress_horizen_percent);
            numberText = (TextView) view.findViewById(ResourceIds5.progress_horizen_percent_number);
            progressBar = (ProgressBar) view.findViewById(ResourceIds5.progress_horizen_progressbar);
            totalText = (TextView) view.findViewById(ResourceIds5.progress_horizen_percent_total);
            totalText.setVisibility(View.GONE);
            percentText.setVisibility(View.GONE);
            numberText.setVisibility(View.GONE);
            sourceFile = new File(folderItem.zipPath);
            // Every ".bk" in the name is dropped, so "notes.bk" is written as "notes" in the
            // temporary folder.
            String name = sourceFile.getName();
            if (name.contains(".bk")) {
                name = name.replace(".bk", "");
            }
            tempFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.bsbtempfile/" + name);
            // Any earlier temp file with this name is removed first so the output starts empty.
            tempFile.delete();
            try {
                tempFile.getParentFile().mkdirs();
                tempFile.createNewFile();
                // deleteOnExit only takes effect when the process exits normally.
                tempFile.deleteOnExit();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The bar's maximum is the size of the encrypted source, and onProgressUpdate sets
            // decrypted byte counts against it.
            progressBar.setMax((int) sourceFile.length());
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            progressDialog = new Dialog(context);
            StringUtils.setWindowBackground(progressDialog, android.R.color.transparent);
            progressDialog.setContentView(view);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            StringUtils.setWindowLayout(metrics.widthPixels, 13, 14,
                    progressDialog.getWindow(), LayoutParams.WRAP_CONTENT);
            progressDialog.setCancelable(false);
        }

        @Override
        public Void doInBackground(Void... arg0) {
            // With an empty password nothing is decrypted; onPostExecute still runs and scans
            // whatever is in the temp file.
            if (this.isCancelled() || password.equals("")) {
                return null;
            }

            try {
                // The key comes from KeyProvider built on password; the Crypto library decrypts
                // only if the same entity name was used when the data was encrypted, and this code
                // uses the empty name.
                Crypto crypto = new Crypto(new KeyProvider(context, password), new SystemNativeCryptoLibrary());
                if (crypto.isAvailable()) {
                    Entity entity = new Entity("");

                    BufferedOutputStream bOut = new BufferedOutputStream(new FileOutputStream(tempFile));
                    BufferedOutputStream out = new BufferedOutputStream(bOut);
                    InputStream decryptInputStream = crypto.getCipherInputStream(new FileInputStream(sourceFile),
                            entity);
                    byte[] buf = new byte[8192];
                    int bytes = 0;
                    long copied = 0;
                    do {
                        // read returns -1 at end of stream, which ends the do-while loop once the
                        // next check runs.
                        bytes = decryptInputStream.read(buf);
                        copied += bytes;

                        // Write data to the output
                        if (bytes > 0) {
                            out.write(buf, 0, bytes);
                        }
                        // Publishes the running total as an int, which onProgressUpdate sets as
                        // the bar's position.
                        publishProgress((int) copied);
                    } while (bytes > 0);
                    // Closing the outer stream flushes both buffer layers into the file.
                    out.close();
                    decryptInputStream.close();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // retry with the key stored in preferences
                try {
                    // The check is on the password field, not on the stored preference value,
                    // which may itself be empty.
                    if (!password.equals("")) {
                        // The second attempt builds its key from the value stored in AppPrefs
                        // under PrefKeys.PASSWORD.
                        Crypto crypto = new Crypto(new KeyProvider(context,
                                AppPrefs.getInstance(context).getString(PrefKeys.PASSWORD, "")),
                                new SystemNativeCryptoLibrary());
                        if (crypto.isAvailable()) {
                            Entity entity = new Entity("");

                            // Opening the stream again truncates the temp file, so bytes written
                            // by the failed first attempt are discarded.
                            BufferedOutputStream bOut = new BufferedOutputStream(new FileOutputStream(tempFile));
                            BufferedOutputStream out = new BufferedOutputStream(bOut);
                            InputStream decryptInputStream = crypto.getCipherInputStream(new FileInputStream(sourceFile),
                                    entity);
                            byte[] buf = new byte[8192];
                            int bytes = 0;
                            long copied = 0;
                            do {
                                bytes = decryptInputStream.read(buf);
                                copied += bytes;

                                // Write data to the output
                                if (bytes > 0) {
                                    out.write(buf, 0, bytes);
                                }
                                publishProgress((int) copied);
                            } while (bytes > 0);
                            out.close();
                            decryptInputStream.close();
                        }
                    }
                } catch (RuntimeException e1) {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onCancelled() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            super.onCancelled();
        }

        @Override
        public void onPostExecute(Void result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                FileUtils.scanFile(context, tempFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }

        @Override
        public void onPreExecute() {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            super.onPreExecute();
        }

        @Override
        public void onProgressUpdate(Object... values) {
            // values[0] is the running byte count, boxed from an int, so it unboxes to the bar's
            // position.
            progressBar.setProgress((int) values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            this.cancel(true);
        }
    }
}
