/*
 * Lists the device's MediaStore images grouped into albums, lets the user open one album and pick
 * images, then encrypts the picked files into private storage. LoadAlbumsTask reads every image
 * row in the background and fills albums, which AlbumAdapter shows two per row; FindImagesTask
 * then resolves thumbnail paths for the album at albumIndex and swaps in ImageGridAdapter with
 * three per row. ImportTask encrypts each selected CallInfo's file with the com.facebook.crypto
 * Crypto class, removes the original from MediaStore and disk and writes an ImageRecord. viewMode,
 * albumIndex and the shared progressDialog tie these steps together, and BitmapWorkerTask loads
 * thumbnails off the UI thread through a memory cache.
 */
package com.braverex.safebox.image;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import unnamed.AppCompatDelegateImpl;

import com.braverex.safebox.video.BaseActivity;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.Entity;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.AlbumInfo;
import unnamed.AppPreferences;
import unnamed.AppPrefs;
import unnamed.BkavUtils;
import unnamed.BmsUtils;
import unnamed.BackupManager3;
import unnamed.BoundedSizeCache;
import unnamed.CallInfo;
import unnamed.ImageImportClickListener;
import unnamed.ImageLoader;
import unnamed.ImageMemoryCache;
import unnamed.ImageModeClickListener;
import unnamed.BitmapUtils;
import unnamed.ImageDb;
import unnamed.ImageRecord;
import unnamed.ImageRequest;
import unnamed.ItemClickListener;
import unnamed.CancelClickListener;
import unnamed.AnimRes;
import unnamed.DrawableRes4;
import unnamed.KeyProvider;
import unnamed.LayoutIds3;
import unnamed.ResourceIds5;
import unnamed.StorageLocation;
import unnamed.StringIds2;
import unnamed.StringUtils;

public class ImagePrivateImportActivity extends BaseActivity {
    /**
     * Loaded once in onCreate and attached to the grid again each time its adapter is swapped, in
     * onCreate and in FindImagesTask.onPostExecute.
     */
    public Animation gridAnimation;

    public GridView gridView;

    /**
     * Grows only on the UI thread, in LoadAlbumsTask.onPostExecute. Each AlbumInfo keeps ids,
     * paths, orientations and files as parallel lists with one entry per image in newest-first
     * order, and FindImagesTask appends one thumbnails entry per id, so a grid position indexes
     * all five lists.
     */
    public ArrayList<AlbumInfo> albums = new ArrayList<AlbumInfo>();

    public LoadAlbumsTask loadAlbumsTask;
    public ImportTask importTask;
    public AlbumAdapter albumAdapter;
    public ImageGridAdapter imageAdapter;
    /**
     * Scratch value written by both adapters' getView just before it is passed on; it carries
     * nothing from one call to the next.
     */
    public int orientation;
    /**
     * 1 while the album grid is shown and 2 after FindImagesTask has switched to the image grid;
     * onKeyDown reads it to choose between finishing and returning to the albums.
     */
    public int viewMode = 1;
    public Button homeButton;

    /**
     * Scratch holders reassigned on every getView call; the view's tag is what keeps the real
     * holder for each cell.
     */
    public AlbumViewHolder albumHolder;
    public ImageViewHolder imageHolder;
    /**
     * Keyed by the MediaStore image id as a string and filled by BitmapWorkerTask with bitmaps
     * that are already rotated.
     */
    public BoundedSizeCache<String, Bitmap> mBitmapCache;

    /**
     * Index into albums of the open album. FindImagesTask and ImageGridAdapter both read it, so it
     * has to name the chosen album before FindImagesTask is executed.
     */
    public int albumIndex;

    /**
     * Taken from the starting intent; ImportTask.onPostExecute uses it to choose between returning
     * a result and starting ImagePrivateActivity.
     */
    public boolean isCallFromActivity;
    /**
     * One dialog slot shared by FindImagesTask, ImportTask and onPause; each task replaces it with
     * its own dialog, and onPause dismisses whichever one is showing.
     */
    public Dialog progressDialog;

