/*
 * Lists the video files kept in a private folder, lets the user add more through an import screen,
 * and in a selection mode restores or deletes the checked ones. The activity, its adapter and each
 * ScanTask share one ArrayList: a scan clears it, walks the folder in the background, matches each
 * file against VideoDatabase, makes missing thumbnails, hands items back one at a time on the main
 * thread and finally sorts them. RestoreTask and DeleteTask each take a list of items, work
 * through it from the end backwards while a horizontal progress dialog counts successes, and call
 * BackupManager3.backupVideoDb once the loop ends. All three tasks keep their dialog in one shared
 * field, and each finishes by posting to a handler that disables the edit buttons. editMode
 * decides which button bar and whether row check boxes show, and onPause cancels whatever task is
 * running.
 */
package com.braverex.safebox.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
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

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.AppRefresher;
import unnamed.AppPreferences;
import unnamed.BackClickListener;
import unnamed.BackupManager3;
import unnamed.BmsUtils;
import unnamed.ConfirmDialog;
import unnamed.DeleteVideoClickListener;
import unnamed.DrawableRes4;
import unnamed.FileResolver;
import unnamed.ImageRequest;
import unnamed.ImageLoader;
import unnamed.ItemComparator;
import unnamed.LayoutIds3;
import unnamed.MediaScanner;
import unnamed.ResourceIds5;
import unnamed.RestoreClickListener;
import unnamed.StringIds2;
import unnamed.StringUtils;
import unnamed.VideoDatabase;
import unnamed.VideoItem;
import unnamed.VideoRecord;
import unnamed.VideoItemClickListener;
import unnamed.VideoViewToggleListener;

public class VideoPrivateActivity extends BaseActivity {
    /**
     * Selection state of the screen: 0 shows the add/edit/help bar and hides row check boxes, 1
     * shows the restore/delete/cancel bar and the check boxes. Only these two values are ever
     * assigned in this class.
     */
    public int editMode;
    public Context context;
    /**
     * Result of the import screen, kept from onActivityResult until onResume reads its imported
     * count. It is set back to null after that read and on every other or failed result, so the
     * count is shown at most once.
     */
    public Intent resultIntent;
    public RelativeLayout descriptionLayout;
    public LinearLayout restoreDeleteLayout;
    public LinearLayout addEditLayout;
    public ListView listView;
    /**
     * One list object shared by reference with the adapter and with each ScanTask, which clears it
     * in its constructor and refills it. Within this class it is changed on the main thread only,
     * in the ScanTask constructor, onProgressUpdate and onPostExecute, so the adapter never reads
     * it while a background thread is writing it.
     */
    public ArrayList<VideoItem> videoList;
    public VideoAdapter adapter;
    public Button restoreButton;
    public Button deleteButton;
    /**
     * Current scan. onActivityResult and onResume replace it with a new task only when it is not
     * running, because an AsyncTask instance can be executed just once.
     */
    public ScanTask scanTask;
    /**
     * One dialog slot shared by ScanTask, RestoreTask and DeleteTask. Each constructor overwrites
     * it, so it refers to the dialog of the task created last, and that is the only dialog onPause
     * dismisses.
     */
    public Dialog progressDialog;
    public RestoreTask restoreTask;
    public DeleteTask deleteTask;
    /**
     * When false, the next getView call skips setting text and thumbnail for its row and then sets
     * the flag back to true, so only one row binding is skipped per reset. onClickEdit clears it
     * just before redrawing the list.
     */
    public boolean rowsBindable;
    /**
     * Resets the edit bar after a scan, restore or delete: both buttons disabled, the restore
     * button given its default label, then the rows redrawn. The message content is never read.
     * The no-argument constructor binds the handler to the thread building the activity, the main
     * thread, so these view changes run there even though the tasks post from their completion
     * callbacks.
     */
    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            restoreButton.setEnabled(false);
            deleteButton.setEnabled(false);
            restoreButton
                    .setText(getString(StringIds2.button_restore));
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations right after finish turns off the closing transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (resultCode == RESULT_OK) {
            // Request 0 is the import screen. On success its intent is kept for the toast in
            // onResume and a new scan starts unless one is running. onActivityResult runs before
            // onResume, so the scan started here is already running when onResume checks it and
            // onResume does not start a second one.
            if (requestCode == 0) {
                resultIntent = data;
                if (scanTask != null
                        && scanTask.getStatus() != AsyncTask.Status.RUNNING) {
                    scanTask = new ScanTask(this, videoList);
                    scanTask.execute(null, null, null);
                }
            }else {
                // For any other successful request, including 1012, no import count is shown.
                resultIntent = null;
            }

            // Request 1012 is the folder picker opened from onClickAdd. The chosen tree URI is
            // saved as a string under "path_sd_card", only the read and write grant bits of the
            // result flags are kept for takePersistableUriPermission, and then the import screen
            // opens under request 0 so its result triggers a rescan. A cancelled picker returns a
            // non-OK result and none of this runs.
            if (requestCode == 1012) {
                Uri sdCardUri = data.getData();
                AppPreferences.getInstance(getApplicationContext()).putString(
                        "path_sd_card", sdCardUri.toString()
                );

                // Persist URI permissions
                final int takeFlags = data.getFlags()
                        & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                ContentResolver resolver = getApplicationContext()
                        .getContentResolver();
                resolver.takePersistableUriPermission(sdCardUri, takeFlags);

                Intent intent3 = new Intent(VideoPrivateActivity.this,
                        VideoPrivateImportActivity.class);
                intent3.putExtra("is_call_from_activity", true);
                startActivityForResult(intent3,
                        0);
            }
        } else {
            resultIntent = null;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (editMode == 1) {
            editMode = 0;
            addEditLayout.setVisibility(View.VISIBLE);
            restoreDeleteLayout.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }
    }

