/*
 * Receives images shared to the app through ACTION_SEND or ACTION_SEND_MULTIPLE, lists them in a
 * three-column grid, and imports chosen ones into encrypted private storage. onCreate hands the
 * shared Uri or Uri list to FindImagesTask, which queries each one on a background thread, appends
 * a CallInfo for every eligible row to the shared items list and refreshes ImageAdapter as rows
 * arrive. The adapter draws a cell through ImageLoader when the item carries a thumbnail path, or
 * otherwise through loadImage, which ties a ThumbnailTask to the ImageView with a LoadingDrawable
 * and fills bitmapCache. ImportTask, given a list of items, encrypts each file with Crypto, stores
 * a thumbnail and an ImageDb record, and deletes the original.
 */
package com.braverex.safebox.image;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import android.widget.Toast;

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
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.BkavUtils;
import unnamed.SendSelectedImagesListener;
import unnamed.FinishOnClickListener;
import unnamed.CallInfo;
import unnamed.ImageItemClickListener;
import unnamed.AppRefresher;
import unnamed.AppPrefs;
import unnamed.AppPreferences;
import unnamed.StorageLocation;
import unnamed.StringUtils;
import unnamed.BoundedSizeCache;
import unnamed.BmsUtils;
import unnamed.ImageLoader;
import unnamed.AnimRes;
import unnamed.BackupManager3;
import unnamed.DrawableRes4;
import unnamed.ImageRequest;
import unnamed.ResourceIds5;
import unnamed.LayoutIds3;
import unnamed.BitmapUtils;
import unnamed.ImageDb;
import unnamed.ImageRecord;
import unnamed.StringIds2;
import unnamed.KeyProvider;
import unnamed.BitmapSizeCache;

/**
 * 
 * Shows the images shared to the app and imports the selected ones into the
 * private folder
 * 
 */
public class SendActionImageImportActivity extends BaseActivity {
	/**
	 * Filled on FindImagesTask's background thread and read by ImageAdapter; the adapter treats
	 * extra as a thumbnail file path and type as rotation in degrees.
	 */
	public ArrayList<CallInfo> items = new ArrayList<CallInfo>();
	/**
	 * Reassigned on every getView call to the holder of the cell being bound, so it is only
	 * meaningful inside that call.
	 */
	public ViewHolder holder;
	public GridView gridView;
	public ImageAdapter adapter;
	public Button restoreButton;
	/**
	 * Set when an item inside ImportTask's loop throws; the loop then moves on to the next item.
	 */
	public boolean hasError;
	public AppPreferences settings;

	/**
	 * ThumbnailTask stores and looks up bitmaps here by the MediaStore image id as text, not by
	 * file path.
	 */
	public BoundedSizeCache<String, Bitmap> bitmapCache;

	public Animation flyIn;
	public StorageLocation internalStorage;
	public StorageLocation externalStorage;

