/*
 * Lets the user pick videos from the device's MediaStore and move them into the app's private
 * store. A background scan groups every external video by its MediaStore bucket into albums, and a
 * two-column grid shows them as the rows arrive. FindThumbnailsTask gathers thumbnail paths for
 * the album at selectedAlbumIndex and then swaps the grid for a checkable list of that album's
 * videos. The import button passes the checked items to ImportTask, which handles them one at a
 * time behind a progress dialog. It then either returns the imported count as the activity result
 * or opens VideoPrivateActivity with that count. The tasks and adapters share the albums list,
 * selectedAlbumIndex, the bitmap cache and progressDialog.
 */
package com.braverex.safebox.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import unnamed.AppCompatDelegateImpl;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.BackClickListener;
import unnamed.VideoRecord;
import unnamed.BackupManager3;
import unnamed.VideoDatabase;
import unnamed.BmsUtils;
import unnamed.BoundedSizeCache;
import unnamed.CallInfo;
import unnamed.CancelClickListener;
import unnamed.DrawableRes4;
import unnamed.GridItemClickListener;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.LayoutIds3;
import unnamed.ListItemClickListener;
import unnamed.MediaHelper;
import unnamed.ResourceIds5;
import unnamed.BkavUtils;
import unnamed.StringIds2;
import unnamed.StringUtils;
import unnamed.VideoAlbum;
import unnamed.VideoBitmapSizer;

public class VideoPrivateImportActivity extends BaseActivity {

    /**
     * One VideoAlbum per bucket, in the order each bucket first appears. The scan task appends to
     * it on its background thread while both adapters read it on the UI thread. Within an album,
     * items, paths and ids grow together, so one position names the same video in all three lists.
     */
    public ArrayList<VideoAlbum> albums;
    public GridView gridView;

    /**
     * Kept so onDestroy can interrupt a scan that is still running.
     */
    public VideoScanTask scanTask;
    /**
     * Kept so onPause can cancel an import that is in progress.
     */
    public ImportTask importTask;
    public AlbumAdapter albumAdapter;
    public VideoRowAdapter videoAdapter;
    /**
     * Scratch holders that each getView call overwrites before filling its row.
     */
    public AlbumHolder albumHolder;
    public RowHolder rowHolder;

    /**
     * Album that the row adapter, the import button and FindThumbnailsTask all read. It must index
     * an existing album whenever list mode is shown or the import button finds albums non-empty.
     */
    public int selectedAlbumIndex;
    public ListView listView;
    /**
     * Set by the ImportTask constructor and dismissed from onPause, onCancelled and onPostExecute.
     * FindThumbnailsTask has a separate dialog field with the same name.
     */
    public Dialog progressDialog;
    /**
     * Thumbnail bitmaps keyed by the MediaStore video id as a decimal string, so the grid and the
     * list share entries for the same video.
     */
    public BoundedSizeCache<String, Bitmap> bitmapCache;
    /**
     * Chooses how ImportTask reports its count: as an activity result when true, or by starting
     * VideoPrivateActivity when false.
     */
    public boolean isCalledFromActivity;

    private static final int GRID_MODE = 1;
    private static final int ROW_MODE = 2;
    /**
     * GRID_MODE shows the album grid and ROW_MODE shows the videos of one album. goBack switches
     * on this value.
     */
    public int viewMode;

    // Constructor
    public VideoPrivateImportActivity() {
        albums = new ArrayList<>();
        viewMode = GRID_MODE;
    }

    /**
     * Static bridges that let code holding only the activity instance go back, reach the list view
     * or look up a thumbnail path.
     */
    public static void performBack(VideoPrivateImportActivity activity) {
        activity.goBack();
    }

    public static ListView getListView(VideoPrivateImportActivity activity) {
        return activity.listView;
    }

    public static String findVideoPath(VideoPrivateImportActivity activity, long id) {
        return activity.getVideoPath(id);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations removes the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Routing back through goBack means that in list mode the first press returns to the album
        // grid rather than closing the screen.
        goBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds3.layout_main_notice_import_video_not_home);
        TextView titleTextView = (TextView) findViewById(ResourceIds5.tv_banner_bms_notice_title);
        titleTextView.setText(getString(StringIds2.video_loading));
        ImageView backgroundImageView = (ImageView) findViewById(ResourceIds5.iv_banner_bms_notice_bg_title);
        backgroundImageView.setBackground(getResources().getDrawable(DrawableRes4.bg_safe_box_video_title));

