/*
 * Shows the images stored in the app's private folder as a grid of albums, and as a grid of one
 * album's images after a pick, with import, restore and delete actions. LoadImagesTask scans the
 * folder off the main thread, builds or refreshes thumbnails and ImageDb records, and groups items
 * into AlbumItem entries by the last segment of each folder path. Both adapters read the shared
 * albums list, with albumIndex choosing the open album. DeleteTask and RestoreTask act on a chosen
 * list of ImageItem, then clear both lists and start a fresh LoadImagesTask. The static sortMode,
 * albumMode and selectedAlbumName persist across instances in the same process and steer how a
 * reload sorts and which grid it shows.
 */
package com.braverex.safebox.image;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.AppCompatDelegateImpl;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.AlbumItem;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.BackupManager3;
import unnamed.BitmapCacheSizer;
import unnamed.BitmapUtils;
import unnamed.CallInfo;
import unnamed.ConfirmDialog;
import unnamed.ImageCancelClickListener;
import unnamed.ImageDb;
import unnamed.ImageDeleteClickListener;
import unnamed.ImageItem;
import unnamed.ImageLoader;
import unnamed.ImagePrivateClickListener;
import unnamed.ImagePrivateItemClickListener;
import unnamed.ImageRecord;
import unnamed.ImageRequest;
import unnamed.ImageRestoreClickListener;
import unnamed.ImageSortClickListener;
import unnamed.DrawableRes4;
import unnamed.LayoutIds3;
import unnamed.ResourceIds5;
import unnamed.SortByDateComparator;
import unnamed.SortByNameComparator;
import unnamed.StatusBarColorUtils;
import unnamed.StorageLocation;
import unnamed.BkavUtils;
import unnamed.StringIds2;
import unnamed.StringUtils;

public class ImagePrivateActivity extends Activity {
	/**
	 * Chooses the ordering in LoadImagesTask: 10 and 11 go to BitmapUtils.sortImages, 20 sorts
	 * with SortByNameComparator and 21 with SortByDateComparator; any other value keeps the order
	 * listFiles returned.
	 */
	public static int sortMode;
	/**
	 * When true, a finished load can reopen the image grid of the album named by selectedAlbumName
	 * instead of the album grid; handleBack clears it.
	 */
	public static boolean albumMode = false;
	public static String selectedAlbumName = "";
	public Dialog loadingDialog;
	public GridView gridView;
	public ImageGridAdapter imageAdapter;
	public AlbumAdapter albumAdapter;
	/**
	 * Overwritten by every ImageGridAdapter.getView call, so it only holds the holder of the last
	 * row bound.
	 */
	public ImageViewHolder imageViewHolder;
	public AlbumViewHolder albumViewHolder;
	public ArrayList<ImageItem> images = new ArrayList<ImageItem>();
	public ArrayList<AlbumItem> albums = new ArrayList<AlbumItem>();
	public LoadImagesTask loadTask;
	/**
	 * Scratch value set by both adapters' getView; in ImageGridAdapter it becomes the rotation
	 * applied to the thumbnail request.
	 */
	public int selectedPosition;
	public Context context;

	// viewMode = 1 : albums
	// viewMode = 2 : images
	public int viewMode = 1;
	/**
	 * Index into albums of the album shown by ImageGridAdapter; it must stay below albums.size()
	 * whenever that adapter is attached, or getCount and getView fail.
	 */
	public int albumIndex;
	public String encryptionKey = "";
	/**
	 * 0 is normal browsing, 1 shows check boxes and the restore and delete bar; ImageGridAdapter
	 * clears all checks when it is 0.
	 */
	public int editMode = 0;
	public Animation animation;
	public LinearLayout restoreDeleteLayout;
	public LinearLayout addEditLayout;
	public Button restoreButton;
	public Button deleteButton;
	public ImageView logoImage = null;
	public Button homeButton = null;
	public RelativeLayout descriptionLayout;
	/**
	 * Starts as the launch intent and is later replaced by the import result; onResume reads its
	 * image count once and then sets it to null so the same count is not acted on twice.
	 */
	public Intent importResultIntent;
	public StorageLocation internalStorage;
	public StorageLocation externalStorage;
	public AppPreferences preferences;

