/*
 * Lets the user choose videos shared into the app through a send or send-multiple intent and move
 * them into private storage. onCreate builds the list screen and starts a VideoScanTask. That task
 * queries each shared Uri in the background and publishes one CallInfo per usable row. Each
 * CallInfo is appended to videoInfos on the UI thread and shown by VideoAdapter, which loads row
 * thumbnails through ImageLoader or through ThumbnailTask and the thumb cache. ImportTask walks
 * the list it is given and passes each file through the AppCompatDelegateImpl.j helpers. It stores
 * a VideoRecord in VideoDatabase, shows progress in a dialog, then finishes the activity.
 */
package com.braverex.safebox.video;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.AppCompatDelegateImpl;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.BkavUtils;
import unnamed.CallInfo;
import unnamed.AppPrefs;
import unnamed.AppPreferences;
import unnamed.VideoDatabase;
import unnamed.StringUtils;
import unnamed.BoundedSizeCache;
import unnamed.BmsUtils;
import unnamed.ImageLoader;
import unnamed.AnimRes;
import unnamed.BitmapSizeCalculator;
import unnamed.ImageRequest;
import unnamed.BackupManager3;
import unnamed.VideoRecord;
import unnamed.ImportButtonListener;
import unnamed.DrawableRes4;
import unnamed.CancelButtonListener;
import unnamed.ResourceIds5;
import unnamed.LayoutIds3;
import unnamed.MediaHelper;
import unnamed.StringIds2;