	/**
	 * ImportTask's whole loop is skipped while this stays empty, and each Crypto key provider is
	 * built from it.
	 */
	public String password = "";

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds3.layout_main_notice_gridview_not_home);

		settings = AppPreferences.getInstance(this);
		adapter = new ImageAdapter(this);
		flyIn = AnimationUtils.loadAnimation(getApplicationContext(),
				AnimRes.flyin);
		internalStorage = BkavUtils.getStorageLocation(
				getApplicationContext(), "internal_SDCard");
		externalStorage = BkavUtils.getStorageLocation(
				getApplicationContext(), "external_SDCard");

		// Get system Password
		AppPrefs.getInstance(this);
		// The returned bytes become a String in the platform default charset.
		password = new String(AppCompatDelegateImpl.j.d(this));
		// Use a fifth of the available memory (in KB) for the bitmap cache
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 5;
		// With a 256 MB heap limit, maxMemory / 1024 is 262144 KB, and a fifth gives maxSize
		// 52428.
		bitmapCache = new BitmapSizeCache(this, maxSize);

		// Set title
		((TextView) findViewById(ResourceIds5.tv_banner_bms_notice_title))
				.setText(getString(StringIds2.image_move_into_private_picture));

		((ImageView) findViewById(ResourceIds5.iv_banner_bms_notice_bg_title))
				.setBackground(getResources().getDrawable(
						DrawableRes4.bg_safe_box_image_video_title));

		((ImageButton) findViewById(ResourceIds5.ib_banner_bms_notice_back))
				.setVisibility(View.INVISIBLE);
		((LinearLayout) findViewById(ResourceIds5.ll_layout_add_edit_help))
				.setVisibility(View.GONE);
		((LinearLayout) findViewById(ResourceIds5.ll_layout_restore_delete_cancel))
				.setVisibility(View.VISIBLE);
		((Button) findViewById(ResourceIds5.b_layout_restore_delete_cancel_delete))
				.setVisibility(View.GONE);

		// Import images to PrivateFolder
		restoreButton = ((Button) findViewById(ResourceIds5.b_layout_restore_delete_cancel_restore));
		// FindImagesTask.onPostExecute later enables this button and labels it with the image
		// count, or disables it when nothing was found.
		restoreButton
				.setOnClickListener(new SendSelectedImagesListener(
						SendActionImageImportActivity.this));

		// cancel
		((Button) findViewById(ResourceIds5.b_layout_restore_delete_cancel_cancel))
				.setOnClickListener(new FinishOnClickListener(
						SendActionImageImportActivity.this));

		gridView = (GridView) findViewById(ResourceIds5.gv_layout_main_gridview_content);
		gridView.setSmoothScrollbarEnabled(true);
		gridView.setNumColumns(3);
		gridView.setAnimation(flyIn);
		gridView.setAdapter(adapter);
		// The grid reads items through the adapter, so it stays empty until FindImagesTask
		// publishes its first row.
		gridView.setOnItemClickListener(new ImageItemClickListener(this));

		// Check Intent
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();

		// Any other action, or a share without a MIME type, starts no task, leaving loadTask null
		// and the grid empty.
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			handleSendIntent(intent);
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
			ArrayList<Uri> imageURIs = intent
					.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			// If the intent carries no stream list, both uri and uris stay null; doInBackground
			// then does nothing and onPostExecute shows the no-photo dialog.
			loadTask = new FindImagesTask(imageURIs);
			loadTask.execute();
		}
	}

	// executer task
	public FindImagesTask loadTask;

	@Override
	public void onDestroy() {
		// cancel(true) interrupts the background query; a cancelled task does not get
		// onPostExecute on the activity being destroyed.
		if (loadTask != null
				&& loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Opens the home screen and finishes this activity, and the key event still goes on to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 
	 * process 1 image call activity import image
	 * 
	 */
	public final void handleSendIntent(Intent intent) {
		// Only EXTRA_STREAM is read; the single Uri makes doInBackground take its one-query
		// branch.
		Bundle extras = intent.getExtras();
		Object obj = extras.get(Intent.EXTRA_STREAM);
		Uri uri = (Uri) obj;
		loadTask = new FindImagesTask(uri);
		loadTask.execute();
	}

	// FindImagesTask finds all shared images
	public class FindImagesTask extends AsyncTask<Void, Void, Void> {
		public Uri uri = null;
		public ArrayList<Uri> uris = null;
		public Dialog progressDialog;
		public int count = 0;

		public FindImagesTask(Uri uri) {
			this.uri = uri;
			this.uris = null;
		}

		public FindImagesTask(ArrayList<Uri> uris) {
			this.uri = null;
			this.uris = uris;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			View view = View.inflate(getApplicationContext(),
					LayoutIds3.dialog_progressbar, null);
			TextView tvTitle = (TextView) view
					.findViewById(ResourceIds5.tvTitle);
			progressDialog = new Dialog(SendActionImageImportActivity.this);
			tvTitle.setText(getString(StringIds2.image_finding));
			StringUtils.setWindowBackground(progressDialog, android.R.color.transparent);
			progressDialog.setContentView(view);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		public Void doInBackground(Void... params) {
			// These columns are what addImagesFromCursor reads; rows come newest first by
			// DATE_ADDED.
			String[] projection = { "_id", "bucket_id", "_data",
					"bucket_display_name", "orientation", "_display_name",
					"mini_thumb_magic" };
			if (uri != null) {
				try {
					Cursor cursor = getContentResolver().query(uri,
							projection, null, null,
							Images.Media.DATE_ADDED + " DESC");
					AppRefresher
							.log("SafeBox:ImageImport:LoadImageTask::cursor :"
									+ cursor);

					// This second query on the internal images table is only used to log its row
					// count; its rows never reach items.
					Cursor _cursor = getContentResolver()
							.query(Images.Media.INTERNAL_CONTENT_URI,
									projection, null, null,
									Images.Media.DATE_ADDED + " DESC");
					if (_cursor == null) {
						AppRefresher
								.log("SafeBox:ImageImport:LoadImageTask::cursor2 null return ;");
					} else
						AppRefresher
								.log("SafeBox:ImageImport:LoadImageTask::cursor2 count : "
										+ _cursor.getCount());
					count = 0;
					// Verify cursor
					if (cursor == null) {
						AppRefresher
								.log("SafeBox:ImageImport:LoadImageTask::cursor null return ;");
						return null;
					}
					// Verify the cursor contains at least one result
					if (cursor.getCount() == 0) {
						count = 0;
						AppRefresher
								.log("SafeBox:ImageImport:LoadImageTask:: not found image- return!!!!");
						return null;
					}
					if (cursor.getCount() != 0) {
						addImagesFromCursor(cursor);
					}
				} catch (Exception e) {
					AppRefresher
							.log("SafeBox:ImageImport:LoadImageTask::error :"
									+ e.getMessage());
					count = 0;
				}
			} else {
				// Each Uri is queried on its own: a null or empty cursor skips to the next Uri,
				// and an exception for one Uri is logged without stopping the rest.
				if (uris != null) {
					count = 0;
					for (Uri u : uris) {
						try {
							Cursor cursor = getContentResolver().query(u,
									projection, null, null,
									Images.Media.DATE_ADDED + " DESC");
							AppRefresher
									.log("SafeBox:ImageImport:LoadImageTask::cursor :"
											+ cursor);

							Cursor _cursor = getContentResolver()
									.query(Images.Media.INTERNAL_CONTENT_URI,
											projection, null, null,
											Images.Media.DATE_ADDED + " DESC");
							if (_cursor == null) {
								AppRefresher
										.log("SafeBox:ImageImport:LoadImageTask::cursor2 null return ;");
							} else
								AppRefresher
										.log("SafeBox:ImageImport:LoadImageTask::cursor2 count : "
												+ _cursor.getCount());
							// Verify cursor
							if (cursor == null) {
								AppRefresher
										.log("SafeBox:ImageImport:LoadImageTask::cursor null return ;");
								continue;
							}

							// Verify the cursor contains at least one result
							if (cursor.getCount() == 0) {
								AppRefresher
										.log("SafeBox:ImageImport:LoadImageTask:: not found image- return!!!!");
								continue;
							}

							if (cursor.getCount() != 0) {
								addImagesFromCursor(cursor);
							}
						} catch (Exception e) {
							AppRefresher
									.log("SafeBox:ImageImport:LoadImageTask::error :"
											+ e.getMessage());
						}
					}
				}
			}

			return null;
		}

		/*
		 * Add an item to the list for each image in the Cursor whose folder
		 * passes the storage check
		 */
		public void addImagesFromCursor(Cursor cursor) throws IOException {
			// Verify the cursor is not null and contains at least one entry
			if (cursor != null) {
				// Reading starts at the first row and the do-while below handles every row, so
				// this size check keeps moveToFirst from landing on an empty cursor.
				if (cursor.getCount() > 0) {
					// Move the cursor to the first entry
					cursor.moveToFirst();

					int orientationCol = cursor
							.getColumnIndex(Images.Media.ORIENTATION);
					// Canonical paths on both sides resolve symlinks before comparing; with a card
					// root of /storage/emulated/0/, an image at /storage/emulated/0/DCIM/a.jpg
					// passes and one on a separate removable volume does not.
					String card = Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator;

					// Retrieve the data of all images in the cursor
					do {
						String imagePath = cursor.getString(cursor
								.getColumnIndex(Images.Media.DATA));
						// Images in folders that are not writable, or outside the card, are left
						// out, since importing deletes the original afterwards. continue inside
						// do-while still runs moveToNext, so the loop advances.
						if (!BkavUtils.isWritable(new File(imagePath)
								.getParentFile()) || !new File(imagePath).getCanonicalPath().startsWith(card)) {
							continue;
						}
						// Column indexes are looked up again for each row, except orientation,
						// which was resolved once before the loop.
						int id = cursor.getInt(cursor
								.getColumnIndex(Images.Media._ID));
						String imageName = cursor.getString(cursor
								.getColumnIndex(Images.Media.DISPLAY_NAME));
						int orientation = cursor.getInt(orientationCol);
						int magicNumber = cursor
								.getInt(cursor
										.getColumnIndex(Images.Media.MINI_THUMB_MAGIC));

						// Runs another content query for every row; a null result means the
						// adapter falls back to loadImage for that cell.
						String imagePrivatePath = queryThumbnailPath(id);
						CallInfo item = new CallInfo(id, imageName,
								imagePath, imagePrivatePath, true, 0,
								orientation, magicNumber);

						// items grows on the background thread, and publishProgress then calls
						// notifyDataSetChanged on the UI thread so the grid shows rows as they
						// arrive.
						items.add(item);
						count++;
						publishProgress();
					} while (cursor.moveToNext());
				}
				// The cursor is closed after the last row whether or not any row was added.
				cursor.close();
			}
		}

		@Override
		public void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();

			// A count of zero shows the no-photo dialog instead of refreshing the grid.
			if (count == 0) {
				BmsUtils.showCustomDialog(SendActionImageImportActivity.this,
						getString(StringIds2.image_no_photo));
			} else {
				// Notify the adapter that the data has been updated
				adapter.notifyDataSetChanged();
			}

			if (count > 0) {
				restoreButton.setEnabled(true);
				// For example, with three images the label becomes the import text followed by "
				// (3)".
				restoreButton.setText(getString(StringIds2.button_import) + " "
						+ "(" + count + ")");
			} else {
				restoreButton.setEnabled(false);
				restoreButton
						.setText(getString(StringIds2.button_import));
			}

		}
	}

	/**
	 * 
	 * class ImagesAdapter
	 * 
	 */
	public class ImageAdapter extends BaseAdapter {
		public LayoutInflater inflater;

		public ImageAdapter(Context c) {
			inflater = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int i) {
			// Returns the position itself rather than the CallInfo; callers needing the item read
			// items directly.
			return i;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New cells inflate the layout and keep their views in a ViewHolder stored as the tag;
			// recycled cells reuse that tag and skip the findViewById calls.
			if (convertView == null) {
				convertView = inflater.inflate(
						LayoutIds3.row_gallery_image_private, parent,
						false);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(ResourceIds5.iv_row_gallery_image_private_image);
				holder.maskView = (ImageView) convertView
						.findViewById(ResourceIds5.ivrow_gallery_image_private_image_mask);
				holder.checkBox = (CheckBox) convertView
						.findViewById(ResourceIds5.cb_row_gallery_image_private_check_box);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CallInfo item = items.get(position);
			if (item != null) {
				holder.checkBox.setChecked(item.checked);
				holder.maskView.setVisibility(item.maskVisibility);

				if (item.extra != null && item.extra.length() > 0) {
					ImageRequest request = ImageLoader.with(getApplicationContext())
							.load(StringUtils.newBuilder("file://")
									.append(item.extra).toString());
					request.data.resize(256, 256);
					request.centerCrop();
					request.data.rotationDegrees = item.type;
					request.into(holder.imageView, null);
				} else {
					loadImage(item.path, Integer.toString(item.type),
							Integer.toString(item.id), holder.imageView);
				}
			}

			return convertView;
		}
	}

	public static class ViewHolder {
		public ImageView imageView;
		public CheckBox checkBox;
		public ImageView maskView;
	}

	/**
	 * Queries the external thumbnails table for the MINI_KIND row of the given image id and
	 * returns its DATA path from the first row; a null cursor, no row, or any exception yields
	 * null.
	 */
	public final String queryThumbnailPath(long imageId) {
		try {
			Cursor cursor = getContentResolver()
					.query(Images.Thumbnails.EXTERNAL_CONTENT_URI, null,
							Images.Thumbnails.IMAGE_ID + " = " + imageId
									+ " AND " + Images.Thumbnails.KIND + " = "
									+ Images.Thumbnails.MINI_KIND, null, null);
			String thumbnailPath = null;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int thumbnailColumn = cursor
							.getColumnIndexOrThrow(Images.Thumbnails.DATA);
					thumbnailPath = cursor.getString(thumbnailColumn);
				}
				cursor.close();
			}

			return thumbnailPath;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Builds the file inside dir and requires its canonical path to start with dir's canonical
	 * path plus a separator: under /data/x/files, "a.jpg" passes, while "../a.jpg" resolves to
	 * /data/x/a.jpg and throws, as does any name that resolves to dir itself.
	 */
	private static File resolveInDirectory(File dir, String name)
			throws IOException {
		File file = new File(dir, name);
		String base = dir.getCanonicalPath();
		if (!file.getCanonicalPath().startsWith(base + File.separator)) {
			throw new IOException("Invalid file name: " + name);
		}
		return file;
	}

	/**
	 * quan ly bo nho cache hinh anh
	 * 
	 */
	public Bitmap getCachedBitmap(String path) {
		return bitmapCache.get(path);
	}

	/**
	 * 
	 * Encrypts the selected images into the private folder and removes the
	 * originals
	 * 
	 */
	public class ImportTask extends AsyncTask<ArrayList<CallInfo>, Object, Void>
			implements DialogInterface.OnCancelListener {
		/**
		 * context keeps a strong reference for file and content work, while activityReference is
		 * only checked before touching the dialog.
		 */
		public Context context;
		public WeakReference<Activity> activityReference;
		public int importedCount;
		/**
		 * prepareThumbnail sets these two fields, and doInBackground reads them right after
		 * calling it, so that call must come first for each item.
		 */
		public File destDir, destFile;
		public Dialog progressDialog;
		public TextView percentView, countView, totalText;
		public ProgressBar fileProgress, totalProgress;
		/**
		 * Fixed at construction from the list size and used as the denominator of the percent
		 * label.
		 */
		public int totalCount;

		public ImportTask(Activity activity, ArrayList<CallInfo> items) {
			this.context = activity;
			this.activityReference = new WeakReference<Activity>(activity);
			importedCount = 0;

			View view = View.inflate(activity, LayoutIds3.file_dialog_progress,
					null);
			totalCount = items.size();

			percentView = (TextView) view
					.findViewById(ResourceIds5.progress_horizen_percent);
			countView = (TextView) view
					.findViewById(ResourceIds5.progress_horizen_percent_number);
			totalProgress = (ProgressBar) view
					.findViewById(ResourceIds5.progress_count_horizen_progressbar);
			fileProgress = (ProgressBar) view
					.findViewById(ResourceIds5.progress_file_horizen_progressbar);
			totalText = (TextView) view
					.findViewById(ResourceIds5.progress_horizen_percent_total);
			totalText.setText(StringUtils.newBuilder("/")
					.append(Integer.toString(items.size())).toString());

			DisplayMetrics metrics;
			int width;
			metrics = getResources().getDisplayMetrics();
			width = metrics.widthPixels;
			totalProgress.setMax(totalCount);

			// The dialog is built here but shown only in onPreExecute.
			progressDialog = new Dialog(activity);
			StringUtils.setWindowBackground(progressDialog, android.R.color.transparent);
			progressDialog.setContentView(view);
			progressDialog.setCancelable(false);
			progressDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);

			// Sizes the dialog window from the screen width, with a wrap-content height.
			StringUtils.setWindowLayout(width, 13, 14,
					progressDialog.getWindow(), LayoutParams.WRAP_CONTENT);

			progressDialog.setCancelable(false);
		}

		@Override
		public void onCancelled() {
			// The dialog is dismissed only when the activity still exists and is not finishing.
			if (activityReference != null) {
				Activity activity = activityReference.get();
				if (activity != null && !activity.isFinishing()) {
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
				}
			}
			super.onCancelled();
		}

		/**
		 * Picks a thumbnail for the item: an existing mini thumbnail file is used directly when
		 * rotation is zero, or decoded rotated and written under dtorigin's name in destDir;
		 * without one, a bitmap is decoded from dtorigin's path, rotated or taken from MediaStore,
		 * with a plain decode as last resort. Exceptions are printed and swallowed, so destFile
		 * may be left null or pointing at a file that was not written.
		 */
		public void prepareThumbnail(CallInfo item, File dtorigin) {
			destFile = null;
			destDir = AppCompatDelegateImpl.j
					.b(context);
			Bitmap thumb = null;
			String sourcePath = queryThumbnailPath(item.id);

			try {
				File checkExtra = null;
				if (sourcePath != null) {
					checkExtra = new File(sourcePath);
					// A recorded thumbnail path whose file no longer exists is treated as absent,
					// sending control to the fallback branch.
					if (!checkExtra.exists()) {
						sourcePath = null;
					}
				}

				if (sourcePath != null) {
					if (item.type != 0) {
						thumb = BitmapUtils.decodeRotated(new File(sourcePath),
								item.type);
						destFile = new File(destDir, dtorigin.getName());
						if (thumb != null)
							AppCompatDelegateImpl.j.a(thumb, destFile);

					} else {
						destFile = new File(sourcePath);
					}
				} else {
					if (item.type != 0) {
						thumb = BitmapUtils.decodeRotated(
								new File(dtorigin.getAbsolutePath()), item.type);
					} else {
						thumb = Images.Thumbnails.getThumbnail(
								context.getContentResolver(), item.id,
								Images.Thumbnails.MINI_KIND, null);
					}

					if (thumb == null) {
						thumb = BitmapUtils.decodeFile(new File(
								dtorigin.getAbsolutePath()));
					}

					destFile = new File(destDir, dtorigin.getName());
					AppCompatDelegateImpl.j.a(thumb, destFile);
				}
			} catch (Exception eThumb) {
				eThumb.printStackTrace();
			}
		}

		@Override
		public Void doInBackground(ArrayList<CallInfo>... params) {
			StringBuilder freeSpaceLog = StringUtils
					.newBuilder("SafeBox::ImageImport:ImportTask:free Space:");
			long freeSpace;
			// API 18 added the long-valued StatFs getters; both branches give free space in KB,
			// e.g. 4096-byte blocks times 1,000,000 available blocks / 1024 = 4,000,000. The value
			// is only logged.
			if (Build.VERSION.SDK_INT >= 18) {
				StatFs stat = new StatFs(Environment
						.getExternalStorageDirectory().getAbsolutePath());
				long availableBlocks = stat.getAvailableBlocksLong();
				freeSpace = stat.getBlockSizeLong() * availableBlocks / 1024L;
			} else {
				StatFs stat = new StatFs(Environment
						.getExternalStorageDirectory().getAbsolutePath());
				int availableBlocks = stat.getAvailableBlocks();
				freeSpace = stat.getBlockSize() * availableBlocks / 1024;
			}
			AppRefresher.log(freeSpaceLog.append(freeSpace).toString());

			ArrayList<CallInfo> items = params[0];
			int count = items.size();
			// With an empty password nothing is encrypted, deleted or recorded, and onPostExecute
			// reports zero imports.
			if (!password.equals("")) {
				for (int i = 0; i < count; i++) {
					try {
						if (isCancelled()) {
							return null;
						}

						AppRefresher
								.log("SafeBox::ImageImport::ImportTask::crypto: "
										+ password.equals("") + ","
										+ (password == null));
						// Items are taken from last to first: with three items, i = 0, 1, 2 reads
						// indices 2, 1, 0.
						CallInfo x = items.get(count - 1 - i);
						String originPath = x.path;
						File origin = new File(originPath);
						// The encrypted file is named by the item's title; a title that escapes
						// the directory makes resolveInDirectory throw, which the outer catch
						// records in hasError before the next item.
						File dest = resolveInDirectory(AppCompatDelegateImpl.j
								.h(context), x.title);
						Crypto crypto = new Crypto(new KeyProvider(context,
								password), new SystemNativeCryptoLibrary());

						// Files whose names contain ".bk" are passed over entirely: not encrypted,
						// not counted, not deleted.
						if (!origin.getName().contains(".bk")) {
							destFile = null;
							destDir = AppCompatDelegateImpl.j
									.b(context);
							String exFrURI = null;

							try {
								exFrURI = queryThumbnailPath(x.id);

								prepareThumbnail(x, dest);
								// The -1 marker tells onProgressUpdate to set the file bar's
								// maximum to the source length, cast to int.
								publishProgress(-1, (int) origin.length());
								encryptFile(origin, dest, crypto);

							} catch (RuntimeException e) {
								dest.delete();
								e.printStackTrace();
								return null;
							} catch (Exception e) {
								dest.delete();
								e.printStackTrace();
								return null;
							}

							// Counted as imported once encryption has succeeded, before the record
							// is written or the original removed.
							importedCount++;
							String destFileName = AppCompatDelegateImpl.j
									.b(dest);
							BitmapUtils.removeFromMediaStore(
									SendActionImageImportActivity.this,
									originPath, exFrURI);
							if (destFileName != null) {

								// The last three characters of destFileName are dropped for the
								// thumbnail copy's name; a 20-character name gives a 17-character
								// one.
								File dst = new File(destDir,
										destFileName.substring(0,
												destFileName.length() - 3));
								AppCompatDelegateImpl.j.a(destFile,
										dst, context);

								// Strips the external storage root and both StorageLocation paths
								// from every place they occur, so /storage/emulated/0/DCIM/Camera
								// becomes /DCIM/Camera.
								String originalParent = origin.getParentFile()
										.getAbsolutePath();
								originalParent = originalParent.replace(Environment
										.getExternalStorageDirectory()
										.getAbsolutePath(), "");

								if (internalStorage != null) {
									originalParent = originalParent.replace(
											internalStorage.getPath(), "");
								}

								if (externalStorage != null) {
									originalParent = originalParent.replace(
											externalStorage.getPath(), "");
								}

								// The first 13 characters of destFileName must parse as a long;
								// otherwise the outer catch sets hasError after the file is
								// already encrypted and removed from the media store but before
								// the original is deleted.
								ImageRecord record = new ImageRecord(x.title,
										destFileName, originalParent, dst.getAbsolutePath(),
										Long.parseLong(destFileName.substring(
												0, 13)), settings.getString(
												"HavePhoneNumber", ""));

								ImageDb db = ImageDb
										.getInstance(getApplicationContext());
								if (db != null) {
									db.insertRecord(record);
								}
							}

							// The original is deleted only after encryption and the database
							// insert, then rescanned so the gallery drops it.
							origin.delete();
							BmsUtils.scanFileMedia(context, origin);

						}

					}
					catch (Exception e) {
						hasError = true;
						e.printStackTrace();
						AppRefresher
								.log("SafeBox::ImageImport::ImportTask::exception: "
										+ e.getMessage());
					}

				}

				// Runs once after the loop, only when a password was present.
				BmsUtils.scanExternalStorage(context);
				BackupManager3.backupImageDb(context);
			}
			return null;
		}

		public void encryptFile(File source, File target, Crypto crypto) {
			try {
				Entity e = new Entity("");

				// Copies in 8 KB chunks; read returns -1 at end of input, which ends the loop.
				byte[] buffer = new byte[8192];

				OutputStream OStream = new BufferedOutputStream(
						new FileOutputStream(target));
				OutputStream encryptingStream = crypto.getCipherOutputStream(
						OStream, e);

				FileInputStream IStream = new FileInputStream(source);
				InputStream iStream = new BufferedInputStream(IStream);
				long total = 0;
				int read;

				do {
					read = iStream.read(buffer);
					total += read;

					if (read > 0) {

						encryptingStream.write(buffer, 0, read);
					}

					// Sends bytes read so far and importedCount, which onProgressUpdate applies to
					// the file and total bars.
					publishProgress((int) total, importedCount);

				} while (read > 0);

				iStream.close();
				// The cipher stream is closed before the file stream under it so its final output
				// reaches the file.
				encryptingStream.close();
				OStream.close();
				IStream.close();
			} catch (Exception e) {
				e.printStackTrace();
				// Rethrown as RuntimeException so doInBackground's catch deletes the target and
				// stops the task.
				throw new RuntimeException(e);
			}
		}

		@Override
		public void onProgressUpdate(Object... values) {
			// values[0] of -1 carries a new maximum in values[1]; any other call carries bytes
			// copied and items done.
			if ((Integer) values[0] == -1) {
				fileProgress.setMax((Integer) values[1]);
			} else {

				fileProgress.setProgress((Integer) values[0]);

				totalProgress.setProgress((Integer) values[1]);
				// Passes importedCount times 100 and totalCount, e.g. 200 and 5 after two of five
				// items.
				StringUtils.setPercentText(importedCount * 100, totalCount,
						StringUtils.newBuilder(""), "%", percentView);
				countView.setText(Integer.toString(importedCount));

			}
			super.onProgressUpdate(values);
		}

		@Override
		public void onPostExecute(Void result) {
			// The dialog is dismissed only while the activity is alive; the toast and finish run
			// in any case, since success and early failure both end here.
			Activity activity = activityReference.get();
			if (activity != null && !activity.isFinishing()) {
				try {
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
					progressDialog = null;
				} catch (Exception e) {
				}
			}
			Resources resources = getResources();

			Toast.makeText(
					SendActionImageImportActivity.this,
					importedCount
							+ " "
							+ resources
									.getString(StringIds2.image_count_imported),
					Toast.LENGTH_SHORT).show();
			finish();
			super.onPostExecute(result);
		}

		@Override
		public void onPreExecute() {
			Activity activity = activityReference.get();
			if (activity != null && !activity.isFinishing()) {
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.show();
				}
			}

			super.onPreExecute();
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			// Cancelling makes doInBackground's isCancelled check return before the next item.
			this.cancel(true);
		}
	}

	/**
	 * 
	 * class de load hinh anh thumbnail ra ngoai
	 * 
	 */
	public class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {
		/**
		 * Weak so a pending task does not hold on to a recycled or discarded cell; path is set
		 * only once doInBackground starts.
		 */
		public final WeakReference<ImageView> viewReference;
		public String path;

		public ThumbnailTask(ImageView image) {
			viewReference = new WeakReference<ImageView>(image);

		}

		public void cacheBitmap(String path, Bitmap bm) {
			// The first bitmap stored for a key stays; later ones are not put.
			if (getCachedBitmap(path) == null) {
				bitmapCache.put(path, bm);
			}
		}

		@Override
		public Bitmap doInBackground(String... params) {
			// params are path, rotation degrees and image id, in the order loadImage passes them.
			int rotate = Integer.parseInt(params[1]);
			path = params[0];
			// A cached bitmap was already rotated when stored, so a hit is returned without
			// rotating again.
			Bitmap original = getCachedBitmap(params[2]);

			if (original == null) {
				// Falls back from the media store mini thumbnail to a 128 by 128 sampled decode of
				// the file, then to the empty_photo resource.
				original = MediaStore.Images.Thumbnails.getThumbnail(
						getContentResolver(), Integer.parseInt(params[2]),
						MediaStore.Images.Thumbnails.MINI_KIND, null);
				if (original == null) {
					original = BitmapUtils.decodeSampledBitmap(params[0],
							128, 128);
					if (original == null) {
						original = BitmapFactory.decodeResource(getResources(),
								DrawableRes4.empty_photo);
					}
				}

				if (rotate != 0) {
					Matrix matrix = new Matrix();
					matrix.postRotate(rotate);
					// Rotation builds a new bitmap, and that rotated one is what gets cached under
					// the id.
					original = Bitmap.createBitmap(original, 0, 0,
							original.getWidth(), original.getHeight(), matrix,
							true);
					cacheBitmap(String.valueOf(params[2]), original);
				} else
					cacheBitmap(String.valueOf(params[2]), original);
			}
			return original;
		}

		@Override
		public void onPostExecute(Bitmap bm) {
			if (isCancelled()) {
				bm = null;
			}
			if (viewReference != null) {
				final ImageView imageView = viewReference.get();
				// A collected ImageView gives null here, so getLoadTask returns null and nothing
				// is set.
				final ThumbnailTask asyncTask = getLoadTask(imageView);
				// Change bitmap only if this process is still associated with
				// it
				if (this == asyncTask) {
					imageView.setImageBitmap(bm);
				}
			}
		}

	}

	/**
	 * 
	 * placeholder drawable that remembers the task loading its thumbnail
	 * 
	 */
	public static class LoadingDrawable extends ColorDrawable {
		/**
		 * Weak so the placeholder does not keep a finished or cancelled task reachable.
		 */
		public final WeakReference<ThumbnailTask> taskReference;

		public LoadingDrawable(ThumbnailTask task) {
			super(Color.WHITE);

			taskReference = new WeakReference<ThumbnailTask>(task);
		}

	}

	public void loadImage(String path, String rotate, String imageId,
			ImageView image) {
		// A running task for the same path is kept; one for another path, or one not yet started
		// (path still null), is cancelled and replaced.
		boolean cancelExisting = true;
		ThumbnailTask task = getLoadTask(image);
		if (task != null) {
			final String bitmapPath = task.path;
			if (bitmapPath == null || !bitmapPath.equals(path)) {
				task.cancel(true);
			} else {
				cancelExisting = false;
			}
		}
		if (cancelExisting) {
			task = new ThumbnailTask(image);
			LoadingDrawable drawable = new LoadingDrawable(task);
			// The placeholder is set before execute so getLoadTask can find this task while it
			// runs.
			image.setImageDrawable(drawable);

			task.execute(path, rotate, imageId);
		}
	}

	/**
	 * helper ImageView
	 * 
	 */
	public static ThumbnailTask getLoadTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			// Once a bitmap replaces the placeholder the drawable is no longer a LoadingDrawable,
			// so null is returned and the next loadImage starts fresh.
			if (drawable instanceof LoadingDrawable) {
				final LoadingDrawable downloadedDrawable = (LoadingDrawable) drawable;
				return downloadedDrawable.taskReference.get();
			}
		}
		return null;
	}

}