	/**
	 * Builds the screen, wires every button to its listener class, attaches the album adapter in a
	 * two-column grid, then starts the first load; onResume skips its own reload while that task
	 * is still running.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		StatusBarColorUtils.apply(this);
		preferences = AppPreferences.getInstance(this);
		importResultIntent = getIntent();
		internalStorage = BkavUtils.getStorageLocation(
				getApplicationContext(),
				"internal_SDCard");
		externalStorage = BkavUtils.getStorageLocation(
				getApplicationContext(),
				"external_SDCard");
		encryptionKey = new String(AppCompatDelegateImpl.j.d(context));
		setContentView(LayoutIds3.layout_main_notice_gridview_not_home);
		logoImage = (ImageView) findViewById(ResourceIds5.banner_bms_logo_not_home_image_sort);
		homeButton = (Button) findViewById(ResourceIds5.homepage);
		descriptionLayout = (RelativeLayout) findViewById(ResourceIds5.layout_description);
		TextView description = (TextView) findViewById(ResourceIds5.description_tv);
		description.setText(Html.fromHtml(getString(StringIds2.image_description)));
		restoreDeleteLayout = (LinearLayout) findViewById(ResourceIds5.ll_layout_restore_delete_cancel);
		addEditLayout = (LinearLayout) findViewById(ResourceIds5.ll_layout_add_edit_help);
		((TextView) findViewById(ResourceIds5.tv_banner_bms_notice_title))
				.setText(getString(StringIds2.image_private_title));
		((ImageView) findViewById(ResourceIds5.iv_banner_bms_notice_bg_title))
				.setBackground(getResources().getDrawable(
						DrawableRes4.bg_safe_box_image_video_title));
		((ImageButton) findViewById(ResourceIds5.ib_banner_bms_notice_back))
				.setOnClickListener(new ImagePrivateClickListener(this));
		restoreButton = (Button) findViewById(ResourceIds5.b_layout_restore_delete_cancel_restore);
		restoreButton.setOnClickListener(new ImageRestoreClickListener(this));
		deleteButton = (Button) findViewById(ResourceIds5.b_layout_restore_delete_cancel_delete);
		deleteButton.setOnClickListener(new ImageDeleteClickListener(this));

		Button cancelButton = (Button) findViewById(ResourceIds5.b_layout_restore_delete_cancel_cancel);
		cancelButton.setOnClickListener(new ImageCancelClickListener(this));
		gridView = (GridView) findViewById(ResourceIds5.gv_layout_main_gridview_content);
		imageAdapter = new ImageGridAdapter(this);
		albumAdapter = new AlbumAdapter(this);
		// The album grid is shown first, matching viewMode 1.
		gridView.setAdapter(albumAdapter);
		gridView.setNumColumns(2);
		gridView.setOnItemClickListener(new ImagePrivateItemClickListener(this));

		// The cast applies to the KiB figure before the division by 5: a 268435456-byte heap gives
		// 262144 KiB and then 52428 as the cache size handed to BitmapCacheSizer.
		final int memoryClass = (int) (Runtime.getRuntime().maxMemory() / 1024) / 5;
		new BitmapCacheSizer(this, memoryClass);
		loadTask = new LoadImagesTask();
		loadTask.execute();
	}

	/**
	 * Refreshes the grid after returning from another screen, but only when j.f() is true and no
	 * load is running. An empty or unlisted private folder only toggles the hint and grid;
	 * otherwise an import result with a positive count, or any resume before Lollipop, triggers a
	 * full reload in the album view.
	 */
	@Override
	public void onResume() {
		if (AppCompatDelegateImpl.j.f() && !loadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			File privateImageFolder = AppCompatDelegateImpl.j.h(this);

			// This early return, like the one below, calls super.onResume itself, so
			// finishIfNotActivated is not reached on these paths.
			if (privateImageFolder == null) {
				if (imageAdapter.isEmpty()) {
					descriptionLayout.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.GONE);
				} else {
					descriptionLayout.setVisibility(View.GONE);
					gridView.setVisibility(View.VISIBLE);
				}
				super.onResume();
				return;
			}
			// A null result from listFiles is handled the same as an empty folder.
			File[] files = privateImageFolder.listFiles();
			if (files == null || files.length <= 0) {
				if (imageAdapter.isEmpty()) {
					descriptionLayout.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.GONE);
				} else {
					descriptionLayout.setVisibility(View.GONE);
					gridView.setVisibility(View.VISIBLE);
				}
				super.onResume();
				return;
			}
			// onActivityResult runs before onResume when an import screen returns, so the intent
			// stored there is what is read here.
			if (importResultIntent != null) {

				int countItem = importResultIntent.getIntExtra(
						"extra_number_image_import", 0);
				// The lists are cleared and the adapter detached before the new task starts, so
				// the grid never shows stale items while the task fills the lists again.
				if (countItem > 0) {
					if (images != null) {
						images.clear();
						albums.clear();
						gridView.setAdapter(null);
						loadTask = new LoadImagesTask();
						loadTask.execute();
						viewMode = 1;
						gridView.setAdapter(albumAdapter);
					}
					Toast.makeText(
							this,
							countItem
									+ " "
									+ getResources().getString(
											StringIds2.image_count_imported),
							Toast.LENGTH_SHORT).show();

				}
				// Cleared on every pass through this branch, even when the count was zero, so a
				// later resume does not reuse it.
				importResultIntent = null;
			} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				// Pre-Lollipop devices reload on every resume that reaches this point.
				if (images != null) {
					images.clear();
					albums.clear();
					gridView.setAdapter(null);
					loadTask = new LoadImagesTask();
					loadTask.execute();
					viewMode = 1;
					gridView.setAdapter(albumAdapter);
				}
			}
		}

		// Runs on the normal path after any reload has been started.
		AppUtils.finishIfNotActivated(ImagePrivateActivity.this);
		super.onResume();
	}

	/**
	 * Does nothing while no image is loaded; otherwise swaps the home button for the sort icon and
	 * hooks ImageSortClickListener to it. Any exception while doing so is swallowed.
	 */
	public void showSortButton(ImageView imageView) {
		if (images.size() == 0) {
			return;
		}
		try {
			homeButton.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(DrawableRes4.b_sort_safe_box);
			imageView.setOnClickListener(new ImageSortClickListener(this));
		} catch (Exception e) {
		}
	}

	@Override
	public void onPause() {
		if (loadingDialog.isShowing()) {
			if (loadingDialog != null)
				loadingDialog.dismiss();
		}
		super.onPause();
	}

	/**
	 * Request 0 is the import screen: its result intent is kept for onResume. Request 1012 is the
	 * document-tree picker started from onClickAdd; any cancelled result clears the pending
	 * import.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 0) {
				importResultIntent = data;
			} else {
				importResultIntent = null;
			}
			if (requestCode == 1012) {
				Uri uriRoot = data.getData(); // URI folder sdcard
				AppPreferences.getInstance(getApplicationContext()).putString(
						"path_sd_card", uriRoot.toString());// Lưu path Sdcard lên file chung
				int takeFlags = data.getFlags();
				// Keeps only the read and write grant bits, since takePersistableUriPermission
				// accepts just those; flags of 0x43 become 0x3.
				takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				getApplicationContext().getContentResolver()
						.takePersistableUriPermission(uriRoot, takeFlags);
				// After access to the chosen tree is persisted, the import screen opens with
				// request 0, so its result goes through the first branch of this method.
				Intent backupSafeBox = new Intent(this,
						ImagePrivateImportActivity.class);
				backupSafeBox.putExtra("is_call_from_activity", true);
				startActivityForResult(
						backupSafeBox,
						0);
			}
		} else {
			importResultIntent = null;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * In the album view the activity closes; in the image view it returns to the two-column album
	 * grid and resets albumMode so a later reload also lands on albums.
	 */
	public final void handleBack() {
		if (viewMode == 1) {
			ImagePrivateActivity.this.finish();
		} else if (viewMode == 2) {
			ImagePrivateActivity.albumMode = false;
			ImagePrivateActivity.this.gridView.setNumColumns(2);
			ImagePrivateActivity.this.gridView
					.setAdapter(ImagePrivateActivity.this.albumAdapter);
			ImagePrivateActivity.this.albumAdapter.notifyDataSetChanged();
			ImagePrivateActivity.this.viewMode = 1;
		}
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	/**
	 * When no SD card tree is saved, the user is asked first; confirming opens the system tree
	 * picker with request 1012, while cancelling goes straight to the import screen.
	 */
	public void onClickAdd(View v) {
		String sdcardPath = AppPreferences.getInstance(ImagePrivateActivity.this.getApplicationContext()).getSdCardPath();
		if (sdcardPath.isEmpty()) {
			AppUtils.showDialogWithButtons(this,
					this.getString(StringIds2.request_sdcard_permission), new ConfirmDialog.ConfirmListener() {
						@Override
						public void onConfirm() {
							Intent intent = new Intent(
									Intent.ACTION_OPEN_DOCUMENT_TREE);
							startActivityForResult(intent,
									1012);
							// Written after the picker is launched, on the confirm path only.
							AppPreferences
									.getInstance(getApplicationContext())
									.putInt("LoginOk", 1);
						}
						
						@Override
						public void onCancel() {
							Intent loadSdcard = new Intent(getApplicationContext(), ImagePrivateImportActivity.class);
							loadSdcard.putExtra("is_call_from_activity", true);
							startActivityForResult(loadSdcard, 0);
						}
					});
		} else {
			Intent load_sdcard = new Intent(this, ImagePrivateImportActivity.class);
			load_sdcard.putExtra("is_call_from_activity", true);
			startActivityForResult(
					load_sdcard,
					0);// giống như startActivity, nhưng cho
						// phép Intent
						// gọi lại
		}
	}

	/**
	 * Toggles between browsing and selection; entering selection swaps the add bar for the restore
	 * and delete bar. The adapter refresh then shows or clears the check boxes.
	 */
	public void onClickEdit(View v) {
		if (editMode == 0) {
			editMode = 1;
			addEditLayout.setVisibility(View.GONE);
			restoreDeleteLayout.setVisibility(View.VISIBLE);
			restoreButton.setText(getResources().getString(
					StringIds2.button_restore));
			// Both actions start disabled on entering selection, with nothing yet checked.
			restoreButton.setEnabled(false);
			deleteButton.setText(getResources()
					.getString(StringIds2.button_delete));
			deleteButton.setEnabled(false);
		} else {
			editMode = 0;
			addEditLayout.setVisibility(View.VISIBLE);
			restoreDeleteLayout.setVisibility(View.GONE);
		}
		imageAdapter.notifyDataSetChanged();
	}

	public void onClickHelp(View v) {
		AppUtils.showDialogWithFlag(this, "", getString(StringIds2.help_image),
				true);
	}

	/**
	 * Static entry point so listener classes holding the activity can trigger the same back
	 * handling as the back key.
	 */
	public static void goBack(ImagePrivateActivity activity) {
		activity.handleBack();
	}

	/**
	 * Fills loadedImages and loadedAlbums in the background and merges them into the activity's
	 * lists on the main thread, then picks the adapter and updates the hint, edit bar and sort
	 * button.
	 */
	public class LoadImagesTask extends AsyncTask<Void, Void, Void> {
		public String title;
		private final ArrayList<ImageItem> loadedImages = new ArrayList<ImageItem>();
		private final ArrayList<AlbumItem> loadedAlbums = new ArrayList<AlbumItem>();

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			title = context.getResources().getString(
					StringIds2.image_loading_private);
			View progressView = View.inflate(context,
					LayoutIds3.dialog_progressbar, null);
			TextView loading_textView = (TextView) progressView
					.findViewById(ResourceIds5.tvTitle);
			String title_loading = title + " ";
			loading_textView.setText(title_loading);
			loadingDialog = new Dialog(context);
			StringUtils.setWindowBackground(loadingDialog,
					android.R.color.transparent);
			loadingDialog.setContentView(progressView);
			// Not cancelable, so the dialog stays until onPostExecute dismisses it.
			loadingDialog.setCancelable(false);
			if (loadingDialog != null) {
				if (!loadingDialog.isShowing()) {
					loadingDialog.show();
				}
			}
		}

		@Override
		public Void doInBackground(Void... unused) {
			// Built on the task's own lists; onPostExecute adds them to the activity's lists.
			ArrayList<ImageItem> images = loadedImages;
			ArrayList<AlbumItem> albums = loadedAlbums;
			// Thong tin items
			File privateImageFolder = AppCompatDelegateImpl.j.h(context);
			File[] listedFiles = privateImageFolder == null ? null : privateImageFolder.listFiles();
			// A null folder or listing leaves privateImages null, which skips the scan, the sort
			// and the grouping. The lists then stay as the caller left them.
			List<File> privateImages = listedFiles == null ? null
					: new ArrayList<File>(Arrays.asList(listedFiles));

			// Files whose names do not end in ".bk" are skipped on both branches, and an exception
			// on one file only skips that file.
			if (privateImages != null && privateImages.size() > 0) {
				for (int i = 0; i < privateImages.size(); i++) {
					File file = privateImages.get(i);
					ImageDb db = ImageDb.getInstance(context);
					try {
						String fileName = file.getName();
						ImageRecord imageRecord = db.findRecord(fileName);
						// With a record, the thumbnail is rebuilt only when the file at its
						// thumbnailPath is gone, and the record is rewritten under its backupName
						// with the new thumbnail and the file's current lastModified.
						if (imageRecord != null) {
							if (fileName
									.endsWith(".bk")) {
								
								String encryptedPath = imageRecord.thumbnailPath;
								File encryptedRecord = new File(
										encryptedPath);
								if (!encryptedRecord.exists()) {
									try {
										long lastModified = file
												.lastModified();
										File encryptedFile = AppCompatDelegateImpl.j.a(
												context, file,
												encryptionKey);
										Bitmap bitmap = BitmapUtils
												.decodeFile(encryptedFile);
										File save = AppCompatDelegateImpl.j.b(
												context);
										String thumbnailName = encryptedFile
												.getName();
										File thumbnail = new File(
												save, thumbnailName);
										if (bitmap != null) {
											AppCompatDelegateImpl.j.a(
													bitmap, thumbnail);
										}

										String thumbnailName1 = thumbnail
												.getName();
										String backupFileName1 = imageRecord.backupName;
										String storageFolder = AppCompatDelegateImpl.j
												.c();
										String thumbnailPath = thumbnail
												.getAbsolutePath();

										ImageRecord imageRec = new ImageRecord(
												thumbnailName1,
												backupFileName1,
												storageFolder,
												thumbnailPath,
												lastModified,
												imageRecord.phoneNumber);
										String imageName = imageRecord.backupName;
										db.updateRecord(imageName,
												imageRec);
										AppCompatDelegateImpl.j.a();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								// The first 13 characters of the name are read as a number for the
								// item's date, so "1234567890123abc.bk" gives 1234567890123; a
								// shorter or non-numeric name leaves 0.
								long dateLong = 0;
								try {
									dateLong = Long.parseLong(file
											.getName().substring(0, 13));
								} catch (Exception e) {
								}
								String fileName2 = file.getName();
								String absolutePath = file
										.getAbsolutePath();
								String thumbnailPath = imageRecord.thumbnailPath;
								String storageFolder = imageRecord.folderPath;
								ImageItem vtItem = new ImageItem(
										fileName2, absolutePath,
										thumbnailPath, false,
										8,
										dateLong, storageFolder);
								
								// The item is built from the record as read before any rewrite
								// above, and is listed only when that record had a thumbnailPath.
								if (imageRecord.thumbnailPath != null) {
									images.add(vtItem);
								}
							}
						} else if (file.getName().endsWith(
								".bk")) {
							// A ".bk" file without a record gets a thumbnail and a new record,
							// with the phone number taken from the "HavePhoneNumber" preference,
							// and is dated by lastModified instead of by its name.
							long lastModified = file.lastModified();
							File encryptedFile = AppCompatDelegateImpl.j.a(context,
									file, encryptionKey);
							Bitmap bitmap = BitmapUtils
									.decodeFile(encryptedFile);
							File save = AppCompatDelegateImpl.j.b(context);
							String tempName = encryptedFile.getName();
							File thumbnail = new File(save, tempName);
							if (bitmap != null) {
								AppCompatDelegateImpl.j.a(bitmap,
										thumbnail);
							}

							AppCompatDelegateImpl.j.a();

							String thumbnailName = thumbnail.getName();
							String fileName1 = file.getName();
							String thumbnailPath = thumbnail
									.getAbsolutePath();
							String backupFileName1 = fileName1;
							String storageFolder = AppCompatDelegateImpl.j.c();
							String phoneNumberFromPre = preferences
									.getString("HavePhoneNumber", "");
							ImageRecord imageRec = new ImageRecord(
									thumbnailName,
									backupFileName1, storageFolder,
									thumbnailPath,
									lastModified,
									phoneNumberFromPre);
							db.insertRecord(imageRec);
							String fileName1_1 = file.getName();
							String absolutePath = file
									.getAbsolutePath();
							File thumb1 = thumbnail;
							String thumbPath = thumb1.getAbsolutePath();
							String backupFileName1_1 = AppCompatDelegateImpl.j
									.c();
							ImageItem photoItem = new ImageItem(
									fileName1_1, absolutePath,
									thumbPath, false,
									8,
									lastModified, backupFileName1_1);
							images.add(photoItem);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Sap xep
				switch (sortMode) {
				// Sorting happens before grouping, so each album keeps the sorted order of its
				// images.
				case 10:
					BitmapUtils.sortImages(
							ImagePrivateActivity.this
									.getApplicationContext(), images,
							10);
					break;
				case 11:
					BitmapUtils.sortImages(
							ImagePrivateActivity.this
									.getApplicationContext(), images,
							11);
					break;
				case 20:
					Collections.sort(images, new SortByNameComparator());
					break;
				case 21:
					Collections.sort(images, new SortByDateComparator());
					break;
				}
				// Them vao folder
				ArrayList<String> folders = new ArrayList<String>();
				// folders and albums grow together, so the index of a key in folders is the index
				// of its album. The key is only the last folder name, so "/a/Camera" and
				// "/b/Camera" fall into one album named "Camera".
				for (int i = 0; i < images.size(); i++) {
					try {
						AlbumItem folder = new AlbumItem();
						// j stays 0, so every rotation added here and every CallInfo position is
						// 0.
						int j = 0;

						// path encrypted
						String pathEncrypt = images.get(i).path;
						// path thumbnail
						String pathDecrypt = images.get(i).thumbnailPath;
						// path goc
						String folderPath = images.get(i).folderPath;
						File file = new File(folderPath);
						folder.key = file.getName();
						CallInfo itemFolder = new CallInfo(j,
								images.get(i).folderPath, pathEncrypt, null, false,
								8, j, j);

						if (!folders.contains(folder.key)) {
							folder.name = folder.key;
							folder.paths.add(pathEncrypt);
							folder.rotations.add(j);
							folder.thumbnailPaths.add(pathDecrypt);
							folder.checkItems.add(itemFolder);
							folder.imageItems.add(images.get(i));
							albums.add(folder);
							folders.add(folder.key);
						} else {
							// Each per-album list gets one entry per image in the same order,
							// which lets the adapters read them by one shared position.
							int pos = folders.indexOf(folder.key);
							albums.get(pos).checkItems.add(itemFolder);
							albums.get(pos).thumbnailPaths.add(pathDecrypt);
							albums.get(pos).rotations.add(j);
							albums.get(pos).paths.add(pathEncrypt);
							albums.get(pos).imageItems.add(
									images.get(i));
						}
					} catch (Exception e) {
					}
				}
			}
			return null;
		}

		/**
		 * The merge into the activity's lists happens here on the main thread, so the adapters
		 * never see a list that the background thread is still filling.
		 */
		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);
			images.addAll(loadedImages);
			albums.addAll(loadedAlbums);
			if (albumMode == false) {
				gridView.setAdapter(albumAdapter);
				albumAdapter.notifyDataSetChanged();
			} else {
				// Only the image view reopens the image grid; albumIndex becomes the first album
				// whose name equals selectedAlbumName, or 0 when none matches.
				if (viewMode != 1) {
					gridView.setAdapter(imageAdapter);
					imageAdapter.notifyDataSetChanged();
					int index = 0;
					int size = albums.size();
					for (int i = 0; i < size; i++) {
						AlbumItem album = albums.get(i);
						if (TextUtils.equals(
								selectedAlbumName, album.name)) {
							index = i;
							break;
						}
					}
					albumIndex = index;
				} else {
					gridView.setAdapter(albumAdapter);
					albumAdapter.notifyDataSetChanged();
				}
			}

			// An empty result also leaves selection mode so the hint and add bar show alone.
			if (albumAdapter.isEmpty()) {
				descriptionLayout.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
				if (editMode == 1) {
					editMode = 0;
					restoreDeleteLayout.setVisibility(View.GONE);
				}
				addEditLayout.setVisibility(View.VISIBLE);
			} else {
				addEditLayout.setVisibility(View.VISIBLE);
				descriptionLayout.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
			}
			
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			
			showSortButton(logoImage);
		}

		@Override
		public void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			albumAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Lists the images of the album at albumIndex; count, thumbnails, rotations and check state
	 * all come from that album's parallel lists by the same position.
	 */
	public class ImageGridAdapter extends BaseAdapter {
		public LayoutInflater inflater;

		public ImageGridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			if (albums.size() == 0) {
				return 0;
			} else {
				// An empty albums list gives 0 without reading albumIndex.
				return albums.get(albumIndex).paths.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Views are recycled through the holder in the tag; each bind reloads the thumbnail at 256
		 * by 256, center-cropped and rotated by the album's rotation entry.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemLayout = convertView;
			if (itemLayout == null) {
				itemLayout = inflater.inflate(LayoutIds3.row_gallery_image_private, parent, false);
				imageViewHolder = new ImageViewHolder();
				imageViewHolder.image = (ImageView) itemLayout.findViewById(ResourceIds5.iv_row_gallery_image_private_image);
				imageViewHolder.mask = (ImageView) itemLayout.findViewById(ResourceIds5.ivrow_gallery_image_private_image_mask);
				imageViewHolder.checkBox = (CheckBox) itemLayout.findViewById(ResourceIds5.cb_row_gallery_image_private_check_box);
				itemLayout.setTag(imageViewHolder);
			} else {
				imageViewHolder = (ImageViewHolder) itemLayout.getTag();
			}
			selectedPosition = albums.get(albumIndex).rotations.get(position);
			// A null thumbnail path leaves whatever image the recycled view last showed.
			if (albums.get(albumIndex).thumbnailPaths.get(position) != null) {
				ImageLoader loader = ImageLoader.with(getApplicationContext());
				ImageRequest request = loader.load("file://" + albums.get(albumIndex).thumbnailPaths.get(position));
				request.data.resize(256, 256);
				request.centerCrop();
				float rotation = selectedPosition;
				request.data.rotationDegrees = rotation;
				request.into(imageViewHolder.image, null);
			}
			// In selection mode the box and mask mirror the album's CallInfo entry; otherwise that
			// entry is unchecked and its mask hidden, so leaving selection clears every selection
			// as rows are bound again.
			if (editMode == 1) {
				imageViewHolder.checkBox.setChecked(albums.get(albumIndex).checkItems.get(position).checked);
				imageViewHolder.mask.setVisibility(albums.get(albumIndex).checkItems.get(position).maskVisibility);
				imageViewHolder.checkBox.setVisibility(View.VISIBLE);
			} else {
				albums.get(albumIndex).checkItems.get(position).checked = false;
				imageViewHolder.checkBox.setChecked(false);
				albums.get(albumIndex).checkItems.get(position).maskVisibility = View.INVISIBLE;
				imageViewHolder.mask.setVisibility(View.INVISIBLE);
				imageViewHolder.checkBox.setVisibility(View.INVISIBLE);
			}
			return itemLayout;
		}
	}

	/**
	 * Cached child views of one image cell, kept as the row's tag.
	 */
	public static class ImageViewHolder {
		public CheckBox checkBox;
		public ImageView image;
		public ImageView mask;
	}

	public class AlbumViewHolder {
		public ImageView image;
		public TextView name;
		public TextView count;
	}

	/**
	 * One cell per album, showing the first thumbnail, the folder name and the image count.
	 */
	public class AlbumAdapter extends BaseAdapter {
		public LayoutInflater inflater;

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

		/**
		 * Reads index 0 of the thumbnail and rotation lists, which grouping always fills for every
		 * album it creates.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View imageLayout = convertView;
			if (imageLayout == null) {
				imageLayout = inflater.inflate(LayoutIds3.album_image, parent, false);
				albumViewHolder = new AlbumViewHolder();
				albumViewHolder.image = (ImageView) imageLayout.findViewById(ResourceIds5.picture);
				albumViewHolder.name = (TextView) imageLayout.findViewById(ResourceIds5.name);
				albumViewHolder.count = (TextView) imageLayout.findViewById(ResourceIds5.count);
				imageLayout.setTag(albumViewHolder);
			} else {
				albumViewHolder = (AlbumViewHolder) imageLayout.getTag();
			}
			if (albums.size() > 0) {
				selectedPosition = albums.get(position).rotations.get(0);
			}

			// Album covers load at their stored size, without the resize used in the image grid.
			ImageLoader.with(context)
					.load("file://" + albums.get(position).thumbnailPaths.get(0))
					.into(albumViewHolder.image, null);

			albumViewHolder.name.setText(albums.get(position).name);
			albumViewHolder.count.setText(Integer
					.toString(albums.get(position).paths.size()));
			return imageLayout;
		}
	}

	/**
	 * Removes the given items in the background with a horizontal progress dialog counting up to
	 * the list size, then resets the selection UI and reloads everything.
	 */
	public class DeleteTask extends AsyncTask<Void, Integer, Void> {
		public ArrayList<ImageItem> images;
		public WeakReference<Activity> activityRefDelete;
		public Resources resources;
		public int deleteNum;
		public String loadingtitle;
		public ProgressDialog progressDialog;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			if (progressDialog != null) {
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			}
		}

		public DeleteTask(Activity activityTemp,
				ArrayList<ImageItem> imageDelete) {
			images = imageDelete;
			this.activityRefDelete = new WeakReference<Activity>(activityTemp);
			resources = activityTemp.getResources();
			deleteNum = 0;
			loadingtitle = resources
					.getString(StringIds2.image_delete_loading);
			progressDialog = new ProgressDialog(activityTemp); 
			progressDialog.setMessage(loadingtitle);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog
					.setProgressDrawable(ImagePrivateActivity.this.getResources()
							.getDrawable(DrawableRes4.progress_dialog_style));
			// The maximum equals the item count, so the bar is full once every item has been
			// processed.
			progressDialog.setMax(imageDelete.size());
			progressDialog.setProgress(0);
			progressDialog.setCancelable(true);
			 
		}

		/**
		 * Walks the list from last to first: with 3 items it visits indexes 2, 1, 0. A cancel
		 * stops the loop but the database backup after it still runs.
		 */
		@Override
		public Void doInBackground(Void... files) {
			if (!isCancelled()) {
				ArrayList<ImageItem> itemsDelete = images;
				ImageDb mDb = ImageDb
						.getInstance(getApplicationContext());
				int size = itemsDelete.size();
				for (int i = 0; i < size; i++) {
					if (isCancelled())
						break;
					try {
						ImageItem imageItem = itemsDelete.get(size - 1 - i);
						String imageItemFileName = imageItem.fileName;
						// A record is looked up by the item name and then by that name plus ".bk".
						ImageRecord record = mDb.findRecord(imageItemFileName);
						if (record == null) {
							record = mDb.findRecord(imageItemFileName
									+ ".bk");
						}
						// The thumbnail is removed only when j.a on the item's path returns true
						// and a record exists; the record itself is deleted whenever one is found.
						if (AppCompatDelegateImpl.j.a(new File(imageItem.path)) && record != null) {
							File privateFile = new File(record.thumbnailPath);
							if (privateFile.exists()) {
								privateFile.delete();
							}
						}
						if (record != null)
							mDb.deleteRecord(record);
						// Counts every item that got through without an exception, with or without
						// a record.
						deleteNum++;
						publishProgress(deleteNum);
					} catch (Exception e) {
					}
				}
				BackupManager3.backupImageDb(context);
			}
			return null;
		}

		@Override
		public void onProgressUpdate(Integer... values) {
			progressDialog.setProgress(values[0]);
			super.onProgressUpdate(values);
			
		}
		
		/**
		 * Resets both action buttons and edit mode, refreshes the grid, reports the count in a
		 * toast if the activity is still alive, then rebuilds the lists with a new LoadImagesTask
		 * in the album view.
		 */
		@Override
		public void onPostExecute(Void result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			restoreButton.setEnabled(false);
			deleteButton.setEnabled(false);
			restoreButton.setText(getResources().getString(
					StringIds2.button_restore));
			editMode = 0;

			if (imageAdapter.isEmpty()) {
				descriptionLayout.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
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
				gridView.setVisibility(View.VISIBLE);
			}
			imageAdapter.notifyDataSetChanged();
			Activity myActivity = activityRefDelete.get();
			if (myActivity != null && !myActivity.isFinishing()) {
				Toast.makeText(
						activityRefDelete.get(),
						deleteNum
								+ " "
								+ getResources().getString(
										StringIds2.image_count_deleted), Toast.LENGTH_SHORT).show();
			}
			
			// The lists are cleared before the new load, whose results are merged later in its own
			// onPostExecute.
			ImagePrivateActivity.this.images.clear();
			ImagePrivateActivity.this.albums.clear();
			ImagePrivateActivity.this.gridView.setAdapter(null);
			loadTask = new LoadImagesTask();
			loadTask.execute();
			viewMode = 1;
			gridView.setNumColumns(2);
			gridView.setAdapter(albumAdapter);
			if (ImagePrivateActivity.this.images.size() == 0) {
				ImagePrivateActivity.this.logoImage.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}

		@Override
		public void onCancelled() {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				
			}
			super.onCancelled();
			
		}
	}

	/**
	 * Restores the given items to a target folder in the background, with a custom dialog showing
	 * the count, total and percentage, then resets the UI and reloads like DeleteTask.
	 */
	public class RestoreTask extends AsyncTask<Void, Integer, Void> {
		public WeakReference<Activity> activityRef;
		public Activity activity;
		public ArrayList<ImageItem> images;
		public int restoreNum;
		public int numRestore;
		public Dialog progressDialog;
		public ProgressBar progress;
		public TextView percentView;
		public TextView percentNumber;
		public TextView percentTotal;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			if (progressDialog != null) {
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			}
		}

		/**
		 * The activity passed in is read back at once from the weak reference and kept in a strong
		 * field, which the decrypt and copy calls use.
		 */
		public RestoreTask(Activity activitys, ArrayList<ImageItem> images) {
			this.activityRef = new WeakReference<Activity>(activitys);
			this.activity = activityRef.get();
			restoreNum = 0;
			this.images = images;
			View progressView = View.inflate(activity,
					LayoutIds3.dialog_progress_horizen, null);
			numRestore = images.size();
			percentView = (TextView) progressView
					.findViewById(ResourceIds5.progress_horizen_percent);
			percentNumber = (TextView) progressView
					.findViewById(ResourceIds5.progress_horizen_percent_number);
			progress = (ProgressBar) progressView
					.findViewById(ResourceIds5.progress_horizen_progressbar);
			percentTotal = (TextView) progressView
					.findViewById(ResourceIds5.progress_horizen_percent_total);
			// The total shows as "/" plus the count, so 12 items give "/12" next to the running
			// number.
			percentTotal.setText(StringUtils.newBuilder("/")
							.append(Integer.toString(images.size())).toString());

			int width_screen = getResources().getDisplayMetrics().widthPixels;
			progress.setMax(numRestore);
			progressDialog = new Dialog(activitys);
			StringUtils.setWindowBackground(progressDialog,
					android.R.color.transparent);
			
			progressDialog.setContentView(progressView);
			progressDialog.setCancelable(false); 
			progressDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
			StringUtils.setWindowLayout(width_screen, 13, 14, 
					progressDialog.getWindow(), ViewGroup.LayoutParams.WRAP_CONTENT);
			progressDialog.setCancelable(false);
		}

		/**
		 * Processes items from last to first. The target folder and name come from the record, or
		 * from the public Pictures folder and the first 17 characters of the file name when no
		 * record exists; a name shorter than 17 throws and that item is skipped uncounted.
		 */
		@Override
		public Void doInBackground(Void... files) {
			if (!isCancelled()) {
				ArrayList<ImageItem> itemRestores = this.images;

				ImageDb mDb = ImageDb
						.getInstance(getApplicationContext());
				int size = itemRestores.size();
				for (int i = 0; i < size; i++) {
					if (isCancelled())
						break;
					try {
						ImageItem imageItem = itemRestores.get(size - 1 - i);
						ImageRecord imageRecord = mDb
								.findRecord(itemRestores.get(size - 1 - i).fileName);
						String pathSd = "";
						String nameDecryped = "";
						if (imageRecord != null) {
							pathSd = imageRecord.folderPath;
							nameDecryped = imageRecord.name;
						} else {
							pathSd = Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
									.getAbsolutePath(); // restore
							nameDecryped = imageItem.fileName.substring(0, 17);
						}
						// Decrypt storage to current storage: the import stores the folder without
						// its storage root; a full path (Pictures, from an unrecorded file) is kept.
						boolean relative = !(internalStorage != null && pathSd.contains(internalStorage.getPath()))
								&& !(externalStorage != null && pathSd.contains(externalStorage.getPath()));
						// A relative folder is placed under internal storage when available, else
						// under external; with the internal root "/storage/emulated/0",
						// "DCIM/Camera" becomes "/storage/emulated/0/DCIM/Camera".
						if (relative && internalStorage != null && internalStorage.available) {
							pathSd = internalStorage.getPath()
									+ File.separator + pathSd;
						} else if (relative && externalStorage != null
								&& externalStorage.available) {
							pathSd = externalStorage.getPath()
									+ File.separator + pathSd;
						}

						File fileEncrypt = new File(imageItem.path);
						File fileDecrypt = AppCompatDelegateImpl.j
								.a(activity, new File(imageItem.path),
										encryptionKey);
						File fileDecrypted = AppCompatDelegateImpl.j.b(pathSd,
								nameDecryped);

						// Nothing happens and nothing is counted unless j.a yields an existing
						// file and j.b a non-null target. If the target already exists the record
						// and the j.a output are removed; otherwise two j.a overloads are tried in
						// turn and a success removes the thumbnail, the record and the encrypted
						// file. When no record exists, the encrypted file is left in place.
						if (fileDecrypt != null && fileDecrypt.exists()
								&& fileDecrypted != null) {
							if (fileDecrypted.exists()) {// gia tri goc
								if (imageRecord != null) {
									mDb.deleteRecord(imageRecord);
								}
								fileDecrypt.delete();
								AppUtils.scanFileMedia(ImagePrivateActivity.this,
										fileDecrypted);// scan media
							} else if (AppCompatDelegateImpl.j.a(fileDecrypt,
									fileDecrypted, activity)) {// gia tri restore
								if (imageRecord != null) {
									File d = new File(imageRecord.thumbnailPath);
									if (d.exists()) {
										d.delete();
									}
									mDb.deleteRecord(imageRecord);
									fileEncrypt.delete();
								}
								AppUtils.scanFileMedia(ImagePrivateActivity.this,
										fileDecrypted);
							} else if (AppCompatDelegateImpl.j
									.a(activity,
											fileDecrypt,
											fileDecrypted)) {
								if (imageRecord != null) {
									File d1 = new File(imageRecord.thumbnailPath);
									if (d1.exists()) {
										d1.delete();
									}
									mDb.deleteRecord(imageRecord);
									fileEncrypt.delete();
								}
								AppUtils.scanFileMedia(ImagePrivateActivity.this,
										fileDecrypted);
							} else {
								// As a last step the target becomes j.b of j.c() and the item name
								// without ".bk"; the thumbnail and record are removed only if that
								// copy succeeds and a record exists.
								File d = AppCompatDelegateImpl.j
										.b(AppCompatDelegateImpl.j.c(),
												itemRestores
														.get(size
																- 1 - i).fileName.replace(
																".bk",
																""));
								if (AppCompatDelegateImpl.j
										.a(fileDecrypt,
												d,
												activity) && imageRecord != null) {
									File d1 = new File(imageRecord.thumbnailPath);
									if (d1.exists()) {
										d1.delete();
									}
									mDb.deleteRecord(imageRecord);
									AppUtils.scanFileMedia(
											ImagePrivateActivity.this,
											d);// scan media
								}
							}
							// Counted on every path inside the check above, even when the last
							// copy attempt fails.
							restoreNum++;
							publishProgress(restoreNum);
						}
					} catch (Exception e) {
					}
				}
				// Runs once after the loop, even when cancelled, followed by the database backup.
				AppUtils.scanExternalStorage(
						ImagePrivateActivity.this.context);
				BackupManager3.backupImageDb(context);
			}
			return null;
		}

		@Override
		public void onProgressUpdate(Integer... values) {
			progress.setProgress(values[0]);
			StringBuilder builder = StringUtils.newBuilder("");
			// Passes the scaled count and the total, so 3 of 12 restored hands over 300 and 12 for
			// the percentage text.
			StringUtils.setPercentText(restoreNum * 100, numRestore,
					builder, "%", percentView);
			percentNumber.setText(Integer.toString(restoreNum));
			super.onProgressUpdate(values);
		}

		/**
		 * Same reset and reload as DeleteTask, with the restored count in the toast.
		 */
		@Override
		public void onPostExecute(Void result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			restoreButton.setEnabled(false);
			deleteButton.setEnabled(false);
			restoreButton.setText(getResources().getString(
					StringIds2.button_restore));
			editMode = 0;

			if (imageAdapter.isEmpty()) {
				descriptionLayout.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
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
				gridView.setVisibility(View.VISIBLE);
			}
			imageAdapter.notifyDataSetChanged();
			Activity myActivity = activityRef.get();
			if (myActivity != null && !myActivity.isFinishing()) {
				Toast.makeText(
						activity,
						restoreNum
								+ " "
								+ getResources().getString(
										StringIds2.image_count_restore), Toast.LENGTH_SHORT).show();
			}
			ImagePrivateActivity.this.images.clear();
			ImagePrivateActivity.this.albums.clear();
			ImagePrivateActivity.this.gridView.setAdapter(null);
			loadTask = new LoadImagesTask();
			loadTask.execute();
			viewMode = 1;
			gridView.setNumColumns(2);
			gridView.setAdapter(albumAdapter);
			if (ImagePrivateActivity.this.images.size() == 0) {
				ImagePrivateActivity.this.logoImage.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}

		/**
		 * Dismisses the dialog when the task is cancelled, since onPostExecute does not run then.
		 */
		@Override
		public void onCancelled() {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			super.onCancelled();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Both zeros turn off the closing animation.
		overridePendingTransition(0, 0);
	}
	/**
	 * Clears the lists and starts a new load, showing a three-column image grid when an album is
	 * open in albumMode and the two-column album grid otherwise; the finished task may still
	 * switch adapters based on albumMode and viewMode.
	 */
	public void reloadImages() {
		images.clear();
		albums.clear();
		gridView.setAdapter(null);
		loadTask = new LoadImagesTask();
		// images
		if (viewMode == 2 && albumMode) {
			loadTask.execute();
			viewMode = 2;
			gridView.setNumColumns(3);
			gridView.setAdapter(imageAdapter);
		} else {
			loadTask.execute();
			gridView.setNumColumns(2);
			gridView.setAdapter(albumAdapter);
		}
	}
}