    /**
     * Used only in ImportTask, where their paths are cut out of the original folder path stored in
     * the ImageRecord.
     */
    public StorageLocation internalSdCard;
    public StorageLocation externalSdCard;
    public AppPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds3.layout_main_notice_gridview_not_home);
        homeButton = (Button) findViewById(ResourceIds5.homepage);
        preferences = AppPreferences.getInstance(this);

        albumAdapter = new ImagePrivateImportActivity.AlbumAdapter(this);
        imageAdapter = new ImagePrivateImportActivity.ImageGridAdapter(this);
        gridAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.flyin);

        internalSdCard = BkavUtils.getStorageLocation(getApplicationContext(), "internal_SDCard");
        externalSdCard = BkavUtils.getStorageLocation(getApplicationContext(), "external_SDCard");

        AppPrefs.getInstance(this);
        // maxMemory is in bytes, so dividing by 1024 gives kilobytes and then by 5 one fifth of
        // that; a 256 MB heap limit gives 262144 / 5 = 52428.
        int memClass = ((int) (Runtime.getRuntime().maxMemory() / 1024)) / 5;
        mBitmapCache = new ImageMemoryCache(this, memClass);
        TextView tvTitle = (TextView) findViewById(ResourceIds5.tv_banner_bms_notice_title);
        tvTitle.setText(getString(StringIds2.image_loading));

        ImageView imageView = (ImageView) findViewById(ResourceIds5.iv_banner_bms_notice_bg_title);
        imageView.setBackground(getResources().getDrawable(DrawableRes4.bg_safe_box_image_video_title));

        ImageButton ibBtnBack = (ImageButton) findViewById(ResourceIds5.ib_banner_bms_notice_back);
        ibBtnBack.setOnClickListener(new ImageModeClickListener(this));

        LinearLayout llLayoutAddEditHelp = (LinearLayout) findViewById(ResourceIds5.ll_layout_add_edit_help);
        llLayoutAddEditHelp.setVisibility(View.GONE);

        LinearLayout llLayoutRestoreDeleteCancel = (LinearLayout) findViewById(ResourceIds5.ll_layout_restore_delete_cancel);
        llLayoutRestoreDeleteCancel.setVisibility(View.VISIBLE);

        // Delete button
        Button buttonDelete = (Button) findViewById(ResourceIds5.b_layout_restore_delete_cancel_delete);
        buttonDelete.setVisibility(View.GONE);

        // Restore button
        Button buttonRestore = (Button) findViewById(ResourceIds5.b_layout_restore_delete_cancel_restore);
        buttonRestore.setText(getString(StringIds2.button_import));
        buttonRestore.setOnClickListener(new ImageImportClickListener(this));
        // Cancel button
        Button buttonCancel = (Button) findViewById(ResourceIds5.b_layout_restore_delete_cancel_cancel);
        buttonCancel.setOnClickListener(new CancelClickListener(this));

        // The grid starts in album mode with two columns and albumAdapter; FindImagesTask later
        // switches it to three columns and imageAdapter.
        gridView = (GridView) findViewById(ResourceIds5.gv_layout_main_gridview_content);
        gridView.setSmoothScrollbarEnabled(true);
        gridView.setNumColumns(2);
        gridView.setAnimation(gridAnimation);
        gridView.setAdapter(albumAdapter);
        ItemClickListener itemListener = new ItemClickListener(this, buttonRestore);
        gridView.setOnItemClickListener(itemListener);

        // The grid stays empty until the task's onPostExecute copies the loaded albums in.
        loadAlbumsTask = new LoadAlbumsTask();
        loadAlbumsTask.execute();

        Intent intent = getIntent();
        // Only read when an import finishes, so reading it after starting the album scan is
        // harmless.
        isCallFromActivity = intent.getBooleanExtra("is_call_from_activity", false);
    }

    @Override
    public void onDestroy()
    {
        // Only the album scan is cancelled here; a running ImportTask is cancelled in onPause
        // instead.
        if (loadAlbumsTask.getStatus() != AsyncTask.Status.FINISHED)
        {
            loadAlbumsTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // In album mode Back closes the screen; in image mode it restores the two-column album
            // grid and viewMode 1 without finishing.
            if (viewMode == 1)
            {
                ImagePrivateImportActivity.this.finish();
            }
            else if (viewMode == 2)
            {
                albumAdapter.notifyDataSetChanged();
                gridView.setNumColumns(2);
                gridView.setAdapter(albumAdapter);
                viewMode = 1;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_HOME)
        {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            finish();
        }
        // Returns false for every key, including the ones handled above, so the event is never
        // reported as consumed.
        return false;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The check is repeated on every resume, so coming back to this screen can close it.
        BmsUtils.finishIfNotActivated(this);
    }

    /**
     * Reads all MediaStore images off the UI thread, groups them by bucket into loadedAlbums, and
     * hands the result to the album grid on the UI thread.
     */
    public class LoadAlbumsTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Counts every row visited, including rows the writability filter drops; onPostExecute
         * shows the no-photo dialog only when it is zero.
         */
        public int photoCount;
        /**
         * Built only on the background thread and read in onPostExecute after doInBackground has
         * finished, so the two threads never touch it at the same time.
         */
        private final ArrayList<AlbumInfo> loadedAlbums = new ArrayList<AlbumInfo>();

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params)
        {
            String[] DATA_PROJECTION = new String[]{
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.ORIENTATION,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.MINI_THUMB_MAGIC
            };
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Newest first; readAlbums relies on this order for each album's first entry.
            String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
            Cursor cursor = null;
            try
            {
                photoCount = 0;
                cursor = getContentResolver().query(uri, DATA_PROJECTION, null, null, sortOrder);
                // A null or empty cursor leaves photoCount at 0, which makes onPostExecute show
                // the no-photo dialog.
                if (cursor != null && cursor.getCount() != 0)
                {
                    readAlbums(cursor);
                }
                else
                {
                    return null;
                }
            }
            catch (Exception e)
            {
                // Any failure resets the count, so onPostExecute shows the no-photo dialog and
                // copies nothing, even if some albums were already read.
                photoCount = 0;
                return null;
            }
            finally
            {
                // Runs on every exit, including the early returns above, so the cursor is always
                // closed.
                if (cursor != null)
                {
                    cursor.close();
                }
            }
            return null;
        }

        /**
         * Expects at least one row, because the result of moveToFirst is not checked;
         * doInBackground only calls it when getCount is non-zero.
         */
        public void readAlbums(Cursor cursor)
        {
            ArrayList<String> albumId = new ArrayList<String>();
            cursor.moveToFirst();
            // These three column indexes are looked up once; the other columns are looked up again
            // on each row.
            int photoOrientationIndex = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
            int photoIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int photoNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            do
            {
                photoCount++;
                int photoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                String photoTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                String photoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                File photoFromSdCard = new File(photoPath);
                File photoParent = photoFromSdCard.getParentFile();
                // An image is kept when its folder is writable, when the device maker check
                // passes, or when a SD card path has been saved; otherwise the row only raises
                // photoCount.
                if (BkavUtils.isWritable(photoParent) || BmsUtils.isSpecialManufacturer() || !AppPreferences.getInstance(getApplicationContext()).getSdCardPath().isEmpty()) {
                    int photoOrientation = cursor.getInt(photoOrientationIndex);
                    int photoMini = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.MINI_THUMB_MAGIC));
                    // The same CallInfo object is stored in files, so the checked and
                    // maskVisibility flags that ImageGridAdapter reads live on it.
                    CallInfo ci = new CallInfo(photoId, photoTitle, photoPath, null, false, 8, photoOrientation, photoMini);
                    AlbumInfo albumInfo = new AlbumInfo();
                    albumInfo.bucketId = cursor.getString(photoIdIndex);
                    // albumId and loadedAlbums are appended together, so an index in albumId is the
                    // index of the same album in loadedAlbums. Because rows arrive newest first, each
                    // album's first entry is its newest image, and AlbumAdapter uses it as the
                    // cover.
                    if (!albumId.contains(albumInfo.bucketId))
                    {
                        albumInfo.name = cursor.getString(photoNameIndex);
                        albumInfo.ids.add(photoId);
                        albumInfo.paths.add(photoPath);
                        albumInfo.orientations.add(photoOrientation);
                        albumInfo.files.add(ci);
                        loadedAlbums.add(albumInfo);
                        albumId.add(albumInfo.bucketId);
                        // The albums are handed to the grid on the UI thread in onPostExecute.
                        publishProgress();
                    }
                    else
                    {
                        // Finds the album by its position in albumId and appends to all four
                        // parallel lists, which keeps their lengths equal.
                        loadedAlbums.get(albumId.indexOf(albumInfo.bucketId)).files.add(ci);
                        loadedAlbums.get(albumId.indexOf(albumInfo.bucketId)).paths.add(photoPath);
                        loadedAlbums.get(albumId.indexOf(albumInfo.bucketId)).ids.add(photoId);
                        loadedAlbums.get(albumId.indexOf(albumInfo.bucketId)).orientations.add(photoOrientation);
                    }
                }
            } while (cursor.moveToNext());
        }

        @Override
        public void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // A zero count shows a dialog and leaves albums unchanged; otherwise albums gets every
            // loaded album at once.
            if (photoCount == 0)
            {
                BmsUtils.showCustomDialog(ImagePrivateImportActivity.this,
                        getString(StringIds2.image_no_photo));
            }
            else
            {
                albums.addAll(loadedAlbums);
                albumAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onProgressUpdate(Void... values)
        {
            super.onProgressUpdate(values);
            // Called once per new album through publishProgress; albums is only filled in
            // onPostExecute.
            albumAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Resolves a MediaStore thumbnail path for each image of the album at albumIndex behind a
     * progress dialog, then switches the grid to the three-column image view; its Integer
     * parameters are ignored.
     */
    public class FindImagesTask extends AsyncTask<Integer, Void, Void>
    {
        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            View view = View.inflate(getApplicationContext(), LayoutIds3.dialog_progressbar,
                    null);
            TextView tvTitle = (TextView) view
                    .findViewById(ResourceIds5.tvTitle);
            progressDialog = new Dialog(ImagePrivateImportActivity.this);
            tvTitle.setText(getString(StringIds2.image_finding));
            StringUtils.setWindowBackground(progressDialog, android.R.color.transparent);
            progressDialog.setContentView(view);
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        public Void doInBackground(Integer... arg0)
        {
            String path;
            // Appends exactly one thumbnails entry per id, null when no thumbnail row exists or
            // its file is missing, so thumbnails stays aligned with paths for ImageGridAdapter.
            for (int i = 0; i < albums.get(albumIndex).ids.size(); i++)
            {
                path = queryThumbnailPath(albums.get(albumIndex).ids.get(i));
                if (path != null)
                {
                    File fileSorce;
                    fileSorce = new File(path);
                    if (fileSorce.exists())
                    {
                        albums.get(albumIndex).thumbnails.add(path);
                    }
                    else
                    {
                        albums.get(albumIndex).thumbnails.add(null);
                    }
                }
                else
                {
                    albums.get(albumIndex).thumbnails.add(null);
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // Dismisses the dialog and only then swaps the adapter and sets viewMode 2, which Back
            // uses to return to the albums.
            progressDialog.dismiss();
            gridView.setNumColumns(3);
            gridView.setAnimation(gridAnimation);
            gridView.setAdapter(imageAdapter);
            viewMode = 2;
        }

    }

    /**
     * Returns the file path of the mini thumbnail MediaStore holds for an image, or null. For id
     * 42 the selection reads "image_id = 42 AND kind = 1", since MINI_KIND is 1; only the first
     * matching row is used, and any exception also yields null.
     */
    public final String queryThumbnailPath(long imageId)
    {
        try
        {
            String queryString = MediaStore.Images.Thumbnails.IMAGE_ID
                    + " = " + imageId + " AND " + MediaStore.Images.Thumbnails.KIND + " = "
                    + MediaStore.Images.Thumbnails.MINI_KIND;
            Cursor cursor = getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, null, queryString, null, null);
            if (cursor != null
                    && cursor.moveToFirst())
            {
                // Closes the cursor before returning the path; the block below closes it when no
                // row matched.
                String path = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
                cursor.close();
                return path;
            }
            if (cursor != null)
            {
                cursor.close();
            }
        }
        catch (Exception e)
        {
        }

        return null;

    }

    /**
     * Encrypts the selected images one by one in the background, shows per-file and overall
     * progress in a dialog, and on completion reports the number imported and finishes the
     * activity.
     */
    public class ImportTask extends android.os.AsyncTask<ArrayList<CallInfo>, Integer, Void> implements DialogInterface.OnCancelListener
    {
        public TextView countText, percentText, totalText;
        public ProgressBar countProgress, fileProgress;
        public File outputFile;
        /**
         * Held weakly so the dialog calls in onPreExecute, onPostExecute and onCancelled are
         * skipped once the activity is gone or finishing.
         */
        public WeakReference<Activity> activityReference;
        public int totalCount;
        public int importedCount;
        public Context context;
        public File cacheDir;

        /**
         * Builds the progress dialog and its views but does not show it; onPreExecute shows it
         * when the task starts.
         */
        public ImportTask(Activity act, ArrayList<CallInfo> selectedArrayList)
        {
            context = act;
            activityReference = new WeakReference<Activity>(act);
            importedCount = 0;

            View view = View.inflate(act, LayoutIds3.file_dialog_progress, null);
            totalCount = selectedArrayList.size();

            percentText = (TextView) view.findViewById(ResourceIds5.progress_horizen_percent);
            countText = (TextView) view.findViewById(ResourceIds5.progress_horizen_percent_number);

            countProgress = (ProgressBar) view.findViewById(ResourceIds5.progress_count_horizen_progressbar);
            fileProgress = (ProgressBar) view.findViewById(ResourceIds5.progress_file_horizen_progressbar);

            totalText = (TextView) view.findViewById(ResourceIds5.progress_horizen_percent_total);
            // The total label reads like "/12" for twelve selected images, beside countText's
            // running number.
            totalText.setText(StringUtils.newBuilder("/").append(Integer.toString(selectedArrayList.size())).toString());
            int width = getResources().getDisplayMetrics().widthPixels;

            // The overall bar counts files; the per-file bar's maximum is set separately for each
            // file through the -1 message in onProgressUpdate.
            countProgress.setMax(totalCount);
            progressDialog = new Dialog(act);
            StringUtils.setWindowBackground(progressDialog, android.R.color.transparent);
            progressDialog.setContentView(view);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            int verticalMargin = 13;
            int horizen = 14;
            StringUtils.setWindowLayout(width, verticalMargin, horizen, progressDialog.getWindow(), WindowManager.LayoutParams.WRAP_CONTENT);

            progressDialog.setCancelable(false);
        }

        @Override
        public Void doInBackground(ArrayList<CallInfo>... arg0)
        {
            // Only the first list passed to execute is used.
            ArrayList<CallInfo> selectedArrayList = arg0[0];
            int size = selectedArrayList.size();
            ImageDb db = ImageDb.getInstance(getApplicationContext());

            String mKey = new String(AppCompatDelegateImpl.j.d(ImagePrivateImportActivity.this));

            // When this string is empty nothing is imported and onPostExecute reports a count of
            // 0.
            if (!mKey.equals(""))
            {
                KeyProvider keyChain = new KeyProvider(context, mKey);

                File output;

                Crypto crypto = new Crypto(keyChain, new SystemNativeCryptoLibrary());
                // If the native crypto library is not available the task returns at once, and
                // onPostExecute still reports 0 and finishes the activity.
                if (!crypto.isAvailable())
                {
                    return null;
                }

                for (int i = 0; i < size; i++)
                {
                    CallInfo selectedImageInfo;
                    String selectedVideoPath;
                    File selectedVideoFile;
                    File newVideoFile;
                    try
                    {
                        // Cancellation is checked only before each file, so a file whose
                        // encryption has started is finished first.
                        if (isCancelled())
                        {
                            return null;
                        }
                        // Info of selected image
                        selectedImageInfo = selectedArrayList.get(size - 1 - i);
                        selectedVideoPath = selectedImageInfo.path;
                        selectedVideoFile = new File(selectedVideoPath);

                        // New encrypted file
                        newVideoFile = new File(AppCompatDelegateImpl.j.h(context),
                                selectedImageInfo.title);

                        // Files whose name contains ".bk" are skipped before anything is written
                        // for them.
                        if (selectedVideoFile.getName().contains(".bk"))
                        {
                            continue;
                        }
                        // Cleared so the previous file's thumbnail is not reused; prepareFile sets
                        // it again for this file.
                        outputFile = null;

                        cacheDir = AppCompatDelegateImpl.j.b(context);
                    }
                    catch (Exception e)
                    {
                        // A failure while setting up one item skips only that item.
                        e.printStackTrace();
                        continue;
                    }
                    try
                    {
                        // Looked up before prepareFile and before the MediaStore removal so
                        // removeFromMediaStore can be given the thumbnail path.
                        String thumbPath = getImagePath(ImagePrivateImportActivity.this, selectedImageInfo.id);

                        prepareFile(selectedImageInfo, newVideoFile);

                        // The byte length is sent with the marker -1 so onProgressUpdate sets the
                        // per-file bar's maximum instead of its progress.
                        int duration = (int) selectedVideoFile.length();

                        publishProgress(-1, duration);
                        boolean result = encryptFile(selectedVideoFile, newVideoFile, crypto);
                        if (result)
                        {
                            importedCount++;
                            BitmapUtils.removeFromMediaStore(ImagePrivateImportActivity.this, selectedVideoPath, thumbPath);

                            // The cache file name is this string without its last three
                            // characters, so a 20-character name gives a 17-character one, and the
                            // first 13 characters must parse as a long; if they don't, the handler
                            // below deletes newVideoFile.
                            String encryptedPath = AppCompatDelegateImpl.j.b(newVideoFile);
                            if (encryptedPath != null)
                            {
                                output = new File(cacheDir, encryptedPath.substring(0,
                                        encryptedPath.length() - 3));
                                AppCompatDelegateImpl.j.a(outputFile, output, context);
                                // Keeps only the folder part below the storage root: with the root
                                // at /storage/emulated/0, a file in
                                // /storage/emulated/0/DCIM/Camera gives /DCIM/Camera.
                                String path = selectedVideoFile.getParentFile().getAbsolutePath();
                                path = path.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "");
                                if (internalSdCard != null)
                                {
                                    path = path.replace(internalSdCard.getPath(), "");
                                }
                                if (externalSdCard != null)
                                {
                                    path = path.replace(externalSdCard.getPath(), "");
                                }
                                ImageRecord image = new ImageRecord(
                                        selectedImageInfo.title,
                                        encryptedPath,
                                        path,
                                        output.getAbsolutePath(),
                                        Long.parseLong(encryptedPath.substring(0, 13)), preferences
                                        .getString("HavePhoneNumber", ""));
                                // Without a database instance no record is written, but the
                                // original is still deleted below.
                                if (db != null)
                                {
                                    db.insertRecord(image);
                                }
                            }
                            // Runs whenever encryption succeeded, also when encryptedPath was null
                            // and no record was written; the scan afterwards tells MediaStore the
                            // file is gone.
                            selectedVideoFile.delete();
                            BmsUtils.scanFileMedia(context, selectedVideoFile);
                        }

                    }
                    catch (RuntimeException e)
                    {
                        try
                        {
                            // Delete newVideoFile if encryption failed
                            newVideoFile.delete();
                            e.printStackTrace();
                        }
                        catch (Exception e1)
                        {
                            e1.printStackTrace();
                        }

                    }
                    catch (Exception e)
                    {
                        try
                        {
                            // Delete newVideoFile if encryption failed
                            newVideoFile.delete();
                            e.printStackTrace();
                        }
                        catch (Exception e1)
                        {
                            e1.printStackTrace();
                        }

                    }

                }

                // Runs once after the loop, also when some files failed, but not when the task was
                // cancelled or the crypto library was unavailable.
                BmsUtils.scanExternalStorage(context);
                BackupManager3.backupImageDb(context);
            }

            return null;
        }

        /**
         * Streams inputFile through a cipher stream into outputFile in 8 KB chunks until read
         * returns -1, publishing the running byte count after each read. Returns false on any
         * exception, which the caller counts as a failed import.
         */
        public boolean encryptFile(File inputFile, File outputFile, Crypto crypto)
        {

            try
            {
                // Every file is encrypted with an equal Entity, so decryption has to use an equal
                // one as well.
                Entity entity = new Entity("");
                int byteRead;
                byte[] buffer = new byte[8192];
                OutputStream fileStream = new BufferedOutputStream(new FileOutputStream(outputFile));
                OutputStream outputStream = crypto.getCipherOutputStream(fileStream, entity);
                FileInputStream fis = new FileInputStream(inputFile);
                InputStream inputStream = new BufferedInputStream(fis);

                long lByteRead = 0;

                do
                {
                    byteRead = inputStream.read(buffer);

                    lByteRead += byteRead;

                    if (byteRead > 0)
                    {
                        outputStream.write(buffer, 0, byteRead);
                    }

                    // onProgressUpdate puts the first value into the per-file bar and the second
                    // into the overall bar.
                    publishProgress((int) lByteRead, importedCount);
                } while (byteRead > 0);

                // Closing the cipher stream before fileStream lets it flush its final bytes into
                // the file before the file is closed.
                inputStream.close();
                outputStream.close();
                fileStream.close();
                fis.close();

            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        /**
         * Sets outputFile to a thumbnail image for one item, in three ways: a rotated copy of the
         * MediaStore thumbnail in cacheDir, the MediaStore thumbnail file itself, or a newly
         * decoded thumbnail written to cacheDir. Exceptions are only logged, so outputFile can be
         * left null or not written.
         */
        public void prepareFile(CallInfo info, File desFile)
        {
            Bitmap dstBmp = null;
            Bitmap thumb = null;
            int type;
            outputFile = null;
            cacheDir = AppCompatDelegateImpl.j.b(context);

            String thumbPath = getImagePath(ImagePrivateImportActivity.this, info.id);
            try
            {
                // A thumbnail path whose file no longer exists is treated as no thumbnail.
                if (thumbPath != null && !new File(thumbPath).exists())
                {
                    thumbPath = null;
                }
                type = info.type;

                if (thumbPath != null)
                {
                    // A non-zero type means the thumbnail is decoded with that rotation and
                    // written to a cache file named like the destination; type 0 uses the
                    // MediaStore thumbnail file as it is.
                    if (type != 0)
                    {
                        dstBmp = BitmapUtils.decodeRotated(new File(thumbPath),
                                info.type);

                        outputFile = new File(cacheDir, desFile.getName());
                        if (dstBmp != null)
                        {
                            AppCompatDelegateImpl.j.a(dstBmp, outputFile);
                        }

                    }
                    else
                    {
                        outputFile = new File(thumbPath);
                    }
                }
                else
                {
                    if (type != 0)
                    {
                        thumb = BitmapUtils.decodeRotated(new File(desFile.getAbsolutePath()),
                                info.type);
                    }
                    else
                    {
                        thumb = MediaStore.Images.Thumbnails
                                .getThumbnail(context.getContentResolver(),
                                        info.id,
                                        MediaStore.Images.Thumbnails.MINI_KIND, null);
                    }
                    // When neither way produced a bitmap, the full original image is decoded
                    // instead.
                    if (thumb == null)
                    {
                        thumb = BitmapUtils.decodeFile(new File(info.path));
                    }
                    outputFile = new File(cacheDir, desFile.getName());
                    AppCompatDelegateImpl.j.a(thumb, outputFile);

                }

            }
            catch (Exception e)
            {
                e.printStackTrace();

            }
        }

        @Override
        public void onPreExecute()
        {
            Activity activity = activityReference.get();
            if (activity != null && !activity.isFinishing())
            {
                if (progressDialog != null && !progressDialog.isShowing())
                {
                    progressDialog.show();
                }
            }
            super.onPreExecute();
        }

        @Override
        public void onProgressUpdate(Integer... values)
        {
            // -1 marks a per-file size message sent before encryption; every other message carries
            // byte and file counts.
            if (values[0] == -1)
            {
                fileProgress.setMax(values[1]);
            }
            else
            {
                fileProgress.setProgress(values[0]);
                countProgress.setProgress(values[1]);
                // Passes importedCount * 100 and totalCount, so 3 of 12 files gives 300 and 12.
                StringUtils.setPercentText(importedCount * 100, totalCount, StringUtils.newBuilder(""), "%", percentText);
                countText.setText(Integer.toString(importedCount));
            }
            super.onProgressUpdate(values);
        }

        /**
         * Runs only if the task was not cancelled; a cancelled task goes to onCancelled, which
         * neither reports a count nor finishes the activity.
         */
        @Override
        public void onPostExecute(Void result)
        {
            Activity activity = activityReference.get();
            if (activity != null && !activity.isFinishing())
            {
                try
                {
                    if (progressDialog != null && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();

                    }
                    progressDialog = null;
                }
                catch (Exception e)
                {

                }
            }
            // When another activity started this one, the count goes back as its result; otherwise
            // ImagePrivateActivity is started in a new task with the same extra.
            if (isCallFromActivity)
            {
                Intent intent = new Intent();
                intent.putExtra("extra_number_image_import", importedCount);
                setResult(RESULT_OK, intent);
            }
            else
            {
                Intent intent = new Intent(ImagePrivateImportActivity.this, ImagePrivateActivity.class);
                intent.putExtra("extra_number_image_import", importedCount);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            // The activity finishes in both cases, also when nothing was imported.
            finish();
            super.onPostExecute(result);
        }

        @Override
        public void onCancel(DialogInterface dialog)
        {
            // Lets the dialog's cancel callback cancel the task.
            cancel(true);
        }

        @Override
        public void onCancelled()
        {
            // Only dismisses the dialog; the activity stays open and no result is set.
            if (activityReference != null)
            {
                Activity activity = activityReference.get();
                if (activity != null && !activity.isFinishing())
                {
                    if (progressDialog != null && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                }
            }
            super.onCancelled();
        }
    }

    /**
     * Shows one cell per image of the album at albumIndex; it depends on FindImagesTask having
     * filled that album's thumbnails list.
     */
    public class ImageGridAdapter extends BaseAdapter
    {
        public LayoutInflater inflater;

        public ImageGridAdapter(Context context)
        {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {
            return albums.get(albumIndex).paths.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the position itself, so click handling has to look the image up in albums.
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                convertView = inflater.inflate(LayoutIds3.row_gallery_image_private, parent, false);

                imageHolder = new ImageViewHolder();

                imageHolder.image = (ImageView) convertView
                        .findViewById(ResourceIds5.iv_row_gallery_image_private_image);

                imageHolder.mask = (ImageView) convertView
                        .findViewById(ResourceIds5.ivrow_gallery_image_private_image_mask);

                imageHolder.checkBox = (CheckBox) convertView
                        .findViewById(ResourceIds5.cb_row_gallery_image_private_check_box);

                convertView.setTag(imageHolder);

            }
            else
            {
                imageHolder = (ImageViewHolder) convertView.getTag();
            }
            orientation = albums.get(albumIndex).orientations.get(position);

            // With a thumbnail path the image is loaded, centre-cropped to 256 by 256 and rotated;
            // without one it goes through loadThumbnail and the bitmap cache.
            if (albums.get(albumIndex).thumbnails.get(position) != null)
            {
                ImageLoader imageLoader = ImageLoader.with(getApplicationContext());
                ImageRequest imageRequest = imageLoader.load(StringUtils.newBuilder("file://").append(albums.get(albumIndex).thumbnails.get(position)).toString());
                imageRequest.data.resize(256, 256);
                imageRequest.centerCrop();
                imageRequest.data.rotationDegrees = orientation;
                imageRequest.into(imageHolder.image, null);

            }
            else
            {
                loadThumbnail(albums.get(albumIndex).paths.get(position), Integer.toString(orientation),
                        Integer.toString(albums.get(albumIndex).ids.get(position)),
                        imageHolder.image);

            }
            // Check state and mask are set on every bind so recycled cells show the flags of the
            // CallInfo now at this position.
            imageHolder.checkBox.setChecked(albums.get(albumIndex).files.get(position).checked);

            imageHolder.mask.setVisibility(albums.get(albumIndex).files.get(position).maskVisibility);

            return convertView;
        }
    }

    /**
     * Shows one cell per album with its cover, name and image count.
     */
    public class AlbumAdapter extends BaseAdapter
    {
        public LayoutInflater inflater;

        public AlbumAdapter(Context context)
        {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {
            return albums.size();
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                convertView = inflater.inflate(LayoutIds3.album_image,
                        parent, false);
                albumHolder = new AlbumViewHolder();
                albumHolder.thumbnail = (ImageView) convertView.findViewById(ResourceIds5.picture);
                albumHolder.nameText = (TextView) convertView.findViewById(ResourceIds5.name);
                albumHolder.countText = (TextView) convertView.findViewById(ResourceIds5.count);
                convertView.setTag(albumHolder);
            }
            else
            {
                albumHolder = (AlbumViewHolder) convertView.getTag();
            }
            // Entry 0 is the album's cover, loaded through loadThumbnail and cached under its
            // image id.
            orientation = albums.get(position).orientations.get(0);
            loadThumbnail(albums.get(position).paths.get(0), Integer.toString(orientation),
                    Integer.toString(albums.get(position).ids.get(0)), albumHolder.thumbnail);
            albumHolder.nameText.setText(albums.get(position).name);
            // The count is the number of images that passed the filter in readAlbums.
            albumHolder.countText.setText(Integer.toString(albums.get(position).paths.size()));
            return convertView;
        }
    }

    /**
     * Views of one album cell, kept in the cell's tag so a recycled cell skips findViewById.
     */
    public class AlbumViewHolder
    {
        public TextView countText;
        public ImageView thumbnail;
        public TextView nameText;

    }

    /**
     * Views of one image cell, kept in the cell's tag in the same way.
     */
    public static class ImageViewHolder
    {
        public ImageView image;
        public ImageView mask;
        public CheckBox checkBox;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Dismisses whichever task's dialog is showing, since progressDialog is shared.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        // A cancelled import goes to onCancelled, so leaving the screen stops it without finishing
        // the activity or reporting a count.
        if (importTask != null && importTask.getStatus().equals(AsyncTask.Status.RUNNING))
        {
            importTask.cancel(true);
        }
    }

    /**
     * Loads one thumbnail for an ImageView; its parameters are a String array of path, orientation
     * and image id, the last also used as the cache key.
     */
    @SuppressWarnings("rawtypes")
    public class BitmapWorkerTask extends AsyncTask
    {
        public final WeakReference<ImageView> imageViewReference;
        /**
         * Set only when doInBackground starts, so a task still waiting to run has null and
         * loadThumbnail replaces it.
         */
        public String imagePath;

        public BitmapWorkerTask(ImageView imageView)
        {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        public Object doInBackground(Object[] params)
        {
            String[] dataCompared = (String[]) params;
            int imageOrientation = Integer.parseInt(dataCompared[1]);
            imagePath = dataCompared[0];
            Bitmap bitmap;
            // A cached bitmap is returned as it is, because it was rotated before being cached.
            bitmap = getBitmapFromCache(dataCompared[2]);
            if (bitmap == null)
            {
                // Falls back from the MediaStore mini thumbnail to a decode sampled at 128 by 128
                // and then to the empty_photo resource, so a bitmap is always produced.
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                        getContentResolver(), Integer.parseInt(dataCompared[2]), MediaStore.Images.Thumbnails.MINI_KIND, null);

                if (bitmap == null)
                {
                    bitmap = BitmapUtils.decodeSampledBitmap(dataCompared[0], 128, 128);
                    if (bitmap == null)
                    {
                        bitmap = BitmapFactory.decodeResource(
                                getResources(), DrawableRes4.empty_photo);
                    }
                }

                // Rotation is applied before caching, so a later cache hit needs no rotation; both
                // branches cache under the same key.
                if (imageOrientation != 0)
                {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(imageOrientation);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix, true);
                    addBitmapToCache(String.valueOf(dataCompared[2]), bitmap);
                }

                else
                {
                    addBitmapToCache(String.valueOf(dataCompared[2]), bitmap);
                }
            }

            return bitmap;
        }

        @Override
        public void onPostExecute(Object value)
        {
            Bitmap result = (Bitmap) value;
            // A cancelled task sets a null bitmap instead of its result.
            if (isCancelled())
            {
                result = null;
            }
            if (imageViewReference != null)
            {
                ImageView imageView = imageViewReference.get();
                BitmapWorkerTask bitmapWorkerTaskThis = getBitmapWorkerTask(imageView);
                // The bitmap is set only if the view's drawable still points to this task, so a
                // recycled cell never shows an older request's image; a collected view yields null
                // and nothing is set.
                if (this == bitmapWorkerTaskThis)
                {
                    imageView.setImageBitmap(result);
                }
            }
        }
    }

    /**
     * White placeholder set on the view while its task runs; its weak reference lets loadThumbnail
     * and onPostExecute find the task bound to the view.
     */
    public static class AsyncDrawable extends ColorDrawable
    {
        public final WeakReference<BitmapWorkerTask> taskReference;

        public AsyncDrawable(BitmapWorkerTask bitmapWorkerTask)
        {
            super(Color.WHITE);
            taskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        }
    }

    /**
     * Returns the task bound to the view's current placeholder, or null when the view is null,
     * shows any other drawable, or the task was collected.
     */
    public static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView)
    {
        if (imageView != null)
        {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable)
            {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.taskReference.get();
            }
        }
        return null;
    }

    /**
     * Starts a BitmapWorkerTask for the view unless one for the same path is already bound to it,
     * and cancels a bound task for a different path first.
     */
    public void loadThumbnail(String path, String orientation, String imageID, ImageView imageView)
    {
        boolean cancelPotentialWork;
        BitmapWorkerTask task = getBitmapWorkerTask(imageView);
        if (task != null)
        {
            String bitmapData = task.imagePath;
            // For example, a recycled cell that was loading image A and is now bound to image B
            // cancels A's task and starts one for B.
            if (bitmapData == null || !bitmapData.equals(path))
            {
                task.cancel(true);
                cancelPotentialWork = true;
            }
            else
            {
                cancelPotentialWork = false;
            }
        }
        else
        {
            cancelPotentialWork = true;
        }

        if (cancelPotentialWork)
        {
            task = new BitmapWorkerTask(imageView);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(task);
            imageView.setImageDrawable(asyncDrawable);
            // execute runs tasks one after another on AsyncTask's default serial executor.
            task.execute(new String[]{path, orientation, imageID});
        }
    }

    /**
     * Static wrapper so the nested ImportTask can call queryThumbnailPath with the activity passed
     * in.
     */
    public static String getImagePath(ImagePrivateImportActivity imageImport, long id)
    {
        return imageImport.queryThumbnailPath(id);
    }

    /**
     * The first bitmap stored under a key is kept; later puts for the same key are skipped.
     */
    public void addBitmapToCache(String key, Bitmap bitmap)
    {
        if (getBitmapFromCache(key) == null)
        {
            mBitmapCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromCache(String key)
    {
        return mBitmapCache.get(key);
    }
}
