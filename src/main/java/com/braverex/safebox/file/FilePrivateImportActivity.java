/*
 * Lets the user browse device storage, pick files, and move each picked file into a private folder
 * as an encrypted copy. Each copy is recorded in a file database. Browsing works by starting a new
 * instance of this activity with a "path" extra for each folder. listFiles builds the FileItem
 * rows, and FileListAdapter draws them from the same fileItems list. Tapping a file toggles its
 * checked flag and updates the import button. The import button copies the checked rows into
 * selectedItems and starts ImportTask, which encrypts each file on a background thread while a
 * progress dialog shows per-file and overall percentages.
 */
package com.braverex.safebox.file;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.AppCompatDelegateImpl;

import com.facebook.crypto.Crypto;
import com.facebook.crypto.Entity;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import unnamed.BkavUtils;
import unnamed.OpenPrivateFilesListener;
import unnamed.FileInfo;
import unnamed.FileUtils;
import unnamed.StorageLocation;
import unnamed.StringUtils;
import unnamed.FileDbHelper;
import unnamed.BmsUtils;
import unnamed.BackupManager3;
import unnamed.DrawableRes4;
import unnamed.ResourceIds5;
import unnamed.LayoutIds3;
import unnamed.StringIds2;
import unnamed.KeyProvider;
import unnamed.BackPressClickListener;

/**
 * fileItems is the same list object the adapter reads, so changing a FileItem's checked flag and
 * calling notifyDataSetChanged is enough to redraw the row.
 */
public class FilePrivateImportActivity extends Activity {

    public ListView                  fileListView;
    /**
     * Stays "/" when no path extra is given, which is the storage root view; onBackPressed checks
     * for this value to leave for FilePrivateActivity instead of opening a parent folder.
     */
    public String                    currentPath     = "/";
    /**
     * onCreate replaces this list before the adapter is built, so the adapter, ItemClickListener
     * and ImportClickListener all index the same list by position.
     */
    public List<FileItem>            fileItems       = new ArrayList<>();
    public String                    parentPath;
    /**
     * Filled by ImportClickListener from the checked rows; doInBackground reads this outer field
     * directly, while the ImportTask constructor only uses its same-named argument to show the
     * total.
     */
    public List<FileItem>            selectedItems   = new ArrayList<>();
    /**
     * Set in onCreate from AppCompatDelegateImpl.j.d, passed to KeyProvider by ImportTask, and
     * when it equals "" the task returns before touching any file.
     */
    public String                    secretKey       = "";
    public Button                    importButton;
    /**
     * Kept so onPause can cancel a task that is still running; null until the first import.
     */
    public ImportTask                importTask      = null;
    public FileListAdapter           adapter;