        ImageButton backButton = (ImageButton) findViewById(ResourceIds5.ib_banner_bms_notice_back);
        backButton.setOnClickListener(new BackClickListener(this));

        LinearLayout addEditHelp = (LinearLayout) findViewById(ResourceIds5.ll_layout_add_edit_help);
        addEditHelp.setVisibility(View.GONE);
        LinearLayout controlBar = (LinearLayout) findViewById(ResourceIds5.ll_layout_restore_delete_cancel);
        controlBar.setVisibility(View.VISIBLE);
        Button deleteButton = (Button) findViewById(ResourceIds5.b_layout_restore_delete_cancel_delete);
        deleteButton.setVisibility(View.GONE);
        Button importButton = (Button) findViewById(ResourceIds5.b_layout_restore_delete_cancel_restore);
        importButton.setText(getString(StringIds2.button_import));
        // Collects the checked videos of the current album. With no albums, or no checked item, no
        // task is created. The same list both sizes the progress dialog in the constructor and is
        // processed as the execute argument.
        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<CallInfo> selected = new ArrayList<>();
                if (!albums.isEmpty()) {
                    for (CallInfo item : albums.get(selectedAlbumIndex).items) {
                        if (item.checked) {
                            selected.add(item);
                        }
                    }
                }
                if (selected.size() > 0) {
                    importTask = new ImportTask(VideoPrivateImportActivity.this, selected);
                    importTask.execute(selected);
                }
            }
        });
        Button cancelButton = (Button) findViewById(ResourceIds5.b_layout_restore_delete_cancel_cancel);
        cancelButton.setOnClickListener(new CancelClickListener(this));

        new ArrayList<>();
        albumAdapter = new AlbumAdapter(this);
        videoAdapter = new VideoRowAdapter();
        gridView = (GridView) findViewById(ResourceIds5.gv_layout_main_gridview_content);
        listView = (ListView) findViewById(ResourceIds5.lv_layout_main_listview_content);
        gridView.setAdapter(albumAdapter);
        // The list also starts on the album adapter. FindThumbnailsTask later switches it to
        // videoAdapter.
        listView.setAdapter(albumAdapter);
        gridView.setNumColumns(2);
        gridView.setOnItemClickListener(new GridItemClickListener(this));
        listView.setOnItemClickListener(new ListItemClickListener(this, importButton));
        // maxMemory() is in bytes, so dividing by 1024 gives kilobytes, and dividing by 5 takes a
        // fifth. For example, a 256 MB limit gives 268435456 / 1024 = 262144, and 262144 / 5 =
        // 52428.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 5;
        bitmapCache = new VideoBitmapSizer(this, cacheSize);

        scanTask = new VideoScanTask(null);
        // Scanning starts as soon as the views exist. The three null parameters are ignored by
        // doInBackground.
        scanTask.execute((Void) null, (Void) null, (Void) null);
        isCalledFromActivity = getIntent().getBooleanExtra("is_call_from_activity", false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The import is cancelled without interruption so the file in progress completes. The
        // scan goes on, so the list is whole when the screen comes back.
        if (importTask != null && importTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            // ImportTask checks isCancelled after each item, so the loop stops at the next check.
            // AsyncTask then calls onCancelled instead of onPostExecute, so no result is set and
            // the activity is not finished.
            importTask.cancel(false);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BmsUtils.finishIfNotActivated(this);
    }

    @Override
    public void onDestroy() {
        // The scan is interrupted when the screen goes.
        if (scanTask != null && scanTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            // AsyncTask skips onPostExecute for a cancelled task, so no dialog or adapter refresh
            // reaches the destroyed screen.
            scanTask.cancel(true);
        }
        super.onDestroy();
    }


    /**
     * In list mode this restores the grid and re-attaches and notifies the album adapter so covers
     * and counts redraw. A viewMode other than the two constants does nothing.
     */
    public final void goBack() {
        if (viewMode == GRID_MODE) {
            finish();
        } else if (viewMode == ROW_MODE) {
            albumAdapter.notifyDataSetChanged();
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(albumAdapter);
            listView.setVisibility(View.GONE);
            viewMode = GRID_MODE;
        }
    }

    /**
     * Reads every external video row and builds albums from them, publishing progress after each
     * accepted row so the grid fills in as it goes.
     */
    public class VideoScanTask extends AsyncTask<Void, Void, Void> {

        /**
         * Number of cursor rows visited, including rows later skipped by the folder check. It is
         * reset to zero on any exception, and zero makes onPostExecute show the no-video dialog.
         */
        public int count;

        // The parameter is not used.
        public VideoScanTask(BackClickListener unused) {}

        @Override
        public Void doInBackground(Void... params) {
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection =
                    {MediaStore.Video.Media._ID,
                            MediaStore.Video.Media.BUCKET_ID,
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Video.Media.DISPLAY_NAME,
                            MediaStore.Video.Media.MINI_THUMB_MAGIC,
                            MediaStore.Video.Media.DURATION,
                            MediaStore.Video.Media.SIZE};

            Cursor cursor = null;
            try {
                count = 0;

                // Sorting by bucket id keeps a folder's rows together. Grouping itself relies on
                // the listName lookup, so it does not depend on the order.
                cursor = getContentResolver().query(uri, projection, null, null,
                        MediaStore.Video.Media.BUCKET_ID);
                // A null or empty cursor returns with count still 0, which leads to the no-video
                // dialog.
                if (cursor == null) {
                    return null;
                }
                if (cursor.getCount() == 0) {
                    return null;
                }
                cursor.moveToFirst();
                int indexBucketID = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
                int indexBucketName =
                        cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                int indexDuration = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                int indexSize = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);

                List<String> listName = new ArrayList<>();
                String name;
                String displayName;
                String szPath;
                int id;

                do {
                    count = count + 1;
                    id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    displayName =
                            cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                    szPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));

                    // With no display name, the last path segment is used. For example,
                    // "/storage/emulated/0/Movies/clip.mp4" gives "clip.mp4".
                    if (displayName == null || displayName.equals("")) {
                        String[] list = szPath.split("/");
                        name = list[list.length - 1];
                    } else {
                        name = displayName;
                    }

                    File file = new File(szPath);

                    File folder = file.getParentFile();

                    // Skip videos in folders that are not writable unless an SD card path is set
                    if (!BkavUtils.isWritable(folder) && AppPreferences.getInstance(VideoPrivateImportActivity.this.getApplicationContext())
                            .getSdCardPath().isEmpty()) {
                        continue;
                    }
                    long duration = cursor.getLong(indexDuration);
                    long size = cursor.getLong(indexSize);

                    // The row adapter later shows the item's createdTime in the duration view and
                    // its modifiedTime in the size view. The item starts unchecked.
                    CallInfo videoInfo = new CallInfo(id, name, szPath, null, false,
                            8, duration, size);

                    // A fresh album is built for every row, but it is kept only when its bucket is
                    // new. Otherwise only its bucketId is used for the lookup.
                    VideoAlbum album = new VideoAlbum();
                    album.bucketId = cursor.getString(indexBucketID);

                    // listName runs parallel to albums: entry i is the bucket id of albums.get(i),
                    // so indexOf gives the album position, or -1 for a bucket not seen yet.
                    int index = listName.indexOf(album.bucketId);

                    if (index == -1) {
                        album.name = cursor.getString(indexBucketName);
                        album.ids.add(id);
                        album.paths.add(szPath);
                        album.items.add(videoInfo);
                        albums.add(album);
                        listName.add(album.bucketId);
                        publishProgress();
                    } else {
                        albums.get(listName.indexOf(album.bucketId)).items
                                .add(videoInfo);
                        albums.get(listName.indexOf(album.bucketId)).paths.add(szPath);
                        albums.get(listName.indexOf(album.bucketId)).ids.add(id);
                        publishProgress();
                    }

                    // Cancellation is checked once per row, after that row has been stored.
                    if (isCancelled()) {
                        break;
                    }
                } while (cursor.moveToNext());
            } catch (Exception e) {
                // Discards the outcome of a partly completed scan: even albums already added lead
                // to the no-video dialog.
                count = 0;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            // No media files found
            if (count == 0) {
                BmsUtils.showCustomDialog(VideoPrivateImportActivity.this,
                        getString(StringIds2.video_no_video));
            } else {
                albumAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            // Runs on the UI thread after every accepted row, so the grid reflects albums as it
            // grows.
            albumAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Views of one video row, cached in the row's tag so a recycled row skips the findViewById
     * calls.
     */
    public static class RowHolder {
        public ImageView icon;
        public CheckBox checkBox;
        public TextView nameView;
        public TextView durationView;
        public TextView sizeView;
    }

    /**
     * Rows are the videos of the album at selectedAlbumIndex. The count comes from its paths list,
     * and items and ids are read at the same position.
     */
    public class VideoRowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return albums.get(selectedAlbumIndex).paths.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {

                convertView = View.inflate(VideoPrivateImportActivity.this, LayoutIds3.row_video_private, null);

                rowHolder = new RowHolder();
                rowHolder.icon = (ImageView) convertView
                        .findViewById(ResourceIds5.iv_row_video_private_icon);
                rowHolder.checkBox = (CheckBox) convertView
                        .findViewById(ResourceIds5.cb_row_video_private_check_box);
                rowHolder.nameView = (TextView) convertView
                        .findViewById(ResourceIds5.tv_row_video_private_name);
                rowHolder.durationView = (TextView) convertView
                        .findViewById(ResourceIds5.tv_row_video_private_duration);
                rowHolder.sizeView = (TextView) convertView
                        .findViewById(ResourceIds5.tv_row_video_private_size);

                convertView.setTag(rowHolder);

            } else {
                rowHolder = (RowHolder) convertView.getTag();
            }

            // Every data read is inside the try. If one fails, for example because thumbPaths is
            // shorter than paths, the rest of that row keeps whatever a recycled view already
            // showed.
            try {
                rowHolder.checkBox
                        .setChecked(albums.get(selectedAlbumIndex).items.get(position).checked);

                rowHolder.nameView.setText(
                        albums.get(selectedAlbumIndex).items.get(position).title);

                // Each text is the item field passed through a helper of j: createdTime for the
                // duration view and modifiedTime for the size view.
                rowHolder.durationView.setText(AppCompatDelegateImpl.j.c(
                        albums.get(selectedAlbumIndex).items.get(position).createdTime));

                rowHolder.sizeView.setText(AppCompatDelegateImpl.j.a(
                        albums.get(selectedAlbumIndex).items.get(position).modifiedTime));

                // thumbPaths is filled by FindThumbnailsTask in the same order as paths. A
                // non-null entry is an existing thumbnail file and is loaded through ImageLoader
                // at 256x256 with a center crop. A null entry falls back to loadThumbnail with the
                // video id.
                if (albums.get(selectedAlbumIndex).thumbPaths.get(position) != null) {
                    ImageRequest request =
                            ImageLoader.with(getApplicationContext()).load(
                                    "file://"
                                            + albums.get(selectedAlbumIndex).thumbPaths
                                            .get(position));
                    request.data.resize(256, 256);
                    request.centerCrop();
                    request.into(rowHolder.icon, null);
                } else {
                    loadThumbnail(albums.get(selectedAlbumIndex).paths.get(position),
                            Integer.toString(0),
                            Integer.toString(albums.get(selectedAlbumIndex).ids.get(position)),
                            rowHolder.icon);
                }
            } catch (Exception e) {
                // Rows with missing data are left as they are
            }

            return convertView;
        }

    }

    /**
     * Views of one album tile, cached in the tile's tag.
     */
    public class AlbumHolder {
        public ImageView cover;
        public TextView name;
        public TextView count;
    }

    /**
     * Tiles are the albums in scan order. Both the grid and, until list mode, the list view use
     * it.
     */
    public class AlbumAdapter extends BaseAdapter {

        public LayoutInflater inflater;

        /**
         * Constructor.
         *
         * @param context
         *        Context used to create the layout inflater.
         */
        public AlbumAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(LayoutIds3.album_image, parent, false);
                albumHolder = new AlbumHolder();
                albumHolder.cover = (ImageView) convertView.findViewById(ResourceIds5.picture);
                albumHolder.name = (TextView) convertView.findViewById(ResourceIds5.name);
                albumHolder.count = (TextView) convertView.findViewById(ResourceIds5.count);
                convertView.setTag(albumHolder);
            } else {
                albumHolder = (AlbumHolder) convertView.getTag();
            }

            // Every album is created with its first video already added, so index 0 always exists.
            // The cover is that first video's thumbnail.
            loadThumbnail(albums.get(position).paths.get(0),
                    Integer.toString(0),
                    Integer.toString(albums.get(position).ids.get(0)), albumHolder.cover);
            albumHolder.name.setText(albums.get(position).name);
            // The count shown is the number of videos collected for the album.
            albumHolder.count.setText(Integer.toString(albums.get(position).paths.size()));
            return convertView;
        }

    }

    /**
     * White placeholder set on an ImageView while its thumbnail loads. The weak reference lets
     * getThumbnailTask find the task that owns the view without the drawable keeping the task
     * alive.
     */
    public static class AsyncDrawable extends ColorDrawable {

        public final WeakReference<ThumbnailLoadTask> taskReference;

        public AsyncDrawable(ThumbnailLoadTask task) {
            super(Color.WHITE);
            taskReference = new WeakReference<>(task);
        }

    }

    /**
     * Params are path, type and video id. The task resolves a bitmap off the UI thread and hands
     * it to its ImageView only if the view still belongs to this task.
     */
    public class ThumbnailLoadTask extends AsyncTask<String, Void, Bitmap> {

        public final WeakReference<ImageView> imageReference;
        public String path;

        public ThumbnailLoadTask(ImageView imageView) {
            imageReference = new WeakReference<>(imageView);
        }

        @Override
        public Bitmap doInBackground(String... params) {
            // Recorded when the background work starts, so loadThumbnail can tell whether a reused
            // view is already loading the same file.
            path = params[0];
            Bitmap bitmap = getCachedBitmap(params[2]);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outHeight = 256;
            options.outWidth = 256;

            // Fallback order is the cache, then the MediaStore mini thumbnail for the id, then a
            // frame taken from the file, then the empty_photo resource. Whichever step succeeds is
            // cached under the id.
            if (bitmap == null) {

                bitmap = MediaStore.Video.Thumbnails
                        .getThumbnail(getContentResolver(), Integer.parseInt(params[2]),
                                MediaStore.Video.Thumbnails.MINI_KIND, options);

                if (bitmap == null) {
                    bitmap = createThumbnail(params[0]);

                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(VideoPrivateImportActivity.this.getResources(),
                                DrawableRes4.empty_photo);
                    }
                }

                // Later requests for the same id are answered from the cache and skip all three
                // lookups.
                cacheBitmap(String.valueOf(params[2]), bitmap);

            }

            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            if (isCancelled()) {
                bitmap = null;
            }

            if (imageReference != null) {
                ImageView imageView = imageReference.get();
                // A recycled view rebound to another video carries a different task, so a stale
                // bitmap is dropped. If the view was collected, get() gives null, getThumbnailTask
                // returns null, and the comparison fails without touching the view.
                ThumbnailLoadTask bitmapWorkerTask = getThumbnailTask(imageView);
                if (this == bitmapWorkerTask) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }

    }

    /**
     * Keeps the view's running task when it targets the same path, and otherwise cancels it and
     * starts a new one behind a fresh placeholder. A queued task that has not started has a null
     * path, so it is always replaced. Once a bitmap is shown the placeholder is gone, so the next
     * bind starts a new task, which the cache then serves.
     */
    public void loadThumbnail(String path, String type, String id, ImageView imageView) {
        boolean cancelTask = true;
        ThumbnailLoadTask task = getThumbnailTask(imageView);
        if (task != null) {
            String bitmapPath = task.path;
            if ((bitmapPath != null) && (bitmapPath.equals(path))) {
                cancelTask = false;
            } else {
                task.cancel(true);
            }
        }

        if (cancelTask) {
            task = new ThumbnailLoadTask(imageView);
            AsyncDrawable asyncDrawable = new AsyncDrawable(task);
            imageView.setImageDrawable(asyncDrawable);
            task.execute(path, type, id);
        }
    }

    /**
     * Returns null for a null view, for a drawable that is not a placeholder, or when the task has
     * been collected.
     */
    public static ThumbnailLoadTask getThumbnailTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.taskReference.get();
            }
        }
        return null;
    }

    /**
     * Moves each selected video into the private store, records it in VideoDatabase, removes it
     * from the media index and reports progress. It ends by finishing the activity with the
     * imported count.
     */
    public class ImportTask extends AsyncTask<ArrayList<CallInfo>, Integer, Void> {

        public Context context;
        public Resources resources;
        public TextView percentView;
        public ProgressBar progressBar;
        public String loadingText;
        public TextView numberView;
        public TextView totalView;
        public int total;
        public int importedCount;
        public TextView titleView;

        /**
         * The dialog is built here but only shown in onPreExecute. It is stored in the activity's
         * progressDialog so onPause can dismiss it.
         */
        public ImportTask(Context context, ArrayList<CallInfo> imagesList) {
            this.context = context;
            resources = context.getResources();
            loadingText = resources.getString(StringIds2.box_loading);
            importedCount = 0;

            View progressView =
                    View.inflate(context, LayoutIds3.dialog_progress_horizen, null);
            percentView = (TextView) progressView
                    .findViewById(ResourceIds5.progress_horizen_percent);
            numberView = (TextView) progressView
                    .findViewById(ResourceIds5.progress_horizen_percent_number);
            progressBar = (ProgressBar) progressView
                    .findViewById(ResourceIds5.progress_horizen_progressbar);
            totalView = (TextView) progressView
                    .findViewById(ResourceIds5.progress_horizen_percent_total);
            // Shows the total after a slash. For three selected videos this reads "/3", and the
            // bar maximum is also 3.
            totalView.setText(StringUtils.newBuilder("/").append(Integer.toString(imagesList.size())).toString());
            titleView = (TextView) progressView
                    .findViewById(ResourceIds5.progress_horizen_title);
            titleView.setText(loadingText);

            // Create Progress Dialog
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            total = imagesList.size();
            progressBar.setMax(total);
            progressDialog = new Dialog(context);

            StringUtils.setWindowBackground(progressDialog, android.R.color.transparent);
            progressDialog.setContentView(progressView);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            StringUtils.setWindowLayout(width, 13, 14, progressDialog.getWindow(),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            progressDialog.setCancelable(false);
        }

        @Override
        public Void doInBackground(ArrayList<CallInfo>... params) {

            // A task cancelled before it starts imports nothing and skips the final media scan and
            // database backup.
            if (!isCancelled()) {
                ArrayList<CallInfo> selectedList = params[0];

                int length = selectedList.size();

                VideoDatabase backupStore = VideoDatabase.getInstance(getApplicationContext());

                for (int index = 0; index < length; index++) {
                    // Items are taken from the end of the list. For a length of 3, index 0, 1 and
                    // 2 map to positions 2, 1 and 0.
                    int reversPosition = length - 1 - index;

                    try {
                        CallInfo selectedItem = selectedList.get(reversPosition);

                        File sourceFile = new File(selectedItem.path);
                        String name = selectedItem.title;

                        // The destination name is the video's title, under the parent directory
                        // supplied by j.l(context).
                        File export = new File(AppCompatDelegateImpl.j.l(context),
                                selectedItem.title);

                        // Videos whose destination already exists, or whose source is gone, are
                        // passed over without publishing progress, so importedCount can end below
                        // total.
                        if (!export.exists() && sourceFile.exists()) {
                            // Each step runs only if the one before it returned true, or for the
                            // id, non-null. A false first step publishes -1. A false second check
                            // publishes nothing. A null id leads to the call in the else branch.
                            if (AppCompatDelegateImpl.j.a(sourceFile, export, context)) {
                                byte[] key = AppCompatDelegateImpl.j.d(context);
                                if (AppCompatDelegateImpl.j.b(export, key)) {
                                    String id = AppCompatDelegateImpl.j.b(export);

                                    if (id != null) {
                                        VideoRecord backupItem;
                                        String thumbnailPath = getVideoPath(selectedItem.id);
                                        File thumbnailFile;
                                        if (thumbnailPath != null) {
                                            thumbnailFile = new File(thumbnailPath);
                                        } else {
                                            thumbnailFile = null;
                                        }
                                        if (thumbnailPath != null && thumbnailFile.exists()) {

                                            File sourceThumb = new File(thumbnailPath);
                                            // The thumbnail copy is named after the first 13
                                            // characters of the id. For example,
                                            // "1234567890123abc" gives "1234567890123.jpg". An id
                                            // shorter than 13 characters throws, and the
                                            // RuntimeException handler skips the rest of that
                                            // item.
                                            File destThumb = new File(
                                                    AppCompatDelegateImpl.j.c(context),
                                                    id.substring(0, 13) + ".jpg");

                                            if (AppCompatDelegateImpl.j.b(sourceThumb, destThumb)) {
                                                backupItem = new VideoRecord(selectedItem.title,
                                                        id, sourceFile.getParent(),
                                                        destThumb.getAbsolutePath(),
                                                        sourceFile.lastModified(),
                                                        AppCompatDelegateImpl.j.a(selectedItem.modifiedTime),
                                                        AppCompatDelegateImpl.j.c(selectedItem.createdTime));
                                            } else {
                                                // A single space stands in for the thumbnail path
                                                // when the copy fails or the video has no thumbnail
                                                // file.
                                                backupItem = new VideoRecord(selectedItem.title,
                                                        id, sourceFile.getParent(),
                                                        " ",
                                                        sourceFile.lastModified(),
                                                        AppCompatDelegateImpl.j.a(selectedItem.modifiedTime),
                                                        AppCompatDelegateImpl.j.c(selectedItem.createdTime));
                                            }
                                        } else {
                                            backupItem = new VideoRecord(selectedItem.title,
                                                    id, sourceFile.getParent(),
                                                    " ",
                                                    sourceFile.lastModified(),
                                                    AppCompatDelegateImpl.j.a(selectedItem.modifiedTime),
                                                    AppCompatDelegateImpl.j.c(selectedItem.createdTime));
                                        }
                                        // importedCount increases only after a successful insert.
                                        // Only then is the media entry removed and the new count
                                        // published.
                                        if (backupStore != null
                                                && backupStore.insertRecord(backupItem)) {
                                            importedCount++;
                                            MediaHelper.removeMedia(context.getApplicationContext(),
                                                    selectedItem.path);
                                            publishProgress(importedCount);
                                        }
                                        // Runs for every item that got an id, whether or not the
                                        // insert succeeded.
                                        BmsUtils.scanExternalStorage(context);
                                    } else {
                                        AppCompatDelegateImpl.j.a(export, key);
                                    }
                                }

                            } else {
                                publishProgress(-1);
                            }
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (isCancelled()) {
                        break;
                    }
                }
                // Also reached after a break on cancellation, so the media scan and the database
                // backup cover whatever was imported.
                BmsUtils.scanExternalStorage(context);
                BackupManager3.backupVideoDb(context);
                return null;
            } else {
                return null;
            }
        }

        @Override
        public void onCancelled() {
            // Dismissing here matters because AsyncTask calls onCancelled instead of onPostExecute
            // after a cancel.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            super.onCancelled();
        }

        @Override
        public void onPostExecute(Void result) {

            // Starts a local backup, closes the dialog and reports the count. Either branch
            // finishes the activity afterwards.
            BackupManager3.LocalBackupTask backupTask = new BackupManager3.LocalBackupTask(context);
            backupTask.execute((Void) null, (Void) null, (Void) null);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (isCalledFromActivity == false) {
                Intent returnVideoPrivateActivity = new Intent(VideoPrivateImportActivity.this,
                        VideoPrivateActivity.class);
                returnVideoPrivateActivity.putExtra("extra_number_video_import", importedCount);
                returnVideoPrivateActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                VideoPrivateImportActivity.this.startActivity(returnVideoPrivateActivity);
            } else {
                Intent result_intent = new Intent();
                result_intent.putExtra("extra_number_video_import", importedCount);
                VideoPrivateImportActivity.this.setResult(Activity.RESULT_OK, result_intent);
            }
            VideoPrivateImportActivity.this.finish();
            super.onPostExecute(result);
        }

        @Override
        public void onPreExecute() {
            // Shows the dialog that the constructor built, before any background work begins.
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            super.onPreExecute();
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            // The bar takes the published value, which is -1 after a failed copy. The percent and
            // number texts use importedCount instead: 2 of 4 imported passes 200 and 4 to
            // setPercentText.
            progressBar.setProgress(values[0].intValue());
            StringUtils.setPercentText(importedCount * 100, total,
                    StringUtils.newBuilder(""), "%", percentView);
            numberView.setText(Integer.toString(importedCount));
            super.onProgressUpdate(values);
        }

    }

    /**
     * Fills thumbPaths for the selected album with one entry per id: the thumbnail file path when
     * it exists, otherwise null. It then switches the screen to list mode.
     */
    public class FindThumbnailsTask extends AsyncTask<Integer, Void, Void> {

        /**
         * Separate from the activity's progressDialog, so it does not affect ImportTask's dialog.
         */
        public Dialog progressDialog;

        // The parameter is not used.
        public FindThumbnailsTask(BackClickListener unused) {}

        @Override
        public Void doInBackground(Integer... params) {

            for (int i = 0; (i < albums.get(selectedAlbumIndex).ids.size()); i++) {

                String thumbnailPath = getVideoPath(albums.get(selectedAlbumIndex).ids.get(i));

                if (thumbnailPath != null) {
                    File file = new File(thumbnailPath);

                    if (file.exists()) {
                        albums.get(selectedAlbumIndex).thumbPaths.add(thumbnailPath);
                    } else {
                        albums.get(selectedAlbumIndex).thumbPaths.add(null);
                    }
                } else {
                    albums.get(selectedAlbumIndex).thumbPaths.add(null);
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed only while the activity is not finishing.
            if (!isFinishing() && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Hides the grid, shows the list with the video row adapter and records ROW_MODE, so
            // goBack knows how to return.
            gridView.setVisibility(View.GONE);
            getListView(VideoPrivateImportActivity.this).setVisibility(View.VISIBLE);
            getListView(VideoPrivateImportActivity.this).setAdapter(videoAdapter);
            viewMode = ROW_MODE;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            View progressbarView = View.inflate(VideoPrivateImportActivity.this,
                    LayoutIds3.dialog_progressbar, null);
            TextView titleTextView =
                        (TextView) progressbarView.findViewById(ResourceIds5.tvTitle);
            progressDialog = new Dialog(VideoPrivateImportActivity.this);
            titleTextView.setText(getString(StringIds2.video_finding));
            StringUtils.setWindowBackground(progressDialog, android.R.color.transparent);
            progressDialog.setContentView(progressbarView);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

    }

    /**
     * Returns the file path of the mini thumbnail MediaStore holds for a video id, or null when
     * there is no row or the query fails. The id is written into the selection as a number. For id
     * 42 the selection reads "video_id = 42 AND kind = 1".
     */
    public final String getVideoPath(long id) {

        String path = null;

        try {
            String video_path = MediaStore.Video.Thumbnails.DATA;
            ContentResolver cr = getContentResolver();
            String selection =
                    MediaStore.Video.Thumbnails.VIDEO_ID + " = " + id + " AND "
                            + MediaStore.Video.Thumbnails.KIND + " = " + MediaStore.Video.Thumbnails.MINI_KIND;
            Cursor cursor = cr.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, null,
                    selection, null, null);
            if ((cursor != null) && (cursor.getCount() > 0) && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(video_path);
                path = cursor.getString(index);
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            // Treated as no thumbnail
        }

        return path;
    }

    /**
     * Takes a frame from the video file itself. The result can be null, which sends
     * ThumbnailLoadTask on to the empty_photo resource.
     */
    public Bitmap createThumbnail(String path) {
        Bitmap bitmap =
                ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        return bitmap;
    }

    public Bitmap getCachedBitmap(String key) {
        return bitmapCache.get(key);
    }

    /**
     * Stores the bitmap only when the key is absent, so an existing entry is never replaced.
     */
    public void cacheBitmap(String key, Bitmap bitmap) {
        if (getCachedBitmap(key) == null) {
            bitmapCache.put(key, bitmap);
        }
    }

}