    public void onClickAdd(View v) {
        // With no saved SD card path the user is asked first. Confirming opens the system folder
        // picker under request 1012 and stores 1 under "LoginOk"; cancelling skips the picker and
        // opens import directly. With a saved path import opens at once. Every import launch uses
        // request 0 so onActivityResult rescans afterwards.
        if (AppPreferences.getInstance(getApplicationContext()).getSdCardPath().isEmpty()) {
            BmsUtils.showDialogWithButtons(this,
                    getString(StringIds2.request_sdcard_permission),
                    new ConfirmDialog.ConfirmListener() {

                        @Override
                        public void onConfirm() {
                            /* Open dialog select sdcard */
                            Intent adapterIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                            startActivityForResult(adapterIntent, 1012);
                            AppPreferences.getInstance(getApplicationContext()).putInt(
                                    "LoginOk",
                                    1);
                        }

                        @Override
                        public void onCancel() {
                            /* call activity import file */
                            Intent intent3 = new Intent(getApplicationContext(),
                                    VideoPrivateImportActivity.class);
                            intent3.putExtra("is_call_from_activity", true);
                            startActivityForResult(intent3,
                                    0);
                        }
                    });
        } else {
            /* call activity import file */
            Intent intent3 = new Intent(VideoPrivateActivity.this,
                    VideoPrivateImportActivity.class);
            intent3.putExtra("is_call_from_activity", true);
            startActivityForResult(intent3,
                    0);
        }
    }

    public void onClickEdit(View v) {
        // Entering edit mode starts with both action buttons disabled and showing their default
        // labels; leaving it only swaps the bars back. Either way the rows are redrawn so check
        // boxes appear or disappear.
        if (editMode == 0) {
            editMode = 1;
            addEditLayout.setVisibility(View.GONE);
            restoreDeleteLayout.setVisibility(View.VISIBLE);
            restoreButton
                    .setText(getString(StringIds2.button_restore));
            restoreButton.setEnabled(false);
            deleteButton
                    .setText(getString(StringIds2.button_delete));
            deleteButton.setEnabled(false);
        } else {
            editMode = 0;
            addEditLayout.setVisibility(View.VISIBLE);
            restoreDeleteLayout.setVisibility(View.GONE);
        }
        // The first row drawn after the toggle keeps its old text and thumbnail; getView sets the
        // flag back to true for every later row.
        rowsBindable = false;
        adapter.notifyDataSetChanged();
    }