    /**
     * Returns folders first and then files, each group sorted separately with Collections.sort in
     * natural String order. Each child path adds File.separator between directory and name only
     * when directory does not already end with one, so a root such as "/" gets no doubled
     * separator. If list() returns null the result is empty.
     */
    public List<FileItem> listFiles(String directory) {
        List<FileItem> list = new ArrayList<>();
        List<String> fileList = new ArrayList<>();
        List<String> dirList = new ArrayList<>();

        File path = new File(directory);
        // An unreadable folder only gets a title suffix; the listing still goes ahead, and
        // path.list() below can then return null.
        if (!path.canRead()) {
            setTitle(getTitle() + " (inaccessible)");
        }

        // list() gives bare names, so each one is joined back onto directory before isDirectory
        // can be asked.
        String[] list_files = path.list();
        if (list_files != null) {
            for (String file : list_files) {
                String files;
                if (directory.endsWith(File.separator)) {
                    files = StringUtils.concat(directory, file);
                } else {
                    files = StringUtils.concat(StringUtils.newBuilder(directory), File.separator, file);
                }

                if (new File(files).isDirectory()) {
                    dirList.add(file);
                } else {
                    fileList.add(file);
                }
            }
        }

        // Sorting the two groups apart keeps every folder above every file, whatever the names.
        Collections.sort(dirList);
        Collections.sort(fileList);

        for (int i = 0; i < dirList.size(); i++) {
            FileItem fileItem = new FileItem();
            String file = dirList.get(i);
            String dir;
            if (directory.endsWith(File.separator)) {
                dir = StringUtils.concat(directory, file);
            } else {
                dir = StringUtils.concat(StringUtils.newBuilder(directory), File.separator, file);
            }

            fileItem.name = file;
            fileItem.path = dir;
            // type 1 marks a folder; onItemClick opens any type 1 row as a directory, and getView
            // gives it the folder icon and hides its checkbox.
            fileItem.type = 1;
            File tempFile = new File(fileItem.path);
            // A new formatter is made per item; the pattern gives day-month-year, two spaces, then
            // 24-hour time.
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy  HH:mm:ss");
            fileItem.date = formatter.format(new Date(tempFile.lastModified()));
            // size is the text AppCompatDelegateImpl.j.a returns for the byte length; for a folder
            // File.length() does not sum its contents, and getView blanks the size for folders
            // anyway.
            fileItem.size = AppCompatDelegateImpl.j.a(tempFile.length());

            list.add(fileItem);
        }

        for (int i = 0; i < fileList.size(); i++) {
            FileItem fileItem = new FileItem();
            String file = fileList.get(i);
            String dir;
            if (directory.endsWith(File.separator)) {
                dir = StringUtils.concat(directory, file);
            } else {
                dir = StringUtils.concat(StringUtils.newBuilder(directory), File.separator, file);
            }

            File tempFile = new File(dir);
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy  HH:mm:ss");
            fileItem.date = formatter.format(new Date(tempFile.lastModified()));

            fileItem.size = AppCompatDelegateImpl.j.a(tempFile.length());

            fileItem.name = file;
            fileItem.path = dir;
            // type 0 marks a selectable file; only these rows show a checkbox and get a size text.
            fileItem.type = 0;

            list.add(fileItem);
        }

        return list;
    };

    /**
     * Keeps the list passed in rather than a copy, so edits to fileItems appear after
     * notifyDataSetChanged.
     */
    public class FileListAdapter extends BaseAdapter {

        public List<FileItem> lstFileItemAdapter;

        public FileListAdapter(List<FileItem> fileItems) {
            lstFileItemAdapter = fileItems;
        }

        @Override
        public int getCount() {
            return lstFileItemAdapter.size();
        }

        @Override
        public Object getItem(int position) {
            return lstFileItemAdapter.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A holder is made on every call but only filled when a row is inflated; a recycled
            // row takes the holder stored in its tag instead.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = View.inflate(FilePrivateImportActivity.this, LayoutIds3.row_file_private_size, null);

                holder.icon = (ImageView) convertView.findViewById(ResourceIds5.iv_row_file_private_icon);
                holder.nameView = (TextView) convertView.findViewById(ResourceIds5.tv_row_file_private_file_name);
                holder.checkBox = (CheckBox) convertView.findViewById(ResourceIds5.cb_row_file_private_check_box);
                holder.sizeView = (TextView) convertView.findViewById(ResourceIds5.tv_row_file_private_file_size);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (lstFileItemAdapter.get(position) != null) {
                if (lstFileItemAdapter.get(position).type == 0) {
                    try {
                        FilePrivateImportActivity.this.getApplicationContext();
                        // FileUtils.getIconResource picks the icon from the file path; if it
                        // throws IOException the generic file icon is used.
                        holder.icon.setBackgroundResource((FileUtils.getIconResource(lstFileItemAdapter.get(position).path)));
                    } catch (IOException e) {
                        e.printStackTrace();
                        holder.icon.setBackgroundResource(DrawableRes4.file);
                    }
                    holder.sizeView.setText(lstFileItemAdapter.get(position).size);
                } else if (lstFileItemAdapter.get(position).type == 3) {
                    holder.icon.setBackgroundResource(DrawableRes4.unknown);
                } else {
                    holder.icon.setBackgroundResource(DrawableRes4.folder);
                    // Cleared because a recycled row may still show a file's size text.
                    holder.sizeView.setText("");
                }

                holder.nameView.setText(lstFileItemAdapter.get(position).name);

            }

            // The checkbox mirrors FileItem.checked for files; other types hide it and uncheck it,
            // so a recycled row never shows a stale tick.
            if (lstFileItemAdapter.get(position).type == 0) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(lstFileItemAdapter.get(position).checked);
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.checkBox.setChecked(false);
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView icon;
            public TextView  nameView;
            public TextView  sizeView;
            public CheckBox  checkBox;
        }

    }

