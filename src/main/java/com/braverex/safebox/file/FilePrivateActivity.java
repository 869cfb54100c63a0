/*
 * Lists the files kept in the vault directory and lets the user open, restore or delete them, each
 * through an AsyncTask with its own progress dialog. Each listing pass looks up every stored file
 * name in FileDbHelper to get its display name and restore path, and registers any unknown entry
 * there first. The tasks share the activity's files, selectedFiles, adapter and progressDialog
 * fields. DeleteTask and RestoreTask walk selectedFiles, clear it, and then rebuild files through
 * loadFiles. OpenFileTask and RestoreTask decrypt with a Crypto instance keyed from passKey, which
 * onCreate sets before any task can run.
 */
package com.braverex.safebox.file;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppPrefs;
import unnamed.AppRefresher;
import unnamed.AppUtils;
import unnamed.BackClickListener3;
import unnamed.BackupManager3;
import unnamed.CancelClickListener3;
import unnamed.DeleteClickListener2;
import unnamed.DrawableRes4;
import unnamed.FileDbHelper;
import unnamed.FileInfo;
import unnamed.FileUtils;
import unnamed.ItemClickListener3;
import unnamed.ItemLongClickListener2;
import unnamed.KeyProvider;
import unnamed.LayoutIds3;
import unnamed.PrefKeys;
import unnamed.RestoreClickListener2;
import unnamed.ResourceIds5;
import unnamed.StringIds2;
import unnamed.StringUtils;

/**
 * Class dung de hien thi file private.
 */