public class SendActionVideoImportActivity extends BaseActivity {
	/**
	 * Thumbnail cache keyed by the video id as a string; ThumbnailTask reads and fills it, and
	 * cacheBitmap never overwrites a key.
	 */
	public BoundedSizeCache<String, Bitmap> thumb;
	public VideoAdapter adapter;
	public ListView videoList;
	/**
	 * Backing list for VideoAdapter; rows are added only in VideoScanTask.onProgressUpdate, so it
	 * changes only on the UI thread.
	 */
	public ArrayList<CallInfo> videoInfos = new ArrayList<CallInfo>();
	public Button b_actionbar_private;
	public VideoScanTask scanTask;
	public Animation flyInAnimation;
	/**
	 * Shared across all rows and reassigned on every getView call, so it only ever refers to the
	 * row currently being bound.
	 */
	public ViewHolder holder;
	/**
	 * Reset in the ImportTask constructor and set by ImportTask when an item throws.
	 */
	public boolean hasError;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds3.layout_main_notice_listview_not_home);
		AppPreferences.getInstance(this);
		adapter = new VideoAdapter();
		flyInAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), AnimRes.flyin);
		BkavUtils.getStorageLocation(getApplicationContext(), "internal_SDCard");
		BkavUtils.getStorageLocation(getApplicationContext(), "external_SDCard");

		AppPrefs.getInstance(this);
		new String(AppCompatDelegateImpl.j.d(this));
		// Heap limit in kilobytes; for example a 256 MB limit gives 262144, and the cache size
		// below becomes 52428.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int cacheSize = maxMemory / 5;
		thumb = new BitmapSizeCalculator(this, cacheSize);
		((TextView) findViewById(ResourceIds5.tv_banner_bms_notice_title))
				.setText(getString(StringIds2.image_move_into_private_video));
		((ImageView) findViewById(ResourceIds5.iv_banner_bms_notice_bg_title))
				.setBackground(getResources().getDrawable(
						DrawableRes4.bg_safe_box_video_title));
		((ImageButton) findViewById(ResourceIds5.ib_banner_bms_notice_back))
				.setVisibility(View.INVISIBLE);
		((LinearLayout) findViewById(ResourceIds5.ll_layout_add_edit_help))
				.setVisibility(View.GONE);
		((LinearLayout) findViewById(ResourceIds5.ll_layout_restore_delete_cancel))
				.setVisibility(View.VISIBLE);
		((Button) findViewById(ResourceIds5.b_layout_restore_delete_cancel_delete))
				.setVisibility(View.GONE);
		b_actionbar_private = (Button) this
				.findViewById(ResourceIds5.b_layout_restore_delete_cancel_restore);
		b_actionbar_private.setOnClickListener(new ImportButtonListener(this));
		Button b_actionbar_cancel = (Button) this
				.findViewById(ResourceIds5.b_layout_restore_delete_cancel_cancel);
		b_actionbar_cancel.setOnClickListener(new CancelButtonListener(this));

		videoList = (ListView) this
				.findViewById(ResourceIds5.lv_layout_main_listview_content);
		videoList.setSmoothScrollbarEnabled(true);
		videoList.setAnimation(flyInAnimation);
		videoList.setAdapter(adapter);
		videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows map one to one onto videoInfos, so the click position indexes the list
				// directly.
				videoInfos.get(position).checked = !videoInfos.get(position).checked;
				adapter.notifyDataSetChanged();
			}
		});
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		// Both send actions need a MIME type; any other intent starts no scan, leaving the list
		// empty and scanTask null.
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			handleSendIntent(intent);
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(action)
				&& type != null) {
			// If the extra is missing this is null; the task then has neither uri nor uris, finds
			// nothing, and shows the no-video dialog.
			ArrayList<Uri> uris = intent
					.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			scanTask = new VideoScanTask(uris);
			scanTask.execute();
		}
	}

	public final void handleSendIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		// A missing stream extra yields a null uri, which leads to the same empty scan and
		// no-video dialog.
		Uri uri = (Uri) bundle.get(Intent.EXTRA_STREAM);
		scanTask = new VideoScanTask(uri);
		scanTask.execute();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	@Override
	public void onDestroy() {
		// A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the scan's dialog
		// dismissal and button updates are not run against a destroyed activity.
		if (scanTask != null) {
			if (scanTask.getStatus() != AsyncTask.Status.FINISHED) {
				scanTask.cancel(true);
			}
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Home key: go to the launcher and close this screen
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Must be constructed on the UI thread, because the constructor inflates and configures the
	 * non-cancelable progress dialog that onPreExecute shows.
	 */
	public class ImportTask extends AsyncTask<ArrayList<CallInfo>, Integer, Void> {
		public Dialog pDialog;
		public int countImported;
		public int check;
		public Context context;
		public TextView pTile;
		public TextView pPercent;
		public TextView pTotal;
		public ProgressBar pProgressBar;
		public TextView pCount;

		public ImportTask(Context con, ArrayList<CallInfo> list) {
			context = con;
			countImported = 0;
			View contentView = View.inflate(context,
					LayoutIds3.dialog_progress_horizen, null);
			pPercent = (TextView) contentView
					.findViewById(ResourceIds5.progress_horizen_percent);
			pCount = (TextView) contentView
					.findViewById(ResourceIds5.progress_horizen_percent_number);
			pProgressBar = (ProgressBar) contentView
					.findViewById(ResourceIds5.progress_horizen_progressbar);
			pTotal = (TextView) contentView
					.findViewById(ResourceIds5.progress_horizen_percent_total);
			// Shows the total after the count, for example "/5" for five items.
			pTotal.setText(new StringBuilder("/").append(Integer.toString(list.size())).toString());
			pTile = (TextView) contentView
					.findViewById(ResourceIds5.progress_horizen_title);
			pTile.setText(getString(StringIds2.box_loading));
			int width = getResources().getDisplayMetrics().widthPixels;

			// Denominator for the percentage shown in onProgressUpdate.
			check = list.size();
			hasError = false;
			pProgressBar.setMax(list.size());
			pDialog = new Dialog(context);
			StringUtils.setWindowBackground(pDialog, android.R.color.transparent);
			pDialog.setContentView(contentView);
			pDialog.setCancelable(false);
			pDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
			StringUtils
			.setWindowLayout(width, 13, 14, pDialog
					.getWindow(), ViewGroup.LayoutParams.WRAP_CONTENT);
			pDialog.setCancelable(false);
		}

		@Override
		public Void doInBackground(ArrayList<CallInfo>... params) {
			if (isCancelled()) {
				return null;
			}
			// Only the first argument list is read.
			ArrayList<CallInfo> list = params[0];
			int size = list.size();
			CallInfo info;
			VideoDatabase db = VideoDatabase
					.getInstance(getApplicationContext());
			File oldFile;
			for (int i = 0; i < size; i++) {
				// Walks from the end; for size 3 the indices are 2, 1, 0.
				int index = size - 1 - i;
				try {
					info = list.get(index);
					// Accepts only a bare file name, so joining it to the destination folder names
					// a direct child; "a.mp4" passes, while "dir/a.mp4", "", "." and ".." are
					// skipped.
					if (!isSingleFileName(info.title)) {
						continue;
					}
					oldFile = new File(info.path);
					File newFile = new File(
							AppCompatDelegateImpl.j.l(context),
							info.title);
					// An existing target name or a vanished source skips the item silently, with
					// no progress update and no error flag.
					if (newFile.exists() || !oldFile.exists()) {
						continue;
					}

					// A false result publishes -1; onProgressUpdate sets the bar to that value
					// while the counters keep showing countImported.
					if (AppCompatDelegateImpl.j.a(oldFile, newFile, context)) {
						byte[] bytePass = AppCompatDelegateImpl.j.d(context);
						if (AppCompatDelegateImpl.j.b(
								newFile, bytePass)) {
							String encryptedType = AppCompatDelegateImpl.j.b(newFile);
							// With a null result the helper is called once more on newFile and the
							// item is skipped without a database record.
							if (encryptedType == null) {
								AppCompatDelegateImpl.j.a(newFile,
										bytePass);
								continue;
							} else {

								VideoRecord tmp;
								// The MediaStore thumbnail is looked up by the video id and used
								// only if its file exists on disk.
								String thumbPath = getThumbnailPath(
										(long) info.id);
								File videoThumbPath = thumbPath != null ? new File(thumbPath) : null;
								if (thumbPath != null
										&& videoThumbPath.exists()) {
									File oldThumbVideo = new File(thumbPath);
									final File newThumbFolder = AppCompatDelegateImpl.j.c(context);
									// The thumbnail is named from the first 13 characters of
									// encryptedType; a shorter value throws
									// StringIndexOutOfBoundsException, which the RuntimeException
									// catch turns into hasError.
									File newThumbVideo = new File(
											newThumbFolder,
											encryptedType.substring(0, 13)
											+ ".jpg");
									if (AppCompatDelegateImpl.j.b(
											oldThumbVideo, newThumbVideo)) {
										tmp = new VideoRecord(
												info.title,
												encryptedType,
												oldFile.getParent(),
												newThumbVideo.getAbsolutePath(),
												oldFile.lastModified(),
												AppCompatDelegateImpl.j.a(info.modifiedTime),
												AppCompatDelegateImpl.j.c(info.createdTime));
									} else {
										// A single space is stored as the thumbnail path whenever
										// no thumbnail was moved.
										tmp = new VideoRecord(
												info.title,
												encryptedType,
												oldFile.getParent(),
												" ",
												oldFile.lastModified(),
												AppCompatDelegateImpl.j.a(info.modifiedTime),
												AppCompatDelegateImpl.j.c(info.createdTime));
									}
								} else {
									tmp = new VideoRecord(
											info.title,
											encryptedType,
											oldFile.getParent(),
											" ",
											oldFile.lastModified(),
											AppCompatDelegateImpl.j.a(info.modifiedTime),
											AppCompatDelegateImpl.j.c(info.createdTime));
								}
								if (db != null) {
									// An item counts only when the insert succeeds; only then is
									// its media entry removed and the new count published.
									if (db.insertRecord(tmp)) {
										countImported++;
										MediaHelper.removeMedia(context.getApplicationContext(), info.path);
										publishProgress(countImported);
									}
								}
								// Storage is rescanned after every item that reaches this point,
								// whether or not the insert succeeded.
								BmsUtils
								.scanExternalStorage(context);
							}
						}
					} else {
						int progress = -1;
						publishProgress(progress);
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
					hasError = true;
				} catch (Exception e) {
					hasError = true;
				}
			}
			// The final rescan and the video database backup run even when every item was skipped.
			BmsUtils.scanExternalStorage(context);
			BackupManager3.backupVideoDb(context);
			return null;
		}

		@Override
		public void onCancelled() {
			if (pDialog != null) {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
			}
			super.onCancelled();
		}

		@Override
		public void onPostExecute(Void result) {
			if (pDialog != null) {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
			}
			// The toast shows the count followed by the label, for example "3 " plus the string;
			// the activity finishes whatever hasError holds.
			Toast.makeText(
					SendActionVideoImportActivity.this,
					countImported
					+ " "
					+ getResources().getString(
							StringIds2.video_count_imported),
							Toast.LENGTH_SHORT).show();
			SendActionVideoImportActivity.this.finish();
			super.onPostExecute(result);
		}

		@Override
		public void onPreExecute() {
			if (pDialog != null) {
				if (!pDialog.isShowing()) {
					pDialog.show();
				}
			}
			super.onPreExecute();
		}

		@Override
		public void onProgressUpdate(Integer... values) {
			pProgressBar.setProgress(values[0]);
			StringBuilder percentage = new StringBuilder("");
			// Two of five imported passes 200 and 5 to setPercentText, which writes the result
			// into pPercent.
			StringUtils.setPercentText((countImported * 100), check, percentage, "%",
					pPercent);
			pCount.setText(Integer.toString(countImported));
			super.onProgressUpdate(values);
		}
	}

	/**
	 * White placeholder placed in a row's ImageView while its thumbnail loads; the weak reference
	 * lets getThumbnailTask find the owning task without keeping it alive.
	 */
	public static class ThumbnailDrawable extends ColorDrawable {
		public final WeakReference<ThumbnailTask> taskReference;

		public ThumbnailDrawable(ThumbnailTask task) {
			super(Color.WHITE);
			taskReference = new WeakReference<ThumbnailTask>(task);
		}
	}

	/**
	 * Returns null for a null view, for a view showing any other drawable, or once the task has
	 * been collected.
	 */
	public static ThumbnailTask getThumbnailTask(ImageView view) {
		if (view != null) {
			Drawable drawable = view.getDrawable();
			if (drawable instanceof ThumbnailDrawable) {
				ThumbnailDrawable downloadDrawable = (ThumbnailDrawable) drawable;
				return downloadDrawable.taskReference.get();
			}
		}
		return null;
	}

	/**
	 * Takes three parameters in order: the file path, a second value, and the cache key (the video
	 * id).
	 */
	public class ThumbnailTask extends AsyncTask<String, Bitmap, Bitmap> {
		public String path;
		public final WeakReference<ImageView> imageRef;

		public ThumbnailTask(ImageView view) {
			imageRef = new WeakReference<ImageView>(view);
		}

		@Override
		public Bitmap doInBackground(String... params) {
			this.path = params[0];
			Bitmap result;
			// Cache hits skip all decoding; the key is the video id, not the path.
			Bitmap bitmap = SendActionVideoImportActivity.this.getCachedBitmap(params[2]);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.outHeight = 256;
			options.outWidth = 256;
			if (bitmap == null) {
				// Fallback order is the MediaStore mini thumbnail for the id, then a frame taken
				// from the file itself, then the empty_photo resource.
				bitmap = Video.Thumbnails.getThumbnail(
						getContentResolver(), Integer.parseInt(params[2]),
						Video.Thumbnails.MINI_KIND, options);

				if (bitmap == null) {
					bitmap = SendActionVideoImportActivity.this.createVideoThumbnail(params[0]);
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(
								getResources(), DrawableRes4.empty_photo);
					}
				}
				// Even the fallback bitmap is cached, so rebinding the row does not repeat the
				// lookups.
				SendActionVideoImportActivity.this.cacheBitmap(
						String.valueOf(params[2]), bitmap);
			}
			result = bitmap;
			return result;
		}

		@Override
		public void onPostExecute(Bitmap maps) {
			if (isCancelled()) {
				maps = null;
			}
			if (imageRef != null) {
				ImageView imageView = imageRef.get();
				ThumbnailTask task = SendActionVideoImportActivity.getThumbnailTask(imageView);
				// The bitmap is set only if the view still shows this task's placeholder; a
				// recycled row now bound to another video has a different task. A collected view
				// gives null here, so the comparison fails and nothing is set.
				if (this == task) {
					imageView.setImageBitmap(maps);
				}
			}
		}
	}

	public static class ViewHolder {
		public ImageView icon;
		public CheckBox checkBox;
		public TextView nameView;
		public TextView durationView;
		public TextView sizeView;
	}

	/**
	 * Returns the DATA column of the first mini-kind thumbnail row for the video id, or null when
	 * no row matches or the query throws.
	 */
	public final String getThumbnailPath(long fileId) {
		String thumbPath = null;
		Cursor thumbCursor = null;
		try {
			thumbCursor = getContentResolver().query(
					Video.Thumbnails.EXTERNAL_CONTENT_URI,
					null,
					Video.Thumbnails.VIDEO_ID + " = " + (fileId)
					+ " AND " + Video.Thumbnails.KIND + " = "
					+ Video.Thumbnails.MINI_KIND, null, null);
			if (thumbCursor != null && thumbCursor.getCount() > 0) {
				if (thumbCursor.moveToFirst()) {
					int thumbColumn = thumbCursor
							.getColumnIndexOrThrow(Video.Thumbnails.DATA);
					thumbPath = thumbCursor.getString(thumbColumn);
				}
				thumbCursor.close();
			}
		} catch (Exception e) {
		}
		return thumbPath;
	}

	public class VideoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return videoInfos.size();
		}

		/**
		 * Returns the position itself; callers read videoInfos directly instead.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			// New row views get a ViewHolder stored in the tag, and recycled views reuse it, so
			// findViewById runs once per view.
			if (convertView == null) {
				convertView = View.inflate(SendActionVideoImportActivity.this,
						LayoutIds3.row_video_private, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView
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
				CallInfo callInfo = videoInfos.get(position);
				if (callInfo != null) {
					holder.checkBox.setChecked(callInfo.checked);
					holder.nameView.setText(callInfo.title);
					// Same two formatter calls that ImportTask uses for a record's last two
					// fields.
					holder.durationView.setText(AppCompatDelegateImpl.j.c(callInfo.createdTime));
					holder.sizeView.setText(AppCompatDelegateImpl.j.a(callInfo.modifiedTime));

					// With no MediaStore thumbnail path the video id drives ThumbnailTask;
					// otherwise ImageLoader loads the thumbnail file as a file URI, resized to 256
					// by 256 and centre-cropped.
					if (callInfo.extra == null || callInfo.extra.length() <= 0) {
						SendActionVideoImportActivity.this.loadThumbnail(
								callInfo.path, Integer.toString(0),
								Integer.toString(callInfo.id), holder.icon);
					} else {
						ImageRequest request = ImageLoader
						.with(SendActionVideoImportActivity.this.getApplicationContext())
						.load("file://" + callInfo.extra);
						request.data.resize(256, 256);
						request.centerCrop();
						request.into(holder.icon, null);
					}
				}
			} catch (Exception e) {
			}

			return convertView;
		}
	}

	/**
	 * Built with either one Uri or a list; the other field stays null.
	 */
	public class VideoScanTask extends AsyncTask<Void, CallInfo, Void> {

		public Dialog pDialog;
		public Uri uri = null;
		public ArrayList<Uri> uris = null;
		public int count = 0;

		public VideoScanTask(Uri uri) {
			this.uri = uri;
			this.uris = null;
		}

		public VideoScanTask(ArrayList<Uri> uris) {
			this.uri = null;
			this.uris = uris;
		}

		@Override
		public Void doInBackground(Void... params)
		{
			String [] proj={Images.Media._ID,
					Images.Media.BUCKET_ID,
					Images.Media.DATA,
					Images.Media.BUCKET_DISPLAY_NAME,
					Images.Media.DISPLAY_NAME,
					Images.Media.MINI_THUMB_MAGIC,
					Video.Media.DURATION,
					Video.Media.SIZE };
			// count counts only rows that pass the filters and are published.
			count = 0;
			Cursor videocursor;
			if(uri != null){
				try{
					videocursor =  getContentResolver().query(uri, proj, null,
							null, Images.Media.BUCKET_ID);
					addVideosFromCursor(videocursor);
				}
				catch(Exception e) {}
			} else if(uris != null) {
				// Unlike the single-Uri path, a failure on one Uri stops all remaining Uris.
				for(int i=0;i<uris.size(); i++){
					try{
						videocursor =  getContentResolver().query(uris.get(i), proj, null,
								null, Images.Media.BUCKET_ID);
						addVideosFromCursor(videocursor);
					}
					catch(Exception e) {
						break;
					}
				}
			}
			return null;
		}

		public void addVideosFromCursor(Cursor videocursor) throws IOException {
			if (null != videocursor) {
				if (videocursor.getCount() > 0) {
					videocursor.moveToFirst();
					int durationcolumn = videocursor
							.getColumnIndex(Video.Media.DURATION);
					int sizecolumn = videocursor
							.getColumnIndex(Video.Media.SIZE);
					// With a card at /storage/emulated/0/, the file
					// /storage/emulated/0/Movies/a.mp4 passes, while the trailing separator keeps
					// /storage/emulated/01/a.mp4 from matching.
					String card = Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator;

					do {
						int columnIndex = videocursor
								.getColumnIndex(Images.Media.DATA);
						String Path = videocursor.getString(columnIndex);
						// neu sdcard read-only khong the import
						File file = new File(Path);
						File directory = file.getParentFile();
						// In a do/while, continue still reaches moveToNext(), so a skipped row
						// does not stall the cursor. A path outside the card is skipped too.
						if (!BkavUtils
								.isWritable(directory) || !file.getCanonicalPath().startsWith(card))
							continue;
						columnIndex = videocursor
								.getColumnIndex(Images.Media._ID);
						int id = videocursor.getInt(columnIndex);
						columnIndex = videocursor
								.getColumnIndex(Images.Media.DISPLAY_NAME);
						String title = videocursor
								.getString(columnIndex);
						long duration = videocursor
								.getLong(durationcolumn);
						long sizes = videocursor
								.getLong(sizecolumn);
						// Runs a thumbnail query for every published row, on the background
						// thread.
						String thumbPath = getThumbnailPath((long) id);
						CallInfo obj = new CallInfo(id, title, Path,
								thumbPath, true, 0, duration, sizes);

						count++;
						// Each row is added to the list, and the adapter refreshed, on the UI thread.
						publishProgress(obj);
					} while (videocursor.moveToNext());
				}
				videocursor.close();
			}
		}

		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Closes the dialog opened in onPreExecute.
			pDialog.dismiss();
			if (count == 0) {
				BmsUtils.showCustomDialog(
						SendActionVideoImportActivity.this,
						getString(StringIds2.video_no_video));
			} else {
				adapter.notifyDataSetChanged();
			}
			// Three found videos enable the button with the import label followed by " (3)"; none
			// found disables it and shows the plain label.
			if (count > 0) {
				b_actionbar_private.setEnabled(true);
				b_actionbar_private.setText(getString(StringIds2.button_import)
						+ " (" + count + ")");
			} else {
				b_actionbar_private.setEnabled(false);
				b_actionbar_private
				.setText(getString(StringIds2.button_import));
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// The finding dialog is built and shown on the UI thread before the background query
			// starts.
			View contentView = View.inflate(getApplicationContext(),
					LayoutIds3.dialog_progressbar, null);
			TextView tv = (TextView) contentView.findViewById(ResourceIds5.tvTitle);
			pDialog = new Dialog(SendActionVideoImportActivity.this);
			tv.setText(getString(StringIds2.video_finding));
			StringUtils.setWindowBackground(pDialog, android.R.color.transparent);
			pDialog.setContentView(contentView);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		public void onProgressUpdate(CallInfo... values) {
			super.onProgressUpdate(values);
			videoInfos.add(values[0]);
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Uses File.getName, so any path separator makes the name differ from the input and the check
	 * fails.
	 */
	private static boolean isSingleFileName(String name) {
		return name != null && name.length() > 0
				&& !".".equals(name) && !"..".equals(name)
				&& name.equals(new File(name).getName());
	}

	public Bitmap createVideoThumbnail(String path) {
		return ThumbnailUtils.createVideoThumbnail(path,
				MediaStore.Video.Thumbnails.MINI_KIND);
	}

	public Bitmap getCachedBitmap(String key) {
		return thumb.get(key);
	}

	/**
	 * First bitmap stored for a key wins; later ones are dropped.
	 */
	public void cacheBitmap(String key, Bitmap maps) {
		Bitmap bm = getCachedBitmap(key);
		if (bm == null) {
			thumb.put(key, maps);
		}
	}

	/**
	 * Reuses the running task when it already targets the same path; otherwise it cancels that
	 * task and starts a new one. path is set only inside doInBackground, so a task that has not
	 * started yet is always replaced.
	 */
	public void loadThumbnail(String path, String alno, String cachekey,
			ImageView imageView) {
		ThumbnailTask task = getThumbnailTask(imageView);
		boolean createTask = false;
		if (task == null) {
			createTask = true;
		} else {
			final String bitmapData = task.path;
			if (bitmapData == null || !bitmapData.equals(path)) {
				task.cancel(true);
				createTask = true;
			}
		}
		if (createTask) {
			task = new ThumbnailTask(imageView);
			ThumbnailDrawable asyncDrawable = new ThumbnailDrawable(task);
			imageView.setImageDrawable(asyncDrawable);
			// Argument order must match ThumbnailTask's params indices 0, 1 and 2.
			task.execute(path, alno, cachekey);
		}
	}

}