    /**
     * One list row; checked is the only state changed after listing, name is the bare file name
     * and path the full path.
     */
    public class FileItem {
        public String name;
        public int    type;
        public String path;
        public String date;
        public String size;
        public boolean checked = false;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 turns off the closing animation, matching the call made after opening a
        // subfolder.
        overridePendingTransition(0, 0);
    }

    /**
     * Moves by starting a new activity and finishing this one. From "/" it goes to
     * FilePrivateActivity. From a folder below a storage root it reopens this activity on the
     * parent. From a storage root itself it also goes to FilePrivateActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (currentPath.equals("/")) {
            startActivity(new Intent(getApplicationContext(), FilePrivateActivity.class));
        } else {
            File currentFile = new File(currentPath);
            parentPath = currentFile.getParentFile().getAbsolutePath();
            StorageLocation internal = BkavUtils.getStorageLocation(getApplicationContext(),
                    "internal_SDCard");
            StorageLocation external = BkavUtils.getStorageLocation(getApplicationContext(),
                    "external_SDCard");

            // With no external storage path, external takes the internal location, so the root
            // check below compares against the internal path twice.
            if (external == null || external.getPath() == null) {
                external = internal;
            }
            // For example, with the internal root /storage/emulated/0 and currentPath
            // /storage/emulated/0/Download, the parent /storage/emulated/0 is opened; when
            // currentPath equals that root, the user is sent to FilePrivateActivity.
            if (parentPath != null && !currentPath.equals(internal.getPath())
                    && !currentPath.equals(external.getPath())) {
                Intent intent = new Intent(FilePrivateImportActivity.this,
                        FilePrivateImportActivity.class);
                intent.putExtra("path", parentPath);
                startActivity(intent);
            } else {
                startActivity(new Intent(getApplicationContext(), FilePrivateActivity.class));
            }
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per activity instance, before any import can start.
        secretKey = new String(AppCompatDelegateImpl.j.d(FilePrivateImportActivity.this));
        // A path extra means this instance shows one folder; without it the screen lists the
        // internal storage root and appends one row for external storage.
        if (getIntent().hasExtra("path")) {
            currentPath = getIntent().getStringExtra("path");
            fileItems = listFiles(currentPath);
        } else {
            fileItems = new ArrayList<FileItem>();
            StorageLocation internal = BkavUtils.getStorageLocation(getApplicationContext(),
                    "internal_SDCard");
            StorageLocation external = BkavUtils.getStorageLocation(getApplicationContext(),
                    "external_SDCard");

            if (internal != null && !internal.equals("") && internal.available) {
                fileItems = listFiles(internal.file.getAbsolutePath());
            }

            // The external storage is added as a single type 1 row, so tapping it opens its root
            // in a new instance through the stored path.
            if (external != null && !external.equals("") && external.available) {
                FileItem fileItem = new FileItem();
                fileItem.path = external.file.getAbsolutePath();
                fileItem.name = external.file.getName();
                fileItem.type = 1;
                fileItems.add(fileItem);
            }
        }
        // The views below come from a shared layout, reused here by hiding the add/edit/help bar
        // and the delete button and relabelling the restore button as import.
        setContentView(LayoutIds3.layout_main_notice_listview_not_home);

        TextView tvTitle = (TextView) findViewById(ResourceIds5.tv_banner_bms_notice_title);
        tvTitle.setText(getString(StringIds2.file_private_add));

        ImageView ivImage = (ImageView) findViewById(ResourceIds5.iv_banner_bms_notice_bg_title);
        ivImage.setBackground(getResources().getDrawable(DrawableRes4.bg_safe_box_file_title));

        ImageButton ibBack = (ImageButton) findViewById(ResourceIds5.ib_banner_bms_notice_back);
        ibBack.setOnClickListener(new BackPressClickListener(this));

        fileListView = (ListView) findViewById(ResourceIds5.lv_layout_main_listview_content);
        adapter = new FileListAdapter(fileItems);
        fileListView.setAdapter(adapter);
        fileListView.setOnItemClickListener(new ItemClickListener());

        /* restore delete cancel */
        LinearLayout llLayoutRestoreDeleteCancel = (LinearLayout) findViewById(
                ResourceIds5.ll_layout_restore_delete_cancel);
        llLayoutRestoreDeleteCancel.setVisibility(View.VISIBLE);

