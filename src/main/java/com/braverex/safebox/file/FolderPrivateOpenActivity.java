/*
 * Shows one folder level of a password-protected archive as a list, so the user can open files,
 * browse into subfolders and restore or delete entries. onCreate opens the archive named by the
 * intent extras and filters its headers to those under the current header. It sorts them and keeps
 * only direct children in entries. FileListAdapter draws entries, and checkedStates is kept
 * index-aligned with it. Tapping a file runs FileExtractTask, which extracts into a temporary
 * folder, polls the archive's tracker for progress and opens the result. Tapping a folder starts a
 * new instance of this activity with that folder as its header.
 */
package com.braverex.safebox.file;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.AppCompatDelegateImpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.ArchiveEntry;
import unnamed.BmsUtils;
import unnamed.ByteDecodeException;
import unnamed.ConfigMerger;
import unnamed.DrawableRes4;
import unnamed.FileUtils;
import unnamed.LayoutIds3;
import unnamed.ProgressTracker;
import unnamed.ResourceIds5;
import unnamed.StringIds2;
import unnamed.StringUtils;

public class FolderPrivateOpenActivity extends Activity {

    public ListView listView;
    public FileListAdapter adapter;
    public LinearLayout addEditHelpLayout;

    /**
     * Folder from the "old_path" extra; restore extracts into it, and isInsideFolder checks names
     * against it.
     */
    public String oldPath;
    public LinearLayout restoreDeleteCancelLayout;

    public String zipFilePath;
    public ConfigMerger zipArchive;
    /**
     * Rows currently listed; each index matches the same index in checkedStates, so both lists are
     * always removed from together.
     */
    public List<ArchiveEntry> entries = new ArrayList<>();
    /**
     * Archive headers whose names start with currentHeader (all headers when it is null), sorted
     * by name.
     */
    public List<ArchiveEntry> displayedItems;
    public List<Boolean> checkedStates = new ArrayList<>();
    /**
     * Replaced by the "current_header" extra in onCreate, which leaves it null when the extra is
     * absent; null or empty means the top level.
     */
    public String currentHeader = "";
    public String password;
    /**
     * 0 hides the row checkboxes; 1 shows them together with the restore, delete and cancel bar.
     */
    public int editMode = 0;
    public Button restoreButton;
    /**
     * Most recently started extraction, so onPause can cancel it.
     */
    public FileExtractTask currentTask = null;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Only the top level reopens FolderPrivateActivity; a subfolder instance just finishes and
        // uncovers the parent instance that started it.
        if (currentHeader == null || currentHeader.equals("")) {
            startActivity(new Intent(getApplicationContext(),
                    FolderPrivateActivity.class));
        }