public class FilePrivateActivity extends Activity {
    /**
     * Built in onCreate but attached to listView only when LoadFilesTask finishes. It reads the
     * files field directly, so code may replace that list and then call notifyDataSetChanged.
     */
    public FileAdapter adapter;
    /**
     * Rows shown by the adapter. LoadFilesTask refills this list in place, while DeleteTask and
     * RestoreTask replace it with the result of loadFiles.
     */
    public List<FileItem> files = new ArrayList<>();
    /**
     * Items picked in edit mode. DeleteTask and RestoreTask walk this field rather than their
     * constructor argument, and both clear it when they finish.
     */
    public List<FileItem> selectedFiles = new ArrayList<>();
    public RelativeLayout descriptionLayout;
    public LinearLayout addEditHelpLayout, restoreDeleteLayout;
    public AppPrefs settings;
    public Button restoreButton;
    /**
     * Shared by every task. Each task constructor overwrites it with its own dialog, so onPause
     * and the task callbacks dismiss whichever dialog was created last.
     */
    public Dialog progressDialog = null;
    /**
     * Filled in onCreate. OpenFileTask and RestoreTask read it inside doInBackground and skip
     * decryption entirely while it is empty.
     */
    public String passKey = "";
    /**
     * Held so onPause can cancel a running open. restoreTask below is held for the same reason.
     */
    public OpenFileTask openTask = null;
    public RestoreTask restoreTask = null;
    /**
     * Replaced on every reload, because one AsyncTask instance can execute only once.
     */
    public LoadFilesTask loadTask;
    public ListView listView;
    /**
     * 0 while browsing, 1 while selecting. onClickEdit flips it, and getView shows checkboxes only
     * at 1.
     */
    public int editMode = 0;
    /**
     * Set to this activity in onCreate. The tasks use it for the key provider, toasts and the
     * database backup call.
     */
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = AppPrefs.getInstance(this);
        // Read once per creation. The tasks pick up the value when their background work runs, not
        // when they are constructed.
        passKey = new String(AppCompatDelegateImpl.j.d(this));
        context = this;
        setContentView(LayoutIds3.layout_main_notice_listview_not_home);
        addEditHelpLayout = (LinearLayout) findViewById(ResourceIds5.ll_layout_add_edit_help);
        descriptionLayout = (RelativeLayout) findViewById(
                ResourceIds5.layout_description);
        restoreDeleteLayout = (LinearLayout) findViewById(ResourceIds5.ll_layout_restore_delete_cancel);
        // set description
        TextView description = (TextView) findViewById(ResourceIds5.description_tv);
        // The string is parsed as HTML, so its markup is rendered rather than shown as literal
        // text.
        description.setText(Html.fromHtml(getString(StringIds2.file_description)));
        //set title
        TextView tv = (TextView) findViewById(ResourceIds5.tv_banner_bms_notice_title);
        tv.setText(getString(StringIds2.file_private));
        ImageView banner = (ImageView) findViewById(ResourceIds5.iv_banner_bms_notice_bg_title);
        banner.setBackground(getResources().getDrawable(DrawableRes4.bg_safe_box_file_title));
        ImageButton ib = (ImageButton) findViewById(
                ResourceIds5.ib_banner_bms_notice_back);
        ib.setOnClickListener(new BackClickListener3(this));
        restoreButton = (Button) findViewById(
                ResourceIds5.b_layout_restore_delete_cancel_restore);
        restoreButton.setOnClickListener(
                new RestoreClickListener2(this));
        Button deleteButton = (Button) findViewById(
                ResourceIds5.b_layout_restore_delete_cancel_delete);
        deleteButton.setOnClickListener(
                new DeleteClickListener2(this));
        Button cancelButton = (Button) findViewById(
                ResourceIds5.b_layout_restore_delete_cancel_cancel);
        cancelButton.setOnClickListener(
                new CancelClickListener3(this));
        // FileAdapter ignores the list passed here and always reads the activity's files field.
        adapter = new FileAdapter(files);
        listView = (ListView) findViewById(ResourceIds5.lv_layout_main_listview_content);
        listView.setOnItemClickListener(
                new ItemClickListener3(this));
        listView.setOnItemLongClickListener(
                new ItemLongClickListener2(this));
        // onResume, which follows onCreate, starts another load only if this one is no longer
        // RUNNING. A load that finishes quickly can therefore be followed by a second one at
        // startup.
        loadTask = new LoadFilesTask();
        loadTask.execute();
    }

    @Override
    public void onResume() {
        // The status check keeps two loads from filling the list at once. A pending or finished
        // task is replaced by a fresh instance.
        if (loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            loadTask = new LoadFilesTask();
            loadTask.execute();
        }
        AppRefresher.refresh(getApplicationContext());
        AppUtils.finishIfNotActivated(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Only the open and restore tasks are kept in fields, so a running DeleteTask is not
        // cancelled here. cancel(true) also interrupts the worker thread.
        super.onPause();
        if (openTask != null && openTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            openTask.cancel(true);
        }
        if ((restoreTask != null)
                && restoreTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            restoreTask.cancel(true);
        }
        // Hides whichever dialog a task created last, including one that belongs to a DeleteTask
        // that keeps running.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Opens the import screen and finishes this one, so this screen is not left in the back stack
     * beneath the import screen.
     */
    public void onClickAdd(View v) {
        Intent intent = new Intent(FilePrivateActivity.this,
                FilePrivateImportActivity.class);
        startActivity(intent);
        finish();
    }

    public void onClickHelp(View v) {
        AppUtils.showDialogWithFlag(this, "",
                getString(StringIds2.help_private_file), true);
    }

    public void onClickEdit(View v) {
        if (this.editMode == 0) {
            this.editMode = 1;
            addEditHelpLayout.setVisibility(View.GONE);
            restoreDeleteLayout.setVisibility(View.VISIBLE);
        } else {
            this.editMode = 0;
            addEditHelpLayout.setVisibility(View.VISIBLE);
            restoreDeleteLayout.setVisibility(View.GONE);
        }
        // The refresh makes getView redraw every row, which shows or hides each checkbox for the
        // new mode.
        adapter.notifyDataSetChanged();
    }

    /**
     * Adapter over the activity's files field. Positions map one to one onto that list, and the
     * item id is simply the position.
     */
    public class FileAdapter extends BaseAdapter {
        public FileAdapter(List<FileItem> files) {
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int index) {
            return files.get(index);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            // A fresh holder is made on every call, but it is replaced by the tagged holder
            // whenever a row view is recycled.
            ViewHolder holder = new ViewHolder();
            // Rows are inflated once, and their child views are cached in the tag so recycled rows
            // skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(FilePrivateActivity.this,
                        LayoutIds3.row_file_private, null);
                holder.iconView = (ImageView) convertView
                        .findViewById(ResourceIds5.iv_row_file_private_icon);
                holder.nameView = (TextView) convertView
                        .findViewById(ResourceIds5.tv_row_file_private_file_name);
                holder.checkBox = (CheckBox) convertView
                        .findViewById(ResourceIds5.cb_row_file_private_check_box);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (files.get(index) != null) {
                // Every FileItem built in this file keeps type at its default of 0, so those rows
                // take an icon chosen by FileUtils from the display name. A type of 3 shows the
                // unknown icon, and any other value shows a folder.
                if (files.get(index).type == 0) {
                    try {
                        holder.iconView.setBackgroundResource(FileUtils.getIconResource(
                                files.get(index).displayName));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // If the lookup fails, the row still gets the generic file icon.
                        holder.iconView.setBackgroundResource(DrawableRes4.file);
                    }
                } else if (files.get(index).type == 3) {
                    holder.iconView.setBackgroundResource(DrawableRes4.unknown);
                } else {
                    holder.iconView.setBackgroundResource(DrawableRes4.folder);
                }
                holder.nameView.setText(files.get(index).displayName);
            }
            // A recycled row may carry another item's checked state, so both branches set it
            // explicitly. In edit mode the checkbox shows the item's selected flag; otherwise it
            // is unchecked and hidden.
            if (editMode == 1) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(files.get(index).selected);
            } else {

                holder.checkBox.setVisibility(View.GONE);
                holder.checkBox.setChecked(false);
            }
            return convertView;
        }

        /**
         * Cached child views of one row, stored in that row's tag.
         */
        public class ViewHolder {
            public ImageView iconView;
            public TextView nameView;
            public CheckBox checkBox;
        }

    }

    /**
     * Synchronous rebuild of the vault listing, called from the tasks' onPostExecute on the main
     * thread. Returns null when the directory lookup gives null and an empty list when the
     * directory has no entries. Otherwise it returns one item per entry, skipping any entry whose
     * processing throws.
     */
    public List<FileItem> loadFiles(Context context) {
        List<FileItem> files = new ArrayList<>();
        File dir = AppCompatDelegateImpl.j.e(context);
        if (dir == null) {
            // Callers treat null as an empty listing and substitute a new list.
            return null;
        }
        File[] array = dir.listFiles();
        // listFiles returns null when the path is not a readable directory, and that case is
        // handled like an empty folder.
        if (array == null || array.length <= 0) {
            return files;
        }
        for (int i = 0; i < array.length; i++) {
            try {
                FileItem item = new FileItem();
                File file = array[i];
                String storedName = file.getName();
                // The entry's on-disk name is the key into the file database. A hit supplies the
                // display name, the restore path and the stored name.
                FileInfo fileMapping = FileDbHelper.getInstance(this).getFileInfo(storedName);
                if (fileMapping != null) {
                    item.displayName = fileMapping.displayName;
                    item.filePath = file.getAbsolutePath();
                    item.size = file.length();
                    item.restorePath = fileMapping.restorePath;
                    item.fileName = fileMapping.storedName;
                    files.add(item);
                } else {
                    // An unknown entry is registered in the database before it is listed, so later
                    // loads take the mapped branch above.
                    FileInfo f = new FileInfo();
                    f.displayName = file.getName();
                    // replace removes every occurrence of .bk, not only the suffix. For example,
                    // x.bkup.bk becomes xup.
                    if (file.getName().endsWith(".bk")) {
                        f.displayName = file.getName().replace(".bk", "");
                    }
                    f.filePath = file.getAbsolutePath();
                    // The default restore target here is the external storage root plus the
                    // display name. LoadFilesTask stores a different default for the same kind of
                    // entry.
                    f.restorePath = Environment.getExternalStorageDirectory()
                            .getAbsolutePath()
                            + "/" + f.displayName;
                    f.size = String.valueOf(file.length());
                    f.storedName = file.getName();
                    FileDbHelper.getInstance(this).insertFileInfo(f);
                    FileItem file1 = new FileItem();
                    file1.displayName = f.displayName;
                    if (file1.displayName.endsWith(".bk")) {
                        file1.displayName = file.getName().replace(".bk", "");
                    }
                    file1.filePath = file.getAbsolutePath();
                    file1.size = file.length();
                    file1.restorePath = f.restorePath;
                    file1.fileName = f.storedName;
                    files.add(file1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return files;
    }

    /**
     * Deletes the selected vault files and their database rows on a worker thread, with a
     * count-based progress dialog built in the constructor.
     */
    public class DeleteTask extends AsyncTask<Void, Integer, Void>
            implements DialogInterface.OnCancelListener {
        public TextView percentText, numberText, totalText;
        public ProgressBar progressBar;
        public int deletedCount = 0;
        public int total;

        @SuppressLint("InflateParams")
        public DeleteTask(Context context, List<FileItem> selectedFiles) {
            View dialogLayout = View.inflate(context,
                    LayoutIds3.file_dialog_horizental_progress, null);
            percentText = (TextView) dialogLayout
                    .findViewById(ResourceIds5.progress_horizen_percent);
            numberText = (TextView) dialogLayout
                    .findViewById(ResourceIds5.progress_horizen_percent_number);
            progressBar = (ProgressBar) dialogLayout
                    .findViewById(ResourceIds5.progress_horizen_progressbar);
            totalText = (TextView) dialogLayout
                    .findViewById(ResourceIds5.progress_horizen_percent_total);
            total = selectedFiles.size();
            totalText.setText(StringUtils.newBuilder("").append(total).toString());
            progressBar.setMax(selectedFiles.size());
            int mScreenWidth = getResources().getDisplayMetrics().widthPixels;
            progressDialog = new Dialog(context);
            StringUtils.setWindowBackground(progressDialog, android.R.color.transparent);
            progressDialog.setContentView(dialogLayout);
            // Back presses and outside taps cannot dismiss the dialog while the task runs.
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            StringUtils.setWindowLayout(mScreenWidth, 13, 14,
                    progressDialog.getWindow(), LinearLayout.LayoutParams.WRAP_CONTENT);
            progressDialog.setCancelable(false);
        }

        @Override
        public Void doInBackground(Void... params) {
            // Cancellation is checked once, before the loop starts, so a cancel that arrives later
            // does not stop the remaining deletions.
            if (!isCancelled()) {
                for (int i = 0; i < selectedFiles.size(); i++) {
                    new File(selectedFiles.get(i).filePath).delete();
                    FileDbHelper.getInstance(getApplicationContext())
                            .deleteByStoredName(selectedFiles.get(i).fileName);
                    deletedCount++;
                    // Each step hands the running count to onProgressUpdate on the main thread,
                    // which moves the bar one unit toward total.
                    publishProgress(deletedCount);
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The list is rebuilt from disk on the main thread. The adapter reads the replaced
            // files field, so notifyDataSetChanged is enough to show the result.
            files = loadFiles(getApplicationContext());
            if (files == null) {
                files = new ArrayList<>();
            }
            adapter.notifyDataSetChanged();
            selectedFiles.clear();
            BackupManager3.backupFileDb(context);
            Toast.makeText(context, deletedCount + " " + getString(
                            StringIds2.file_delete_complete),
                    Toast.LENGTH_SHORT).show();
            // An empty vault swaps the list for the description panel.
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
            // Passes deletedCount times 100 together with total to the helper. With 3 of 4 files
            // deleted, those values are 300 and 4.
            StringUtils.setPercentText(deletedCount * 100, total,
                    StringUtils.newBuilder(""), "%", percentText);
            numberText.setText(Integer.toString(deletedCount));
            super.onProgressUpdate(values);
        }

        /**
         * A cancelled task never reaches onPostExecute, so only the dialog closes. Files already
         * deleted stay deleted, and the list is not reloaded.
         */
        @Override
        public void onCancelled() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            super.onCancelled();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // When invoked as a dialog cancel listener, this stops the task and interrupts its
            // worker thread.
            this.cancel(true);
        }
    }

    /**
     * Decrypts one vault file into a private temp file, then hands that file to FileUtils.openFile
     * on the main thread.
     */
    public class OpenFileTask extends AsyncTask<Void, Integer, Void>
            implements DialogInterface.OnCancelListener {
        public TextView percentText, numberText, totalText;
        public ProgressBar progressBar;
        public File sourceFile, tempFile;

        @SuppressLint("InflateParams")
        public OpenFileTask(Context context, FileItem item) {
            View dialogLayout = View.inflate(context,
                    LayoutIds3.file_dialog_horizental_progress, null);
            percentText = (TextView) dialogLayout
                    .findViewById(ResourceIds5.progress_horizen_percent);
            numberText = (TextView) dialogLayout
                    .findViewById(ResourceIds5.progress_horizen_percent_number);
            progressBar = (ProgressBar) dialogLayout
                    .findViewById(ResourceIds5.progress_horizen_progressbar);
            totalText = (TextView) dialogLayout
                    .findViewById(ResourceIds5.progress_horizen_percent_total);
            // An open shows only the bar; the count and percent texts are hidden.
            totalText.setVisibility(View.GONE);
            percentText.setVisibility(View.GONE);
            numberText.setVisibility(View.GONE);
            sourceFile = new File(item.filePath);
            String tempFileName = sourceFile.getName();
            // Every .bk is removed from the name, so report.pdf.bk becomes report.pdf and keeps
            // its real extension for the viewer.
            if (tempFileName.contains(".bk")) {
                tempFileName = tempFileName.replace(".bk", "");
            }
            // Decrypted into the app's own files; the viewer reads it through the FileProvider.
            tempFile = new File(getFilesDir()
                    .getAbsolutePath() + "/.bsbtempfile/" + tempFileName);
            tempFile.delete();
            try {
                tempFile.getParentFile().mkdirs();
                tempFile.createNewFile();
                tempFile.deleteOnExit();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The bar is scaled to the byte length of the stored file, while progress counts
            // decrypted bytes. Lengths above Integer.MAX_VALUE wrap when cast to int.
            progressBar.setMax((int) sourceFile.length());
            int mScreenWidth = getResources().getDisplayMetrics().widthPixels;
            progressDialog = new Dialog(context);
            StringUtils.setWindowBackground(progressDialog, android.R.color.transparent);
            progressDialog.setContentView(dialogLayout);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            StringUtils.setWindowLayout(mScreenWidth, 13, 14,
                    progressDialog.getWindow(), LinearLayout.LayoutParams.WRAP_CONTENT);
            progressDialog.setCancelable(false);
        }

        @Override
        public Void doInBackground(Void... params) {
            // An empty passKey or an early cancel skips decryption. That leaves the empty temp
            // file made by the constructor, which onPostExecute still opens.
            if (!isCancelled() && !passKey.equals("")) {
                OutputStream os = null;
                InputStream is = null;
                try {
                    Crypto crypto = new Crypto(
                            new KeyProvider(FilePrivateActivity.this.context,
                                    passKey),
                            new SystemNativeCryptoLibrary());
                    // Check for whether the crypto functionality is available
                    // This might fail if Android does not load libaries
                    // correctly.
                    if (crypto.isAvailable()) {
                        // If isAvailable is false, nothing is written and the temp file stays
                        // empty.
                        Entity entity = new Entity("");
                        OutputStream bos = new BufferedOutputStream(
                                new FileOutputStream(tempFile));
                        os = new BufferedOutputStream(bos);
                        is = crypto.getCipherInputStream(new FileInputStream(sourceFile), entity);
                        byte[] buffer = new byte[8 * 1024];
                        long read = 0;
                        int totalRead = 0;
                        // read returns -1 at end of stream. The loop writes only positive counts,
                        // publishes the running total after each read, and stops at end of stream
                        // or on cancel.
                        do {
                            totalRead = is.read(buffer);
                            read += totalRead;
                            if (totalRead > 0) {
                                os.write(buffer, 0, totalRead);
                            }
                            publishProgress((int) read);
                        } while (!isCancelled() && totalRead > 0);

                        // Closing os flushes both buffered layers into tempFile before
                        // onPostExecute opens it.
                        os.close();
                        is.close();
                        bos.close();
                        is.close();
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    // Retry with the key kept in the preferences
                    try {
                        // The retry opens a new FileOutputStream, which truncates tempFile, so
                        // bytes written by the failed pass are discarded.
                        Crypto crypto = new Crypto(
                                new KeyProvider(FilePrivateActivity.this.context,
                                        settings.getString(PrefKeys.PASS_KEY, "")),
                                new SystemNativeCryptoLibrary());
                        // Check for whether the crypto functionality is
                        // available
                        // This might fail if Android does not load libaries
                        // correctly.
                        if (crypto.isAvailable()) {
                            Entity entity = new Entity("");
                            OutputStream bos = new BufferedOutputStream(
                                    new FileOutputStream(tempFile));
                            os = new BufferedOutputStream(bos);
                            is = crypto.getCipherInputStream(new FileInputStream(sourceFile), entity);
                            byte[] buffer = new byte[8 * 1024];
                            long read = 0;
                            int totalRead = 0;
                            do {
                                totalRead = is.read(buffer);
                                read += totalRead;
                                if (totalRead > 0) {
                                    os.write(buffer, 0, totalRead);
                                }
                                publishProgress((int) read);
                            } while (!isCancelled() && totalRead > 0);

                            os.close();
                            is.close();
                            bos.close();
                            is.close();
                        }
                    } catch (Exception e1) {
                    }
                }
            }
            // Both attempts end here whether or not they wrote anything, and any failure of the
            // retry is swallowed.
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                // Runs on the main thread after decryption. An IOException from opening the file
                // is only logged.
                FileUtils.openFile(FilePrivateActivity.this, tempFile);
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
        public void onProgressUpdate(Integer... values) {
            // values[0] is the running count of decrypted bytes, cast to int.
            progressBar.setProgress(values[0]);
            super.onProgressUpdate(values);
        }

        /**
         * A cancelled open never reaches onPostExecute, so nothing is opened. The partial temp
         * file stays until an open of the same name deletes it or the VM exits.
         */
        @Override
        public void onCancelled() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            super.onCancelled();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            this.cancel(true);
        }
    }

    /**
     * Decrypts each selected file back to its restore path, then removes it from the vault and the
     * database. Two bars show progress within the current file and across all files.
     */
    public class RestoreTask extends AsyncTask<Void, Integer, Void>
            implements DialogInterface.OnCancelListener {
        public TextView percentText, percentNumberText, totalText,
                currentFileText;
        /**
         * Counts files fully written and closed. It is shown in the dialog and in the final toast.
         */
        public int restoredCount;
        public ProgressBar countProgressBar;
        public ProgressBar fileProgressBar;
        public List<FileItem> items;
        /**
         * Written by the worker thread and read by onProgressUpdate to label the file in progress.
         */
        public String currentName;

        @SuppressLint("InflateParams")
        public RestoreTask(Context context, List<FileItem> selectedFiles) {
            this.items = selectedFiles;
            restoredCount = 0;
            View dialogLayout = View.inflate(context,
                    LayoutIds3.file_dialog_progress, null);
            percentText = (TextView) dialogLayout
                    .findViewById(ResourceIds5.progress_horizen_percent);
            // progress count number text
            percentNumberText = (TextView) dialogLayout
                    .findViewById(ResourceIds5.progress_horizen_percent_number);
            countProgressBar = (ProgressBar) dialogLayout
                    .findViewById(ResourceIds5.progress_count_horizen_progressbar);
            fileProgressBar = (ProgressBar) dialogLayout
                    .findViewById(ResourceIds5.progress_file_horizen_progressbar);
            totalText = (TextView) dialogLayout
                    .findViewById(ResourceIds5.progress_horizen_percent_total);
            // The total is shown as a slash followed by the count, for example /5, after the
            // running restored number.
            totalText.setText(StringUtils.newBuilder("/").append(Integer.toString(items.size())).toString());
            currentFileText = (TextView) dialogLayout.findViewById(ResourceIds5.tv_current_file);
            int mScreenWidth = getResources().getDisplayMetrics().widthPixels;
            progressDialog = new Dialog(context);
            StringUtils.setWindowBackground(progressDialog, android.R.color.transparent);
            progressDialog.setContentView(dialogLayout);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            StringUtils.setWindowLayout(mScreenWidth, 13, 14,
                    progressDialog.getWindow(), LinearLayout.LayoutParams.WRAP_CONTENT);
            progressDialog.setCancelable(false);
        }

        @Override
        public Void doInBackground(Void... params) {
            int i = 0;
            Crypto crypto;
            // One Crypto instance serves every file. With an empty passKey or an unavailable
            // native library, nothing is restored and the toast reports 0.
            if (!isCancelled() && !passKey.equals("")) {
                crypto = new Crypto(
                        new KeyProvider(context, passKey),
                        new SystemNativeCryptoLibrary());
                if (crypto.isAvailable()) {
                    for (i = 0; i < selectedFiles.size(); i++) {
                        String inPath = selectedFiles.get(i).filePath;
                        File inFile = new File(inPath);
                        String outPath = selectedFiles.get(i).restorePath;
                        File outfile = new File(outPath);
                        currentName = selectedFiles.get(i).displayName;
                        // Set when the first pass throws, which sends this file through the
                        // fallback pass below.
                        boolean isFirst = false;
                        // Stored length, used as the denominator of the per-file percent.
                        long size = inFile.length();
                        try {
                            Entity entity = new Entity("");
                            // FileOutputStream creates or truncates the destination. A missing
                            // parent folder or a denied write throws here and sends the file to
                            // the fallback.
                            FileOutputStream out = new FileOutputStream(outfile);
                            OutputStream bos = new BufferedOutputStream(out);
                            OutputStream os = new BufferedOutputStream(bos);
                            FileInputStream in = new FileInputStream(inFile);
                            InputStream cis = crypto.getCipherInputStream(in, entity);
                            byte[] buffer = new byte[8 * 1024];
                            long read = 0;
                            int totalRead;
                            do {
                                totalRead = cis.read(buffer);
                                read += totalRead;
                                if (totalRead > 0) {
                                    os.write(buffer, 0, totalRead);
                                }
                                // A size of 0 fixes the percent at 100, which avoids dividing by
                                // zero. Example: for file 2 of 4 (i = 1) at 50 percent, percent1 =
                                // 100/4 + 50/4 = 25 + 12 = 37 overall.
                                int percent = size > 0 ? (int) ((read * 100) / size) : 100;
                                int percent1 = ((i * 100) / selectedFiles.size())
                                        + (percent / selectedFiles.size());
                                publishProgress(percent, percent1, restoredCount);
                            } while (!isCancelled() && totalRead > 0);
                            // A cancel returns at once, before the cleanup below, so the source
                            // file and its database row are kept.
                            if (isCancelled()) {
                                return null;
                            }
                            // The streams close before the source is deleted, so the restored copy
                            // is complete first.
                            os.close();
                            cis.close();
                            in.close();
                            bos.close();
                            // The vault copy and its database row are removed only after a full
                            // write.
                            restoredCount++;
                            inFile.delete();
                            FileDbHelper
                                    .getInstance(getApplicationContext())
                                    .deleteByStoredName(
                                            selectedFiles.get(i).fileName);
                            // Example: after 3 of 4 files, donePercent = 300/4 = 75.
                            int donePercent = (restoredCount * 100) / selectedFiles.size();
                            publishProgress(100, donePercent, restoredCount);
                            AppUtils.scanFileSingle(context, outfile);
                        } catch (RuntimeException e) {
                            // Any exception in the first pass, not only one from opening the
                            // destination, sends the file to the fallback.
                            e.printStackTrace();
                            isFirst = true;
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            isFirst = true;
                        }
                        // The original location could not be written, restore into the fallback folder
                        if (isFirst) {
                            File restoreFolder = new File(
                                    StringUtils.buildPath(new StringBuilder(), "/VaultRestore/"));
                            restoreFolder.mkdirs();
                            // The fallback destination is VaultRestore under the external storage
                            // root, keeping the display name. An existing file with that name is
                            // overwritten.
                            outPath = Environment
                                    .getExternalStorageDirectory()
                                    .getAbsolutePath()
                                    + "/VaultRestore/"
                                    + selectedFiles.get(i).displayName;
                            outfile = new File(outPath);
                            try {
                                Entity entity = new Entity(
                                        "");
                                FileOutputStream out = new FileOutputStream(outfile);
                                OutputStream bos = new BufferedOutputStream(out);
                                OutputStream os = new BufferedOutputStream(bos);
                                FileInputStream in = new FileInputStream(inFile);
                                InputStream cis = crypto.getCipherInputStream(in,
                                        entity);
                                byte[] buffer = new byte[8 * 1024];
                                long read = 0;
                                int totalRead;
                                do {
                                    totalRead = cis.read(buffer);
                                    read += totalRead;
                                    if (totalRead > 0) {
                                        os.write(buffer, 0, totalRead);
                                    }
                                    int percent = size > 0 ? (int) ((read * 100) / size) : 100;
                                    int percent1 = ((i * 100) / selectedFiles.size())
                                            + (percent / selectedFiles.size());
                                    publishProgress(percent, percent1, restoredCount);
                                } while (totalRead > 0);
                                os.close();
                                cis.close();
                                in.close();
                                bos.close();
                                restoredCount++;
                                inFile.delete();
                                FileDbHelper
                                        .getInstance(getApplicationContext())
                                        .deleteByStoredName(
                                                selectedFiles.get(i).fileName);
                                int donePercent = (restoredCount * 100) / selectedFiles.size();
                                publishProgress(100, donePercent, restoredCount);
                                AppUtils.scanFileSingle(context, outfile);
                            } catch (RuntimeException e) {
                                // A failure here is only logged, and the loop goes on with the
                                // next file. restoredCount advances only once a copy has been
                                // written and closed.
                                e.printStackTrace();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Reloads on the main thread so restored entries drop out of the list. The adapter
            // picks up the replaced field.
            files = loadFiles(getApplicationContext());
            if (files == null) {
                files = new ArrayList<>();
            }
            adapter.notifyDataSetChanged();
            selectedFiles.clear();
            BackupManager3.backupFileDb(context);
            Toast.makeText(context, restoredCount + " " + getString(
                            StringIds2.file_restore_complete),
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
            // The values are the per-file percent, the overall percent and the restored count, in
            // the order passed to publishProgress.
            fileProgressBar.setProgress(values[0]);
            countProgressBar.setProgress(values[1]);
            percentText.setText(values[1] + "%");
            currentFileText.setText(currentName);
            percentNumberText.setText(StringUtils.newBuilder("").append(values[2]).toString());
            super.onProgressUpdate(values);
        }

        /**
         * A cancelled restore closes the dialog without reloading. Files restored before the
         * cancel stay listed until the next load.
         */
        @Override
        public void onCancelled() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            super.onCancelled();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            this.cancel(true);
        }
    }

    /**
     * Builds the listing on a worker thread into its own list and copies it into files only in
     * onPostExecute. The adapter's list is therefore changed only on the main thread.
     */
    public class LoadFilesTask extends AsyncTask<Void, Integer, Void>
            implements DialogInterface.OnCancelListener {
        /**
         * Belongs to one run; each new task starts with an empty list.
         */
        public List<FileItem> loaded = new ArrayList<>();

        @Override
        public Void doInBackground(Void... params) {
            if (!isCancelled()) {
                File dir = AppCompatDelegateImpl.j.e(context);
                if (dir == null) {
                    // With no directory or no entries, onPostExecute still runs and clears the
                    // shown list.
                    return null;
                }
                File[] array = dir.listFiles();
                if (array == null || array.length <= 0) {
                    return null;
                }
                for (File file : array) {
                    try {
                        FileItem item = new FileItem();
                        String storedName = file.getName();
                        FileInfo fileMapping = FileDbHelper.getInstance(getApplicationContext())
                                .getFileInfo(storedName);
                        if (fileMapping != null) {
                            item.displayName = fileMapping.displayName;
                            item.filePath = file.getAbsolutePath();
                            item.size = file.length();
                            item.restorePath = fileMapping.restorePath;
                            item.fileName = fileMapping.storedName;
                            loaded.add(item);
                            // publishProgress with no values only triggers notifyDataSetChanged.
                            // files has not changed yet at this point, so the rows appear only at
                            // the end.
                            publishProgress();
                        } else {
                            FileInfo f = new FileInfo();
                            f.displayName = file.getName();
                            if (file.getName().endsWith(".bk")) {
                                f.displayName = file.getName().replace(".bk", "");
                            }
                            f.filePath = file.getAbsolutePath();
                            f.restorePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                                    + "/VaultRestore/" + f.displayName;
                            f.size = String.valueOf(file.length());
                            f.storedName = file.getName();
                            FileDbHelper.getInstance(getApplicationContext()).insertFileInfo(f);
                            FileItem file1 = new FileItem();
                            file1.displayName = f.displayName;
                            if (file1.displayName.endsWith(".bk")) {
                                file1.displayName = file.getName().replace(".bk", "");
                            }
                            file1.filePath = file.getAbsolutePath();
                            file1.size = file.length();
                            file1.restorePath = f.restorePath;
                            file1.fileName = f.storedName;
                            loaded.add(file1);
                            publishProgress();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Clearing and then adding keeps the same list object that the adapter reads.
            files.clear();
            files.addAll(loaded);
            // The adapter is attached after the first load and again after every later load, which
            // resets the list to its top.
            listView.setAdapter(adapter);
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
        public void onProgressUpdate(Integer... values) {
            adapter.notifyDataSetChanged();
            super.onProgressUpdate(values);
        }

        /**
         * A cancelled load never reaches onPostExecute, so the list keeps its previous contents.
         */
        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            this.cancel(true);
        }
    }

    /**
     * One vault entry as shown in the list. filePath is the stored file, restorePath is where
     * restore writes it, fileName is the database key and displayName is the shown name.
     */
    public class FileItem {
        public String filePath, restorePath;
        /**
         * Drives the row checkbox while editMode is 1.
         */
        public boolean selected = false;
        /**
         * Length in bytes of the stored file, not of its decrypted content.
         */
        public long size;
        /**
         * Chooses the row icon in getView. Every loader in this file leaves it at 0.
         */
        public int type;
        public String displayName;
        public String fileName;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 turns off the exit animation. This applies to every finish call, including
        // those from onClickAdd and onBackPressed.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // The super call already finishes the activity; the extra finish call goes through the
        // override above.
        super.onBackPressed();
        this.finish();
    }

}