        LinearLayout llAddEditHelp = (LinearLayout) findViewById(ResourceIds5.ll_layout_add_edit_help);
        llAddEditHelp.setVisibility(View.GONE);

        importButton = (Button) findViewById(ResourceIds5.b_layout_restore_delete_cancel_restore);
        importButton.setText(getString(StringIds2.button_import));
        importButton.setOnClickListener(new ImportClickListener());
        // Starts disabled; ItemClickListener enables it once at least one file is checked.
        importButton.setEnabled(false);

        Button deleteButton = (Button) findViewById(ResourceIds5.b_layout_restore_delete_cancel_delete);
        deleteButton.setVisibility(View.GONE);

        Button cancelButton = (Button) findViewById(ResourceIds5.b_layout_restore_delete_cancel_cancel);
        cancelButton.setOnClickListener(new OpenPrivateFilesListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        // cancel(false) only sets the cancelled flag without interrupting the thread;
        // doInBackground sees it after the current buffer, deletes the partial output and stops.
        if (importTask != null) {
            if (importTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                importTask.cancel(false);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only on creation, so the check also applies
        // after an import or a subfolder visit.
        BmsUtils.finishIfNotActivated(FilePrivateImportActivity.this);
    }

    public class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The path is rebuilt from currentPath and the row name to test isDirectory; the
            // external storage row added in onCreate is caught instead by type 1 and opened
            // through its stored path.
            String name = fileItems.get(position).name;
            String currentName = currentPath.endsWith(File.separator)
                    ? StringUtils.concat(new StringBuilder(), currentPath, name)
                    : StringUtils.concat(new StringBuilder().append(currentPath),File.separator, name);
            File file = new File(currentName);
            if (file.isDirectory() || fileItems.get(position).type == 1) {
                Intent intent = new Intent(FilePrivateImportActivity.this,
                        FilePrivateImportActivity.class);
                intent.putExtra("path", fileItems.get(position).path);
                startActivity(intent);
                overridePendingTransition(0, 0);
            } else {
                // Toggles the flag, then recounts all rows rather than keeping a running total, so
                // the label always matches the list; for example, three checked files show the
                // import text followed by " (3)".
                fileItems.get(position).checked = !fileItems.get(position).checked;
                adapter.notifyDataSetChanged();
                int size = 0;
                for (FileItem fileItem : fileItems) {
                    if (fileItem.checked) {
                        size++;
                    }
                }

                if (size > 0) {
                    importButton.setEnabled(true);
                    importButton.setText(FilePrivateImportActivity.this.getResources()
                            .getString(StringIds2.button_import) + " (" + size + ")");
                } else {
                    importButton.setEnabled(false);
                    importButton.setText(
                            FilePrivateImportActivity.this.getResources()
                                    .getString(StringIds2.button_import));
                }
            }
        }
    }