        finish();
        super.onBackPressed();
    }

    /**
     * Called with null by the cancel button, since the view is not read; notifyDataSetChanged
     * makes getView redraw each row's checkbox for the new mode.
     */
    public void onClickEdit(View view) {
        if (editMode == 0) {
            editMode = 1;
            addEditHelpLayout.setVisibility(View.GONE);
            restoreDeleteCancelLayout.setVisibility(View.VISIBLE);
        } else {
            editMode = 0;
            addEditHelpLayout.setVisibility(View.VISIBLE);
            restoreDeleteCancelLayout.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    public void onClickHelp(View v) {
        // Builds a one-off dialog from the help layout, renders the message string as HTML and
        // dismisses it from its own button.
        View view = View.inflate(this, LayoutIds3.help_dialog, null);
        final TextView textView = (TextView) view.findViewById(ResourceIds5.help_dialog_title);
        final TextView textViewHTML = (TextView) view.findViewById(ResourceIds5.help_dialog_message);
        final Button button = (Button) view.findViewById(ResourceIds5.help_dialog_cancle);

        textView.setText(getString(StringIds2.file_private));
        textViewHTML.setText(Html.fromHtml(getString(StringIds2.help_private_file)));

        final Dialog b = new Dialog(this);
        b.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        b.setContentView(view);
        b.show();
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                b.dismiss();

            }
        });

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The archive and each extraction task use this password, built from the bytes that j.d
        // returns.
        password = new String(AppCompatDelegateImpl.j.d(this));
        setContentView(LayoutIds3.layout_main_notice_listview_not_home);
        addEditHelpLayout = (LinearLayout) findViewById(ResourceIds5.ll_layout_add_edit_help);
        restoreDeleteCancelLayout = (LinearLayout) findViewById(ResourceIds5.ll_layout_restore_delete_cancel);
        RelativeLayout main = (RelativeLayout) findViewById(ResourceIds5.layout_description);

        // Hidden at start; onClickEdit shows it again when edit mode is left.
        addEditHelpLayout.setVisibility(View.GONE);
        TextView tvTitle = (TextView) findViewById(ResourceIds5.tv_banner_bms_notice_title);
        tvTitle.setText(getString(StringIds2.folder_private));
        ImageView title = (ImageView) findViewById(ResourceIds5.iv_banner_bms_notice_bg_title);
        title.setBackground(getResources().getDrawable(DrawableRes4.bg_safe_box_folder_title));
        ImageButton ibBack = (ImageButton) findViewById(ResourceIds5.ib_banner_bms_notice_back);
        ibBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                FolderPrivateOpenActivity.this.onBackPressed();
            }
        });

        // A ByteDecodeException anywhere in this block is logged at the end, and every step after
        // the throwing call is skipped.
        try {
            Intent intent = getIntent();
            zipFilePath = intent.getStringExtra("zip_file_extra");
            currentHeader = intent.getStringExtra("current_header");
            oldPath = intent.getStringExtra("old_path");

            zipArchive = new ConfigMerger(zipFilePath);
            zipArchive.setPassword(password);

            restoreButton = (Button) this
                    .findViewById(ResourceIds5.b_layout_restore_delete_cancel_restore);
            restoreButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // For each checked row, every header whose name contains the row's name is
                    // extracted into oldPath, so a folder row "a/" also brings out "a/x". Headers
                    // that resolve outside oldPath are skipped. The row is then removed, and i is
                    // stepped back so the row shifted into slot i is checked too: checked
                    // [true,false,true] removes index 0, then finds the old third row at index 1.
                    for (int i = 0; i < checkedStates.size(); i++) {
                        if (checkedStates.get(i)) {
                            try {
                                List<ArchiveEntry> entry = zipArchive.getFileHeaders();
                                for (int j = 0; j < entry.size(); j++) {
                                    if (entry.get(j).fileName.contains(entries.get(i).fileName)
                                            && isInsideFolder(oldPath, entry.get(j).fileName)) {
                                        zipArchive.extractFile(entry.get(j), oldPath);
                                    }

                                }
                                // Reached only when getFileHeaders and every extractFile call
                                // succeed; otherwise the row stays listed and the loop moves on.
                                entries.remove(i);
                                checkedStates.remove(i);
                                i--;
                            } catch (ByteDecodeException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            Button delete = (Button) this
                    .findViewById(ResourceIds5.b_layout_restore_delete_cancel_delete);
            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same step-back removal as restore, but each checked row's header is passed
                    // to removeFile instead of being extracted.
                    for (int i = 0; i < checkedStates.size(); i++) {
                        if (checkedStates.get(i)) {
                            try {
                                zipArchive.removeFile(entries.get(i));
                                entries.remove(i);
                                checkedStates.remove(i);
                                i--;
                            } catch (ByteDecodeException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });

            Button cancel = (Button) this
                    .findViewById(ResourceIds5.b_layout_restore_delete_cancel_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onClickEdit(null);

                }
            });

            List<ArchiveEntry> tempEntries = zipArchive.getFileHeaders();
            // Keep only the entries whose path starts with the current header
            if (currentHeader != null) {
                displayedItems = new ArrayList<>();
                for (int i = 0; i < tempEntries.size(); i++) {
                    // indexOf equal to 0 means a prefix match; header "a/" keeps "a/", "a/x" and
                    // "a/b/y".
                    if (tempEntries.get(i).fileName.indexOf(currentHeader) == 0) {
                        displayedItems.add(tempEntries.get(i));
                    }
                }
            } else {
                displayedItems = tempEntries;
            }

            // Case-insensitive ordering puts every name that shares a prefix next to each other,
            // so a folder's contents follow it directly; both skip loops below depend on this.
            Collections.sort(displayedItems, new Comparator<ArchiveEntry>() {

                @Override
                public int compare(ArchiveEntry lhs, ArchiveEntry rhs) {
                    return lhs.fileName.compareToIgnoreCase(rhs.fileName);
                }
            });
            // Collect the items to list, skipping those nested in a folder
            // that has already been listed.
            // When currentHeader is null, the first sorted item is always listed.
            if (currentHeader != null) {
                // "*" stands for no folder seen yet
                String folder = "*";
                // Starts at 1 and also skips the name equal to currentHeader. For header "a/" with
                // "a/", "a/b/", "a/b/z", "a/c.txt": "a/b/" is listed and becomes folder, "a/b/z"
                // contains it and is skipped, and "a/c.txt" is listed.
                for (int i = 1; i < displayedItems.size(); i++) {
                    if (!currentHeader.equals(displayedItems.get(i).fileName)) {
                        if (!displayedItems.get(i).fileName.contains(folder)) {
                            entries.add(displayedItems.get(i));
                        }

                        // A directory becomes the new folder only if it lies outside the current
                        // one, or if none has been seen yet, so deeper directories never replace
                        // their parent.
                        if (displayedItems.get(i).isDirectory
                                && (!displayedItems.get(i).fileName.contains(folder) || folder
                                .equals("*"))) {
                            folder = displayedItems.get(i).fileName;
                        }
                    }
                }
            } else if (!displayedItems.isEmpty()) {
                // For example, "a/", "a/x", "b.txt", "c/", "c/y" lists "a/", "b.txt" and "c/".
                // Only this loop is inside the inner try. An empty archive lists nothing.
                String firstDir = displayedItems.get(0).fileName;
                entries.add(displayedItems.get(0));

                try {

                    for (int i = 1; i < displayedItems.size(); i++) {
                        // skip items inside the last listed folder
                        if (!displayedItems.get(i).fileName.contains(firstDir)) {
                            entries.add(displayedItems.get(i));
                        }
                        // remember a new folder that is not inside the last one
                        if (displayedItems.get(i).isDirectory) {
                            if (!displayedItems.get(i).fileName.contains(firstDir)) {
                                firstDir = displayedItems.get(i).fileName;
                            }
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                }
            }
            // Rebuilt with one false per listed row, so nothing starts checked and both lists have
            // the same length.
            checkedStates = new ArrayList<>();
            for (int i = 0; i < entries.size(); i++) {
                checkedStates.add(false);
            }

            listView = (ListView) findViewById(ResourceIds5.lv_layout_main_listview_content);
            adapter = new FileListAdapter();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                        // Files are extracted only when isValidArchive passes; that call can throw
                        // the ByteDecodeException caught below.
                        if (!entries.get(position).isDirectory) {
                            try {
                                if(zipArchive.isValidArchive()){
                                    FileExtractTask fileExtractTask = new FileExtractTask(
                                            FolderPrivateOpenActivity.this, password,
                                            entries.get(position));
                                    currentTask = fileExtractTask;
                                    fileExtractTask.execute();
                                }
                            } catch (ByteDecodeException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Each subfolder opens as its own instance on the back stack, which is
                            // what lets onBackPressed below the top level simply finish.
                            Intent intent = new Intent(FolderPrivateOpenActivity.this,
                                    FolderPrivateOpenActivity.class);
                            intent.putExtra("current_header", entries.get(position).fileName);
                            intent.putExtra("zip_file_extra", zipFilePath);
                            // The restore target stays the archived folder: an entry's name
                            // already holds its subfolders.
                            intent.putExtra("old_path", oldPath);
                            // No-animation flag paired with the zero transition in finish.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                        }
                }
            });
        } catch (ByteDecodeException e) {
            e.printStackTrace();
        }

    }

    /**
     * Both paths are made canonical, which resolves ".." and symbolic links; a null folder is
     * treated as an empty path. With base "/data/x", "sub/f" gives "/data/x/sub/f" and is
     * accepted, while "../y" gives "/data/y" and is rejected. The appended separator stops
     * "/data/xy" from counting as inside "/data/x", and an IOException counts as outside.
     */
    private static boolean isInsideFolder(String folder, String name) {
        try {
            String base = new File(folder == null ? "" : folder).getCanonicalPath();
            String target = new File(base, name).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // cancel(true) interrupts the background thread; AsyncTask then calls onCancelled instead
        // of onPostExecute, and onCancelled closes the dialog.
        if (currentTask != null && currentTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            currentTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from a subfolder or from the viewer that
        // opened an extracted file.
        BmsUtils.finishIfNotActivated(this);

    }

    /**
     * Extracts one entry into ".temp" in the app's own files, shows its progress in a dialog, and
     * opens the result when done.
     */
    public class FileExtractTask extends AsyncTask<Void, Integer, File> implements
            DialogInterface.OnCancelListener {
        public ProgressBar progressBar;
        public TextView percentNumberText;
        public TextView percentText;
        public TextView currentFileText;
        public TextView totalText;
        public ArchiveEntry entry;
        public Dialog progressDialog;

        /**
         * These fields carry values from doInBackground to onProgressUpdate, since publishProgress
         * only passes the percent.
         */
        public long totalSize;
        public String currentSizeText = "";
        public int percent;
        /**
         * Set true before extraction and cleared once a nonzero percent is polled; the
         * missing-file check at the end applies only while it is still true.
         */
        public boolean success = false;
        public String currentFileName;

        @Override
        public File doInBackground(Void... params) {

            if (isCancelled()) {
                return null;
            }
            try {
                // Extracted into the app's own files; the viewer reads it through the FileProvider.
                File tmpFolder = new File(getFilesDir()
                        + "/" + ".temp");
                tmpFolder.mkdirs();
                // Rejects entry names that would resolve outside .temp, such as "../x", before
                // anything is extracted.
                if (!isInsideFolder(tmpFolder.getAbsolutePath(), entry.fileName)) {
                    return null;
                }
                zipArchive.setPassword(password);

                success = true;
                zipArchive.runInThread = true;
                ProgressTracker pt = zipArchive.tracker;
                zipArchive.extractFile(entry, tmpFolder.getAbsolutePath());

                // Polls the tracker every 50 ms for as long as its status is 1, copying its fields
                // and publishing the percent; cancellation ends the loop early.
                while (pt.status == 1) {
                    // Done size is shown as the text returned by j.a rather than as a raw number.
                    currentSizeText = AppCompatDelegateImpl.j.a(pt.getDone());
                    percent = pt.percent;
                    totalSize = pt.getTotal();
                    currentFileName = pt.currentName;
                    publishProgress(pt.percent);
                    if (percent != 0) { success = false; }
                    SystemClock.sleep(50);
                    if (isCancelled()) {
                        break;
                    }
                }

                // Same path the guard above checked: the entry's raw name under .temp.
                File desFile = new File(tmpFolder.getAbsolutePath() + "/"
                        + entry.fileName);
                if (success && !desFile.exists()) {
                    return null;
                } else {
                    return desFile;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                // Reports failure as a progress value of -1, after which null is returned and
                // nothing is opened.
                publishProgress(-1, -1);
            } catch (Exception e) {
                e.printStackTrace();
                publishProgress(-1, -1);
            }
            return null;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            cancel(true);

        }

        @Override
        public void onCancelled() {
            // Needed because onPostExecute, which normally closes the dialog, is not called after
            // cancel.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            super.onCancelled();
        }

        @Override
        public void onPostExecute(File result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A null result (rejected name, exception or missing file) just closes the dialog
            // without opening anything.
            if (result != null) {
                try {
                    FileUtils.openFile(FolderPrivateOpenActivity.this, result);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(result);
        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the dialog is up before polling
            // starts.
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            super.onPreExecute();

        }

        /**
         * Runs on the UI thread from the item click, so the dialog and views can be built here.
         * Pressing back cannot cancel the dialog, so leaving the screen through onPause is the way
         * to stop an extraction.
         */
        public FileExtractTask(Context context, String password, ArchiveEntry entry) {
            this.entry = entry;
            View view = View.inflate(context, LayoutIds3.file_dialog_horizental_progress, null);
            percentText = (TextView) view.findViewById(ResourceIds5.progress_horizen_percent);
            percentNumberText = (TextView) view
                    .findViewById(ResourceIds5.progress_horizen_percent_number);
            progressBar = (ProgressBar) view
                    .findViewById(ResourceIds5.progress_horizen_progressbar);
            totalText = (TextView) view.findViewById(ResourceIds5.progress_horizen_percent_total);
            currentFileText = (TextView) view.findViewById(ResourceIds5.progress_horizen_currentfile);

            // The screen width in pixels sizes the dialog window through setWindowLayout.
            int width = FolderPrivateOpenActivity.this.getResources()
                    .getDisplayMetrics().widthPixels;
            progressDialog = new Dialog(context);
            StringUtils.setWindowBackground(progressDialog, android.R.color.transparent);
            progressDialog.setContentView(view);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            StringUtils.setWindowLayout(width, 13, 14, progressDialog.getWindow(), -2);
            progressDialog.setCancelable(false);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            // values[0] is the polled percent; the text fields come from the fields doInBackground
            // set just before publishing.
            progressBar.setProgress(values[0]);
            currentFileText.setText(currentFileName);
            percentText.setText(StringUtils.newBuilder("").append(percent).append("%").toString());
            percentNumberText.setText(currentSizeText);
            totalText.setText(StringUtils.newBuilder("/")
                    .append(AppCompatDelegateImpl.j.a(totalSize))
                    .toString());
            super.onProgressUpdate(values);
        }
    }

    public class FileListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count follows entries, so restore and delete must call notifyDataSetChanged
            // after removing from it.
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Cached in the row's tag so recycled rows skip findViewById.
         */
        public class RowViewHolder {
            public ImageView icon;
            public TextView fileNameText;
            public CheckBox checkBox;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A fresh holder is discarded when a recycled row's tagged holder is reused.
            RowViewHolder rvh = new RowViewHolder();

            // Initialize the UI components
            if (convertView == null) {
                convertView = View.inflate(FolderPrivateOpenActivity.this,
                        LayoutIds3.row_file_private, null);
                rvh.icon = (ImageView) convertView
                        .findViewById(ResourceIds5.iv_row_file_private_icon);
                rvh.fileNameText = (TextView) convertView
                        .findViewById(ResourceIds5.tv_row_file_private_file_name);
                rvh.checkBox = (CheckBox) convertView
                        .findViewById(ResourceIds5.cb_row_file_private_check_box);
                convertView.setTag(rvh);
            } else {
                rvh = (RowViewHolder) convertView.getTag();
            }

            // Checkbox visibility follows editMode; checkedStates is kept when the mode changes,
            // so reentering edit mode shows earlier checks.
            switch (editMode) {
                case 0:
                    rvh.checkBox.setVisibility(View.GONE);
                    rvh.checkBox.setChecked(false);
                    break;
                case 1:
                    rvh.checkBox.setVisibility(View.VISIBLE);
                    rvh.checkBox.setChecked(checkedStates.get(position));
                    break;
            }

            rvh.checkBox.setChecked(checkedStates.get(position));

            // Rebound on every call so the captured position matches the row a recycled view now
            // shows.
            rvh.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    checkedStates.set(position, !checkedStates.get(position));
                    adapter.notifyDataSetChanged();
                    if (checkedStates != null && checkedStates.size() > 0) {
                        restoreButton.setEnabled(true);
                    } else {
                        restoreButton.setEnabled(false);
                    }
                }
            });

            try {
                // Only the last path segment is shown; File drops a trailing separator, so
                // "docs/report.pdf" shows "report.pdf" and folder "docs/sub/" shows "sub".
                File file = new File(entries.get(position).fileName);
                rvh.fileNameText.setText(file.getName());

                // Assign the icon for the file item
                if (!entries.get(position).isDirectory) {
                    // Files get an icon chosen from their name by FileUtils.getIconResource, which
                    // can throw the IOException caught below; directories always get the folder
                    // icon.
                    int icon = FileUtils.getIconResource(entries.get(position).fileName);
                    rvh.icon.setBackgroundResource(icon);
                } else {
                    rvh.icon.setBackgroundResource(DrawableRes4.folder);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }
}