    public void onClickHelp(View v) {
        BmsUtils.showDialogWithFlag(this,
                "",
                getString(StringIds2.help_video),
                true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the views, attaches the adapter to the empty shared list and starts the first
        // scan, whose constructor already shows the loading dialog.
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(LayoutIds3.layout_main_notice_listview_not_home);

        //Init layout
        descriptionLayout = (RelativeLayout) findViewById(ResourceIds5.layout_description);
        TextView textView = (TextView) findViewById(ResourceIds5.description_tv);
        textView.setText(Html
                .fromHtml(getString(StringIds2.video_description)));
        restoreDeleteLayout = (LinearLayout) findViewById(ResourceIds5.ll_layout_restore_delete_cancel);
        addEditLayout = (LinearLayout) findViewById(ResourceIds5.ll_layout_add_edit_help);
        //Init title view
        TextView title = (TextView) findViewById(ResourceIds5.tv_banner_bms_notice_title);
        title.setText(getString(StringIds2.video_private_title));
        ImageView bgTitle = (ImageView) findViewById(ResourceIds5.iv_banner_bms_notice_bg_title);
        bgTitle.setBackground(getResources().getDrawable(DrawableRes4.bg_safe_box_video_title));

        ImageButton backButton = (ImageButton) findViewById(ResourceIds5.ib_banner_bms_notice_back);
        backButton.setOnClickListener(new BackClickListener(this));

        //Init edit view
        restoreButton = (Button) findViewById(ResourceIds5.b_layout_restore_delete_cancel_restore);
        restoreButton.setOnClickListener(new RestoreClickListener(this));
        deleteButton = (Button) findViewById(ResourceIds5.b_layout_restore_delete_cancel_delete);
        deleteButton.setOnClickListener(new DeleteVideoClickListener(this));
        Button cancelButton = (Button) findViewById(ResourceIds5.b_layout_restore_delete_cancel_cancel);
        cancelButton.setOnClickListener(new VideoViewToggleListener(this));

        //Init listView and adapter
        rowsBindable = true;
        listView = (ListView) findViewById(ResourceIds5.lv_layout_main_listview_content);
        videoList = new ArrayList<VideoItem>();
        adapter = new VideoAdapter(videoList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new VideoItemClickListener(this));


        // execute() marks the task RUNNING at once, so the onResume that follows onCreate sees a
        // running scan and skips its own rescan branch.
        scanTask = new ScanTask(this, videoList);
        scanTask.execute();

        // Count of videos imported, passed by whoever started this screen. With 3 the toast reads
        // "3 " followed by the imported-count string; zero or a missing extra shows nothing.
        int result = getIntent().getIntExtra("extra_number_video_import", 0);
        if (result > 0) {
            Toast toast = Toast.makeText(
                    this,
                    result
                            + " "
                            + getResources().getString(
                            StringIds2.video_count_imported),
                    Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity here whatever editMode is, and the method returns
        // false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();

        }
        return false;
    }

    @Override
    public void onPause() {
        // Stops background work when the screen is left. Scan and delete are cancelled with
        // interruption; restore is cancelled without it, so the item in hand finishes and the loop
        // stops at its next isCancelled check. The shared dialog is dismissed here because
        // ScanTask.onCancelled leaves it open.
        super.onPause();

        if (deleteTask != null
                && deleteTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            deleteTask.cancel(true);

        }
        if (scanTask != null
                && scanTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            scanTask.cancel(true);

        }
        if (restoreTask != null
                && restoreTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            restoreTask.cancel(false);

        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        // A rescan is considered only when a scan task exists, is idle, and
        // AppCompatDelegateImpl.j.f() returns true. On the first resume after onCreate the scan is
        // still running, so control goes straight to the import toast below.
        if (scanTask != null
                && AppCompatDelegateImpl.j.f()
                && !scanTask.getStatus().equals(AsyncTask.Status.RUNNING)) {

            File video = AppCompatDelegateImpl.j.l(context);
            if (video != null) {
                // A null listing is treated like an empty folder.
                File[] fileList = video.listFiles();
                // A non-empty folder starts a fresh scan and then falls through to the import
                // toast and BmsUtils.finishIfNotActivated below.
                if (fileList != null && fileList.length > 0) {
                    if (scanTask != null
                            && scanTask.getStatus() != AsyncTask.Status.RUNNING) {
                        scanTask = new ScanTask(this, videoList);
                        scanTask.execute(null, null, null);
                    }
                } else {
                    // Empty folder: description or list is shown depending on whether the adapter
                    // still holds items, and the early return skips the import toast and the
                    // activation check.
                    if (adapter.isEmpty()) {
                        descriptionLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);

                    } else {
                        descriptionLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                    super.onResume();
                    return;
                }

            } else {
                // Same handling as an empty folder when j.l(context) gives no folder at all, again
                // returning before the toast and activation check.
                if (adapter.isEmpty()) {
                    descriptionLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    descriptionLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                super.onResume();
                return;
            }

        }
        // Shows the count returned by the import screen once; clearing resultIntent keeps later
        // resumes from repeating it.
        if (resultIntent != null) {
            int result = resultIntent.getIntExtra("extra_number_video_import", 0);
            if (result > 0) {
                Toast toast = Toast
                        .makeText(
                                this,
                                result
                                        + " "
                                        + getResources()
                                        .getString(
                                                StringIds2.video_count_imported),
                                Toast.LENGTH_SHORT);
                toast.show();
            }
            resultIntent = null;
        }

        BmsUtils.finishIfNotActivated(this);
        super.onResume();
    }

    /**
     * Keeps a row's child views in the row's tag so a recycled row skips the findViewById lookups.
     */
    public static class ViewHolder {
        public TextView nameView;
        public TextView durationView;
        public TextView sizeView;
        public CheckBox checkBox;
        public ImageView thumbnail;
    }

    /**
     * Shows the shared video list as rows. It holds the same list object as the activity, so items
     * added or removed there appear after notifyDataSetChanged; item ids are simply positions.
     */
    public class VideoAdapter extends BaseAdapter {
        public ArrayList<VideoItem> videoList;

        public VideoAdapter(ArrayList<VideoItem> list) {
            videoList = list;

        }

        @Override
        public int getCount() {
            return videoList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            VideoItem item;

            // Only a newly inflated row looks up its child views; a recycled row brings its holder
            // back from its tag.
            if (convertView == null) {
                convertView = View.inflate(VideoPrivateActivity.this,
                        LayoutIds3.row_video_private,
                        null);
                holder = new ViewHolder();
                holder.thumbnail = (ImageView) convertView
                        .findViewById(ResourceIds5.iv_row_video_private_icon);
                holder.checkBox = (CheckBox) convertView
                        .findViewById(ResourceIds5.cb_row_video_private_check_box);
                holder.nameView = (TextView) convertView
                        .findViewById(ResourceIds5.tv_row_video_private_name);
                holder.durationView = (TextView) convertView
                        .findViewById(ResourceIds5.tv_row_video_private_duration);
                holder.sizeView = (TextView) convertView
                        .findViewById(ResourceIds5.tv_row_video_private_size);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                item = videoList.get(position);

                // Outside edit mode each row drawn clears its item's selected flag, so leaving
                // edit mode drops the selection of every row as it is redrawn; rows not drawn keep
                // their flag until they are.
                if (editMode == 1) {
                    holder.checkBox.setChecked(item.selected);
                    holder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    item.selected = false;
                    holder.checkBox.setChecked(false);
                    holder.checkBox.setVisibility(View.INVISIBLE);
                }

                // Binding can be skipped for one row, see rowsBindable; the flag is always set
                // back to true afterwards.
                if (rowsBindable) {

                    holder.nameView.setText(item.title);
                    holder.durationView.setText(item.duration);
                    holder.sizeView.setText(item.size);
                    // The thumbnail path is loaded as a file URI, resized to 256 by 256 and
                    // center-cropped into the row's image view.
                    ImageRequest request = ImageLoader.with(context).load("file://" + item.thumbPath);
                    request.data.resize(256, 256);
                    request.centerCrop();
                    request.into(holder.thumbnail, null);

                }
                rowsBindable = true;
            } catch (Exception ignored) {
            }

            // Any failure while binding, such as an index no longer in the list, leaves the row as
            // it was and still returns it.
            return convertView;
        }
    }

    /**
     * Rebuilds the shared list from the files in the folder given by AppCompatDelegateImpl.j.l. It
     * is built on the main thread, where the constructor clears the list and shows a spinner
     * dialog at once. The background pass hands one item per usable file to onProgressUpdate, and
     * onPostExecute sorts the list, hides the dialog and picks the layout.
     */
    public class ScanTask extends AsyncTask<Void, VideoItem, Void> {
        public String loadingMessage;
        public ArrayList<VideoItem> items;

        public ScanTask(Context context, ArrayList<VideoItem> list) {
            items = list;
            if (items != null) {
                // Clearing here, on the calling thread, empties the adapter's data before any
                // background work starts.
                items.clear();
            }
            loadingMessage = getString(StringIds2.video_loading_private);
            View dialogView = View.inflate(context,
                    LayoutIds3.dialog_progressbar,
                    null);
            TextView title = (TextView) dialogView.findViewById(ResourceIds5.tvTitle);
            progressDialog = new Dialog(context);
            title.setText(loadingMessage + " ");
            StringUtils.setWindowBackground(progressDialog, android.R.color.transparent);
            progressDialog.setContentView(dialogView);
            progressDialog.setCancelable(false);
            // The dialog is shown already in the constructor; the check in onPreExecute keeps it
            // from being shown twice.
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            // A task cancelled before it began returns at once with no items, leaving the list as
            // the constructor cleared it.
            if (!isCancelled()) {

                File viFolderPrivate = AppCompatDelegateImpl.j.l(context);
                if(viFolderPrivate == null){
                    return null;
                }
                File[] files = viFolderPrivate.listFiles();
                if (files != null && files.length > 0) {
                    // ======================================Encrypt all file
                    // private media file==========================================
                    File folder = AppCompatDelegateImpl.j.l(context);
                    Context appContext = getApplicationContext();
                    // First pass, only when j.f() returns true: each plain file not ending in .bk
                    // is passed to j.b with the key from j.d and, when that returns true, is
                    // renamed to its name plus ".bk". Files that already end in .bk are skipped,
                    // so a file goes through this once as long as its rename succeeds.
                    if (AppCompatDelegateImpl.j.f() && folder != null) {
                        File[] privates = folder.listFiles();
                        if (privates != null && privates.length > 0) {
                            for (int i = 0; i < privates.length; i++) {
                                AppRefresher.log(StringUtils.newBuilder("ENCRYPT ALL PRIVATE MEDIA FILE FILE NAME : ")
                                        .append(privates[i].getName()).toString());
                                if (privates[i].isFile() && !privates[i].getName().endsWith(".bk")) {
                                    byte[] privatePK = AppCompatDelegateImpl.j.d(appContext);
                                    if (AppCompatDelegateImpl.j.b(privates[i], privatePK)){
                                        boolean checkRename = false;
                                        try{
                                            if (!privates[i].getName().endsWith(".bk")){
                                                File file = new File(privates[i].getAbsoluteFile() + ".bk");
                                                checkRename = privates[i].renameTo(file);
                                            }
                                        }catch (Exception e){
                                            checkRename = false;
                                        }
                                        // Undo the encryption when the encrypted file could not be renamed
                                        if(!checkRename){
                                            AppCompatDelegateImpl.j.a(privates[i], privatePK);

                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Second pass lists the folder again so the new .bk names are seen. Each plain
                    // file becomes at most one list item, and a failure anywhere for one file
                    // skips only that file.
                    if (folder != null) {
                        File[] privates = folder.listFiles();
                        if (privates != null && privates.length > 0) {
                            for (File file : privates) {
                                if (file.isFile()) {
                                    // Fetched per file; all files use the same database access.
                                    VideoDatabase db = VideoDatabase.getInstance(context);
                                    String path;
                                    String title;
                                    long created;
                                    try {
                                        title = file.getName();
                                        path = file.getAbsolutePath();
                                        created = 0;
                                    } catch (Exception e) {
                                        continue;
                                    }
                                    try {
                                        // The first 13 characters of the name are read as a
                                        // number: a name starting "1234567890123" gives created
                                        // 1234567890123. A shorter or non-numeric name leaves
                                        // created at 0, and a name under 13 characters also fails
                                        // the later substring calls that build thumbnail names,
                                        // where the outer catch skips the file.
                                        created = Long.parseLong(title.substring(0, 13));
                                    } catch (Exception e) {
                                    }
                                    try {
                                        VideoItem item;
                                        // Two lookups let a record stored under either the plain
                                        // or the .bk form of the name match this file; a match on
                                        // the second form gets the suffixed name written into its
                                        // fileName.
                                        VideoRecord record = db.findRecord(title);
                                        if (record == null) {
                                            record = db.findRecord(title + ".bk");
                                            if (record != null) {
                                                record.fileName = title + ".bk";
                                            }
                                        }



                                        // File with a record: the record's path goes into the
                                        // item's thumbnail slot, and only when that file is gone
                                        // is a new thumbnail written from the resolved file and
                                        // its path used instead. Duration and size always come
                                        // from the record.
                                        if(record != null){
                                            if (!new File(record.path).exists()){
                                                // Thumbnail is missing: rebuild it from the decrypted file
                                                File fileDecrepted = FileResolver.resolve(file, context);
                                                Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(
                                                        fileDecrepted.getAbsolutePath(), MediaStore.Video.Thumbnails.MICRO_KIND);
                                                File thumbnailsDir = AppCompatDelegateImpl.j.c(context);

                                                // The new thumbnail is named from the first 13
                                                // characters of the resolved file's name plus
                                                // ".jpg", so "1234567890123_a.mp4" gives
                                                // "1234567890123.jpg" inside the folder from j.c.
                                                File thumbnail = new File(thumbnailsDir, StringUtils.newBuilder("")
                                                        .append(fileDecrepted.getName().substring(0, 13)).append(".jpg").toString());
                                                AppCompatDelegateImpl.j.a(bmThumbnail, thumbnail);

                                                FileResolver.resolvePath(fileDecrepted.getAbsolutePath(), context);

                                                item = new VideoItem(
                                                        title,
                                                        record.name,
                                                        path,
                                                        thumbnail.getPath(),
                                                        created,
                                                        record.duration,
                                                        record.size
                                                );
                                            }else {
                                                item = new VideoItem(
                                                        title,
                                                        record.name,
                                                        path,
                                                        record.path,
                                                        created,
                                                        record.duration,
                                                        record.size
                                                );
                                            }
                                        }else {

                                            // A .bk file with no record: a thumbnail is made from
                                            // the resolved file, a record is inserted with
                                            // placeholder size and duration, and the item points
                                            // at the file returned by resolvePath rather than at
                                            // the .bk file itself.
                                            if (title.endsWith(".bk")) {
                                                File fileDecrepted =  FileResolver.resolve(file, context);
                                                Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(
                                                        fileDecrepted.getAbsolutePath(), MediaStore.Video.Thumbnails.MICRO_KIND);

                                                File thumbnailsDir = AppCompatDelegateImpl.j.c(context);

                                                File thumbnail = new File(thumbnailsDir, fileDecrepted.getName().substring(0, 13) + ".jpg");
                                                AppCompatDelegateImpl.j.a(bmThumbnail, thumbnail);

                                                File fileTarget =   FileResolver.resolvePath(fileDecrepted.getAbsolutePath(), context);

                                                // Mind the placeholder order: VideoRecord takes
                                                // "0KB" before "00:00:00", while VideoItem takes
                                                // them the other way round, the same order the
                                                // matched-record branch uses when it passes
                                                // record.duration before record.size.
                                                db.insertRecord(new VideoRecord(
                                                        fileDecrepted.getName(),
                                                        fileTarget.getName(),
                                                        AppCompatDelegateImpl.j.e(),
                                                        thumbnail.getAbsolutePath(),
                                                        created,
                                                        "0KB",
                                                        "00:00:00"
                                                ));
                                                item = new VideoItem(
                                                        fileTarget.getName(),
                                                        fileDecrepted.getName(),
                                                        fileTarget.getAbsolutePath(),
                                                        thumbnail.getAbsolutePath(),
                                                        created,
                                                        "00:00:00",
                                                        "0KB"
                                                );
                                                // New items go to the list one at a time through
                                                // onProgressUpdate. Matched items take the same
                                                // route below.
                                                publishProgress(item);
                                                // Skipping the shared publishProgress below keeps
                                                // this file from being added twice.
                                                continue;
                                            } else {
                                                // A plain file with no record: its thumbnail is
                                                // built from the file's own path only when missing,
                                                // and the inserted record and the item use the name
                                                // returned by resolvePath with placeholder size and
                                                // duration.
                                                File thumbnailsDir = AppCompatDelegateImpl.j.c(context);

                                                File thumbnail = new File(thumbnailsDir, title.substring(0, 13)
                                                        + ".jpg");
                                                if (!thumbnail.exists()) {
                                                    Bitmap thumb = ThumbnailUtils.createVideoThumbnail(
                                                            path, MediaStore.Video.Thumbnails.MICRO_KIND);
                                                    AppCompatDelegateImpl.j.a(thumb, thumbnail);
                                                }
                                                String thumbPath = thumbnail.getAbsolutePath();
                                                String duration = "00:00:00";
                                                String size = "0KB";

                                                File _file =   FileResolver.resolvePath(file.getAbsolutePath(), context);

                                                db.insertRecord(new VideoRecord(
                                                        title,
                                                        _file.getName(),
                                                        AppCompatDelegateImpl.j.e(),
                                                        thumbPath,
                                                        created,
                                                        size,
                                                        duration
                                                ));
                                                item = new VideoItem(
                                                        _file.getName(),
                                                        title,
                                                        path,
                                                        thumbPath,
                                                        created,
                                                        duration,
                                                        size
                                                );
                                                publishProgress(item);
                                                // As above, continue keeps this file from reaching
                                                // the second publishProgress.
                                                continue;
                                            }
                                        }

                                        publishProgress(item);
                                    } catch (Exception e) {
                                        continue;
                                    }
                                }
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

            // Sorting and then reversing leaves the list in the opposite of ItemComparator's
            // order; lists of 0 or 1 items need no sort.
            if (items != null && items.size() > 1) {
                ItemComparator comparator = new ItemComparator(this);
                Collections.sort(items, comparator);
                Collections.reverse(items);
            }
            adapter.notifyDataSetChanged();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // An empty result turns edit mode off, since nothing can be selected, and shows the
            // description in place of the list.
            if (adapter.isEmpty()) {
                descriptionLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                if (editMode == 1) {
                    editMode = 0;
                    restoreDeleteLayout.setVisibility(View.GONE);
                }
                addEditLayout.setVisibility(View.VISIBLE);
            } else {

                addEditLayout.setVisibility(View.VISIBLE);
                descriptionLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
            //Update state of button
            handler.sendMessage(handler.obtainMessage());
            // The handler message posted above is handled after this callback returns, disabling
            // both edit buttons once the list is rebuilt.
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
        public void onProgressUpdate(VideoItem... values) {
            // Runs on the main thread, the thread the adapter reads the list on, and each call
            // appends exactly one item before redrawing.
            items.add(values[0]);
            adapter.notifyDataSetChanged();
            super.onProgressUpdate(values);
        }
    }

    /**
     * Handles a list of selected items in the background while a horizontal dialog shows progress.
     * For each item a source and a target file are worked out and, when a step succeeds, the
     * item's database record is removed, the target is handed to a media scan and restoredCount
     * grows. The constructor builds the dialog on the calling thread and stores it in the shared
     * progressDialog; onPreExecute shows it and onPostExecute or onCancelled hides it.
     */
    public class RestoreTask extends AsyncTask<ArrayList<VideoItem>, Integer, Void> {
        public ProgressBar progressBar;
        public String loadingText;
        public TextView percentView;
        public TextView percentNumberView;
        public TextView titleView;
        public TextView totalView;
        public Activity context;
        public WeakReference<Activity> activityRef;
        public Activity activity;
        public Resources resources;
        public int total;
        public int restoredCount;

        public RestoreTask(Activity context, ArrayList<VideoItem> items) {
            activityRef = new WeakReference<>(context);
            activity = activityRef.get();
            resources = context.getResources();
            loadingText = resources.getString(StringIds2.box_loading);
            restoredCount = 0;
            this.context = context;

            View dialogView = View.inflate(context,
                    LayoutIds3.dialog_progress_horizen,
                    null);

            percentView = (TextView) dialogView.findViewById(ResourceIds5.progress_horizen_percent);
            percentNumberView = (TextView) dialogView.findViewById(ResourceIds5.progress_horizen_percent_number);
            progressBar = (ProgressBar) dialogView.findViewById(ResourceIds5.progress_horizen_progressbar);
            totalView = (TextView) dialogView.findViewById(ResourceIds5.progress_horizen_percent_total);

            // The total appears as "/N", for example "/4" for four items, next to the running
            // count.
            totalView.setText(StringUtils.newBuilder("/").append(Integer.toString(items.size())).toString());
            titleView = (TextView) dialogView.findViewById(ResourceIds5.progress_horizen_title);
            titleView.setText(loadingText);

            DisplayMetrics metrics = getResources().getDisplayMetrics();

            int screenWidth = metrics.widthPixels;
            // Both total and the bar's maximum hold the item count fixed when the task is built.
            total = items.size();
            progressBar.setMax(items.size());

            progressDialog = new Dialog(context);
            StringUtils.setWindowBackground(progressDialog, android.R.color.transparent);
            progressDialog.setContentView(dialogView);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            StringUtils.setWindowLayout(screenWidth, 13, 14, progressDialog.getWindow(), -2);
            progressDialog.setCancelable(false);
        }

        @Override
        public Void doInBackground(ArrayList<VideoItem>... itemLists) {
            if (!isCancelled()) {
                // Only the first list argument is used.
                ArrayList<VideoItem> items = itemLists[0];
                String storageId;
                String uniqueName;
                File srcFile;
                File trgFile;
                VideoRecord record;
                VideoDatabase database = VideoDatabase
                        .getInstance(getApplicationContext());
                int size = items.size();

                for (int i = 0; i < size; i++) {
                    try {
                        // Items are read from the end backwards: with 3 items, i = 0, 1, 2 reads
                        // indexes 2, 1, 0, while the value published as progress is i itself.
                        VideoItem item = items.get(size - 1 - i);
                        record = database
                                .findRecord(item.key);
                        if (record == null) {
                            record = database.findRecord(item.key + ".bk");
                            if (record != null) {
                                record.fileName = item.key + ".bk";
                            }
                        }
                        // The record supplies the storage name and target name. Without one, the
                        // value from j.e() is used with the item's key minus a trailing ".bk", so
                        // "clip.mp4.bk" becomes "clip.mp4".
                        if (record != null) {
                            storageId = record.getStorageName();
                            uniqueName = record.name;

                        } else {
                            storageId = AppCompatDelegateImpl.j.e();
                            uniqueName = item.key;
                            if(uniqueName.endsWith(".bk")){
                                uniqueName = uniqueName.substring(0,uniqueName.lastIndexOf(".bk"));
                            }
                        }
                        File file = new File(item.path);
                        srcFile =   FileResolver.resolve(file, context);
                        trgFile = AppCompatDelegateImpl.j.b(storageId, uniqueName);
                        // If either file cannot be produced the item is still reported as progress
                        // but is not counted as restored.
                        if (srcFile != null && trgFile != null) {
                            // An existing target counts as already restored: record and source are
                            // removed, the target is scanned and counted, and none of the calls
                            // below is tried.
                            if (trgFile.exists()) {
                                if (record != null) {
                                    database.deleteRecord(record);
                                }
                                srcFile.delete();
                                BmsUtils
                                        .scanFileMedia(
                                                VideoPrivateActivity.this,
                                                trgFile);
                                restoredCount++;
                            } else {
                                // Two alternative calls are tried in turn, each returning whether
                                // it succeeded. The first that returns true removes the record,
                                // passes the thumbnail file to j.a, starts a MediaScanner on the
                                // target and counts the item; the second route also passes the
                                // source to j.a and requests one more media scan through BmsUtils.
                                if (AppCompatDelegateImpl.j.a(srcFile, trgFile, context)) {
                                    if (record != null) {
                                        database.deleteRecord(record);
                                    }
                                    AppCompatDelegateImpl.j
                                            .a(new File(
                                                    item.thumbPath));
                                    MediaScanner scanner = new MediaScanner(
                                            VideoPrivateActivity.this.context);
                                    scanner.path = trgFile.getAbsolutePath();
                                    scanner.connection.connect();
                                    restoredCount++;
                                } else if (AppCompatDelegateImpl.j.a(context, srcFile, trgFile)) {
                                    if (record != null) {
                                        database.deleteRecord(record);
                                    }
                                    AppCompatDelegateImpl.j.a(new File(item.thumbPath));
                                    AppCompatDelegateImpl.j.a(srcFile.getAbsoluteFile());
                                    MediaScanner scanner = new MediaScanner(
                                            VideoPrivateActivity.this.context);
                                    scanner.path = trgFile.getAbsolutePath();
                                    scanner.connection.connect();
                                    BmsUtils.scanFileMedia(
                                            VideoPrivateActivity.this,
                                            trgFile);
                                    restoredCount++;
                                } else {
                                    // Last try when both calls failed: the default storage from
                                    // j.e() and the name from the key replace the record's values,
                                    // and the first call is tried once more against that target.
                                    storageId = AppCompatDelegateImpl.j.e();
                                    uniqueName = item.key;
                                    if (uniqueName.endsWith(".bk")) {
                                        uniqueName = uniqueName.substring(0, uniqueName.lastIndexOf(".bk"));
                                    }
                                    trgFile = AppCompatDelegateImpl.j.b(storageId, uniqueName);
                                    if(trgFile.exists()){
                                        return null;
                                    }
                                    if (AppCompatDelegateImpl.j.a(srcFile, trgFile, context)) {
                                        if (record != null) {
                                            database.deleteRecord(record);
                                        }
                                        AppCompatDelegateImpl.j
                                                .a(new File(
                                                        item.thumbPath));
                                        MediaScanner scanner = new MediaScanner(
                                                VideoPrivateActivity.this.context);
                                        scanner.path = trgFile.getAbsolutePath();
                                        scanner.connection.connect();
                                        restoredCount++;
                                    }
                                }
                            }
                        }
                        publishProgress(i);
                    } catch (Exception e) {
                        // A failed item skips both its progress update and the cancel check below;
                        // the next item is still processed.
                        continue;
                    }

                    // Cancellation from onPause is noticed here, after the current item. Breaking
                    // out still runs the storage scan and the database backup below.
                    if (isCancelled()) {
                        break;
                    }

                }
                BmsUtils.scanExternalStorage(VideoPrivateActivity.this.context);
                BackupManager3.backupVideoDb(VideoPrivateActivity.this.context);
            }
            return null;
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            // The bar follows the loop index, while the percent and number show items restored so
            // far; with 3 restored out of 4, setPercentText gets 300 and 4.
            progressBar.setProgress(progress[0]);
            StringUtils.setPercentText(restoredCount * 100, total, StringUtils.newBuilder(""), "%", percentView);
            percentNumberView.setText(Integer.toString(restoredCount));
            super.onProgressUpdate(progress);
        }

        @Override
        public void onPreExecute() {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            super.onPreExecute();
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
            // Starts a local backup task before settling the layout.
            new BackupManager3.LocalBackupTask(VideoPrivateActivity.this).execute(null, null, null);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Empty list: edit mode is turned off and the description is shown. Otherwise the bar
            // for the current mode is kept. This method does not change the list;
            // adapter.isEmpty() reads it as it stands.
            if (adapter.isEmpty()) {
                descriptionLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                if (editMode == 1) {
                    editMode = 0;
                    restoreDeleteLayout.setVisibility(View.GONE);
                }
                addEditLayout.setVisibility(View.VISIBLE);
            } else {

                if (editMode == 1) {
                    restoreDeleteLayout.setVisibility(View.VISIBLE);
                    addEditLayout.setVisibility(View.GONE);
                } else {
                    restoreDeleteLayout.setVisibility(View.GONE);
                    addEditLayout.setVisibility(View.VISIBLE);
                }
                descriptionLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
            //Update state of button
            handler.sendMessage(handler.obtainMessage());

            // The toast is skipped when the activity captured at construction is gone or
            // finishing.
            if (activity != null && !activity.isFinishing()) {
                Toast toast = Toast.makeText(context, restoredCount + " " + getResources().getString(StringIds2.video_count_restore), Toast.LENGTH_SHORT);
                toast.show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Removes the selected items' files and database records in the background, using the same
     * horizontal dialog, backwards walk and progress reporting as RestoreTask, and backs up the
     * video database when the loop ends.
     */
    public class DeleteTask extends AsyncTask<ArrayList<VideoItem>, Integer, Void> {
        public ProgressBar progressBar;
        public String loadingText;
        public TextView percentView;
        public TextView percentNumberView;
        public TextView titleView;
        public TextView totalView;
        public WeakReference<Activity> activityRef;
        public Activity activity;
        public Resources resources;
        public int total;
        public int deletedCount;

        public DeleteTask(Activity context, ArrayList<VideoItem> items) {
            activityRef = new WeakReference<>(context);
            activity = activityRef.get();
            resources = context.getResources();
            loadingText = resources.getString(StringIds2.box_loading);
            deletedCount = 0;

            View dialogView = View.inflate(context,
                    LayoutIds3.dialog_progress_horizen,
                    null);

            percentView = (TextView) dialogView.findViewById(ResourceIds5.progress_horizen_percent);
            percentNumberView = (TextView) dialogView.findViewById(ResourceIds5.progress_horizen_percent_number);
            progressBar = (ProgressBar) dialogView.findViewById(ResourceIds5.progress_horizen_progressbar);
            totalView = (TextView) dialogView.findViewById(ResourceIds5.progress_horizen_percent_total);
            totalView.setText(StringUtils.newBuilder("/").append(Integer.toString(items.size())).toString());
            titleView = (TextView) dialogView.findViewById(ResourceIds5.progress_horizen_title);
            titleView.setText(loadingText);

            DisplayMetrics metrics = getResources().getDisplayMetrics();

            int screenWidth = metrics.widthPixels;
            total = items.size();
            progressBar.setMax(items.size());

            progressDialog = new Dialog(context);

            StringUtils.setWindowBackground(progressDialog, android.R.color.transparent);

            progressDialog.setContentView(dialogView);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            StringUtils.setWindowLayout(screenWidth, 6, 7, progressDialog.getWindow(), -2);
            progressDialog.setCancelable(false);
        }

        @Override
        public Void doInBackground(ArrayList<VideoItem>... itemLists) {
            if (!isCancelled()) {
                ArrayList<VideoItem> items = itemLists[0];
                File file;
                VideoRecord record;
                VideoDatabase database = VideoDatabase
                        .getInstance(getApplicationContext());
                int size = items.size();

                for (int i = 0; i < size; i++) {
                    try {
                        // Same backwards walk as RestoreTask: with 3 items the indexes read are 2,
                        // 1, 0.
                        VideoItem item = items.get(size - 1 - i);
                        record = database
                                .findRecord(item.key);
                        if (record == null) {
                            record = database.findRecord(item.key + ".bk");
                            record.fileName = item.key + ".bk";
                        }
                        file = new File(item.path);
                        // Only a true result from j.a counts towards deletedCount; the record is
                        // deleted whatever j.a returns.
                        if (AppCompatDelegateImpl.j.a(file)) {
                            deletedCount++;
                        }
                        database.deleteRecord(record);
                        publishProgress(i);
                    } catch (Exception e) {
                        continue;
                    }
                    if (isCancelled()) {
                        break;
                    }
                }
                // Runs once after the loop, also when the loop stopped on cancellation. context
                // here is the activity's field, as this task keeps no context of its own.
                BackupManager3.backupVideoDb(context);
            }
            return null;
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            progressBar.setProgress(progress[0]);
            // With 2 deleted out of 5, setPercentText gets 200 and 5, while the bar shows the loop
            // index.
            StringUtils.setPercentText(deletedCount * 100, total, StringUtils.newBuilder(""), "%", percentView);
            percentNumberView.setText(Integer.toString(deletedCount));
            super.onProgressUpdate(progress);
        }

        @Override
        public void onPreExecute() {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            super.onPreExecute();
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
            // Same layout handling as RestoreTask.onPostExecute, except that no local backup task
            // is started here.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (adapter.isEmpty()) {
                descriptionLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);

                if (editMode == 1) {
                    editMode = 0;
                    restoreDeleteLayout.setVisibility(View.GONE);
                }
                addEditLayout.setVisibility(View.VISIBLE);
            } else {

                if (editMode == 1) {
                    restoreDeleteLayout.setVisibility(View.VISIBLE);
                    addEditLayout.setVisibility(View.GONE);
                } else {
                    restoreDeleteLayout.setVisibility(View.GONE);
                    addEditLayout.setVisibility(View.VISIBLE);
                }
                descriptionLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
            //Update state of button
            handler.sendMessage(handler.obtainMessage());
            // The toast uses the activity captured at construction and is skipped when that
            // activity is gone or finishing.
            if (activity != null && !activity.isFinishing()) {
                Toast toast = Toast.makeText(
                        activity,
                        deletedCount
                                + " "
                                + getResources().getString(StringIds2.video_count_deleted), Toast.LENGTH_SHORT);
                toast.show();
            }
            super.onPostExecute(result);
        }
    }
}