    public class ImportClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Rebuilt from the current checked flags on every click, so it ends up holding exactly
            // the checked rows in list order.
            selectedItems.clear();
            for (int i = 0; i < fileItems.size(); i++) {
                if (fileItems.get(i).checked) {
                    selectedItems.add(fileItems.get(i));
                } else {
                    selectedItems.remove(fileItems.get(i));
                }
            }
            // A new task is made on each click because an AsyncTask instance can be executed only
            // once.
            importTask = new ImportTask(FilePrivateImportActivity.this, selectedItems);
            importTask.execute();
        }
    }

    /**
     * Progress is published as file percent, overall percent, and files done; onProgressUpdate
     * maps these to the two bars, the percent text and the count text.
     */
    public class ImportTask extends AsyncTask<Void, Integer, Void> implements DialogInterface.OnCancelListener {
        public Context     context;
        public Dialog      progressDialog;
        public ProgressBar countProgressBar;
        public ProgressBar fileProgressBar;
        public TextView    percentView;
        public TextView    currentFileView;
        public TextView    totalView;
        public TextView    percentNumberView;
        public int         importedCount;
        public String      currentFileName;

        public ImportTask(Context context, List<FileItem> selectedItems) {
            super();
            this.context = context;
            importedCount = 0;

            View progressView = View.inflate(this.context, LayoutIds3.file_dialog_progress, null);

            percentView = (TextView) progressView
                    .findViewById(ResourceIds5.progress_horizen_percent);
            percentNumberView = (TextView) progressView
                    .findViewById(ResourceIds5.progress_horizen_percent_number);
            countProgressBar = (ProgressBar) progressView
                    .findViewById(ResourceIds5.progress_count_horizen_progressbar);
            fileProgressBar = (ProgressBar) progressView
                    .findViewById(ResourceIds5.progress_file_horizen_progressbar);

            totalView = (TextView) progressView
                    .findViewById(ResourceIds5.progress_horizen_percent_total);
            StringBuilder DefaultTotal = new StringBuilder();
            DefaultTotal.append("/");
            // The total text is "/" followed by the number of selected files, for example "/4",
            // and sits beside the count text.
            DefaultTotal.append(Integer.toString(selectedItems.size()));
            totalView.setText(DefaultTotal.toString());

            currentFileView = (TextView) progressView
                    .findViewById(ResourceIds5.tv_current_file);
            // The screen width is passed with WRAP_CONTENT to StringUtils.setWindowLayout to size
            // the dialog window.
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int dialogWidth = dm.widthPixels;
            progressDialog = new Dialog(this.context);

            StringUtils.setWindowBackground(progressDialog, android.R.color.transparent);

            progressDialog.setContentView(progressView);
            // Not cancelable, so back presses and outside touches do not close the dialog while
            // files are being moved.
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);

            StringUtils.setWindowLayout(dialogWidth, 13, 14, progressDialog.getWindow(),
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            progressDialog.setCancelable(false);
        };

        @Override
        public Void doInBackground(Void... params) {
            // Returns before the Crypto object is built when the task was already cancelled or the
            // key is empty.
            if (isCancelled()) {
                return null;
            }
            if (secretKey.equals("")) {
                return null;
            }

            importedCount = 0;

            // KeyProvider supplies the key from secretKey and SystemNativeCryptoLibrary supplies
            // the native code; if that code cannot load, isAvailable is false and nothing is
            // imported.
            Crypto crypto = new Crypto(new KeyProvider(context, secretKey),
                    new SystemNativeCryptoLibrary());
            if (!crypto.isAvailable()) {
                return null;
            }

            for (int i = 0; i < selectedItems.size(); i++) {
                File importFile = new File(selectedItems.get(i).path);

                // The encrypted copy keeps the original bare name inside the folder from
                // AppCompatDelegateImpl.j.e, so a later selected file with the same name
                // overwrites the earlier output file.
                File secretFile = new File(AppCompatDelegateImpl.j.e(context), selectedItems.get(i).name);
                // Names containing ".bk" are skipped without advancing importedCount or publishing
                // progress.
                if (importFile.getName().contains(".bk")) {
                    continue;
                }

                boolean isCanceledOrError = false;

                try {
                    currentFileName = importFile.getName();

                    Entity entity = new Entity("");

                    byte[] buffer = new byte[8192];

                    OutputStream fileStream = new BufferedOutputStream(
                            new FileOutputStream(secretFile));
                    // Bytes written to outputStream are encrypted and pass through the buffered
                    // stream into secretFile.
                    OutputStream outputStream = crypto.getCipherOutputStream(fileStream, entity);

                    FileInputStream inputStream = new FileInputStream(importFile);
                    InputStream inputStream3 = new BufferedInputStream(inputStream);

                    long totalCount = importFile.length();
                    long currentCount = 0;

                    int readBytes = 0;

                    // Reads up to 8192 bytes at a time until read returns -1. For example, a
                    // 20000-byte file is read as 8192, 8192 and 3616 bytes, and the file bar shows
                    // 40, 81 and 100 after those reads.
                    do {
                        currentCount += readBytes = inputStream3.read(buffer);
                        if (readBytes > 0) {
                            outputStream.write(buffer, 0, readBytes);
                        }
                        int percent2 = 0;
                        if (totalCount > 0) {
                            percent2 = (int) (currentCount * 100 / totalCount);
                        } else {
                            percent2 = 100;
                        }
                        // Integer division, so a file's share is truncated. For example, with 4
                        // files, at index 2 and 50% through, this is 200/4 + 50/4 = 50 + 12 = 62.
                        int percent = i * 100 / selectedItems.size()
                                + percent2 / selectedItems.size();
                        publishProgress(percent2, percent, importedCount);

                        if (isCancelled()) {
                            isCanceledOrError = true;
                            break;
                        }
                    } while (readBytes > 0);

                    inputStream3.close();
                    outputStream.close();
                    inputStream.close();
                    fileStream.close();

                    // After a cancel, the partial encrypted file is removed and the loop stops, so
                    // the source of this file and all later files stay where they were.
                    if (isCancelled()) {
                        BmsUtils.deleteFile(context, secretFile);
                        break;
                    }
                } catch (RuntimeException e) {
                    isCanceledOrError = true;
                    secretFile.delete();
                    e.printStackTrace();
                } catch (Exception e) {
                    isCanceledOrError = true;
                    secretFile.delete();
                    e.printStackTrace();
                }

                // Only a fully written encrypted copy leads to the source being deleted and a
                // record inserted; restorePath gets the original full path and displayName the
                // bare name.
                if (!isCanceledOrError) {
                    BmsUtils.deleteFile(context, importFile);

                    FileInfo fileInfo = new FileInfo();
                    fileInfo.filePath = secretFile.getAbsolutePath();
                    fileInfo.displayName = selectedItems.get(i).name;
                    fileInfo.restorePath = selectedItems.get(i).path;
                    fileInfo.storedName = AppCompatDelegateImpl.j.b(secretFile);
                    fileInfo.date = selectedItems.get(i).date;
                    fileInfo.size = selectedItems.get(i).size;
                    FileDbHelper.getInstance(context).insertFileInfo(fileInfo);
                }

                // A failed file still advances the count and the overall progress
                importedCount++;

                // After each file the file bar is set to 100 and the overall bar to the share of
                // files done; for example, 3 of 4 gives 75.
                int percent = importedCount * 100 / selectedItems.size();
                publishProgress(100, percent, importedCount);
            }

            // When the loop ends, including through the cancel break, FilePrivateActivity is
            // started and this activity is finished before the task's completion callback runs.
            Intent intent = new Intent(context, FilePrivateActivity.class);
            context.startActivity(intent);
            finish();
            return null;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            this.cancel(true);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            Integer[] valuesInteger = values;
            fileProgressBar.setProgress(valuesInteger[0]);
            countProgressBar.setProgress(valuesInteger[1]);
            percentView.setText(valuesInteger[1] + "%");
            currentFileView.setText(currentFileName);
            StringBuilder percentsb = new StringBuilder();
            percentsb.append(valuesInteger[2]);
            percentNumberView.setText(percentsb.toString());
            super.onProgressUpdate(valuesInteger);
        };

        @Override
        public void onCancelled() {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            super.onCancelled();
        };

        @Override
        public void onPostExecute(Void result) {

            StringBuilder build = new StringBuilder();
            build.append("");
            build.append(importedCount);
            build.append(" ");
            build.append(FilePrivateImportActivity.this.getString(
                    StringIds2.file_import_complete));

            Toast.makeText(context, build.toString(), Toast.LENGTH_LONG).show();

            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            adapter.notifyDataSetChanged();
            BackupManager3.backupFileDb(context);
            super.onPostExecute(result);
        }

        @Override
        public void onPreExecute() {
            if (progressDialog != null) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
            super.onPreExecute();
        };
    };

}
