/*
 * Lets the user browse storage folders, tick folders and import each ticked folder as a zip under
 * the File returned by AppCompatDelegateImpl.j.f, then delete the source folder once its archive
 * is valid. listFiles builds the FileItem rows for one directory and FileListAdapter shows them.
 * Each row's checkbox flips the shared FileItem.selected flag, which also sets the import button's
 * label. Tapping a folder opens a new instance of this activity for that path, and back navigation
 * opens the parent folder or returns to FolderPrivateActivity. ImportClickListener copies the
 * ticked rows into selectedFiles and runs ImportTask, which archives each folder, records it in
 * FileDatabase, shows progress in a dialog, then backs up the folder database and returns to
 * FolderPrivateActivity.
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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import unnamed.BkavUtils;
import unnamed.ProgressTracker;
import unnamed.FileInfo;
import unnamed.FileUtils;
import unnamed.BackClickListener;
import unnamed.CancelClickListener;
import unnamed.StorageLocation;
import unnamed.StringUtils;
import unnamed.FileDatabase;
import unnamed.SafeBoxUtils;
import unnamed.BackupManager3;
import unnamed.DrawableRes4;
import unnamed.ResourceIds5;
import unnamed.LayoutIds3;
import unnamed.ConfigMerger;
import unnamed.StringIds2;
import unnamed.TimeFormatSettings;

public class FolderPrivateImportActivity extends Activity {
	/**
	 * Rows on screen. The adapter holds this same list object, so selected flags set through files
	 * show up in the adapter.
	 */
	public List<FileItem> files;
	public FileListAdapter adapter;
	public Dialog progressDialog;
	/**
	 * Starts empty and is replaced in onCreate; doInBackground returns at once while it is still
	 * empty.
	 */
	public String password = "";
	public Button importButton;
	public ListView listView;

	/**
	 * Stays "/" when the activity opens without a "path" extra; onBackPressed treats "/" as the
	 * top level.
	 */
	public String currentPath = "/";

	/**
	 * Rebuilt from files on each import click; ImportTask reads its size, names and paths.
	 */
	public List<FileItem> selectedFiles = new ArrayList<FileItem>();
	/**
	 * An AsyncTask can execute only once, so a started instance is replaced before execute is
	 * called again.
	 */
	public ImportTask importTask = null;
	public StorageLocation internalStorage;
	public StorageLocation externalStorage;
	public String parentPath;

	/**
	 * Skips names starting with a dot and sorts directories and files separately, directories
	 * first (type 1), then files (type 0). Example: entries b.txt, pics, .hidden, A.jpg give pics,
	 * A.jpg, b.txt; String sort is case-sensitive, so uppercase names come first.
	 */
	public List<FileItem> listFiles(String path) {

		List<FileItem> filesList = new ArrayList<FileItem>();

		List<String> dirsList = new ArrayList<String>();
		List<String> filesName = new ArrayList<String>();
		File mFile = new File(path);

		// An unreadable directory only changes the title; File.list then returns null, so the
		// result is an empty list.
		if (!mFile.canRead()) {
			setTitle(getTitle() + " (inaccessible)");

		}
		String[] list = mFile.list();

		if (list != null) {
			for (String file : list) {
				if (!file.startsWith(".")) {
					// A separator is added only when path lacks a trailing one, so "/sdcard/" and
					// "/sdcard" both give "/sdcard/pics".
					String filePath = path.endsWith(File.separator) ? StringUtils.concat(path, file)
							: StringUtils.concat(StringUtils.newBuilder(path), File.separator, file);

					// A child that is not a directory, including one that cannot be stat'ed, is
					// listed as a file.
					if (new File(filePath).isDirectory())
						dirsList.add(file);
					else
						
						filesName.add(file);
				}
			}
		}
		Collections.sort(dirsList);
		Collections.sort(filesName);
		for (int i = 0; i < dirsList.size(); i++) {
			FileItem mFileItem = new FileItem();
			String file = dirsList.get(i);
			String filePath = path.endsWith(File.separator) ? StringUtils.concat(path, file)
					: StringUtils.concat(StringUtils.newBuilder(path), File.separator, file);
			mFileItem.name = file;
			mFileItem.path = filePath;
			mFileItem.type = 1;
			File childFile = new File(filePath);
			SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("dd-MM-yyyy  HH:mm:ss");
			String modifiedDate = mSimpleDateFormat.format(new Date(childFile.lastModified()));
			// Directories also get a size string, but the adapter hides the size view for type 1
			// rows.
			mFileItem.size = AppCompatDelegateImpl.j.a(childFile.length());

			filesList.add(mFileItem);
		}

		for (int i = 0; i < filesName.size(); i++) {
			FileItem mFileItem = new FileItem();
			String file = filesName.get(i);
			String filePath = path.endsWith(File.separator) ? StringUtils.concat(path, file)
					: StringUtils.concat(StringUtils.newBuilder(path), File.separator, file);
			File childFile = new File(filePath);
			SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("dd-MM-yyyy  HH:mm:ss");
			String modifiedDate = mSimpleDateFormat.format(new Date(childFile.lastModified()));
			mFileItem.size = AppCompatDelegateImpl.j.a(childFile.length());
			mFileItem.name = file;
			mFileItem.path = filePath;
			mFileItem.type = 0;
			filesList.add(mFileItem);
		}
		return filesList;
	}

	/**
	 * Turns off the exit animation, matching the zero animation used when ItemClickListener opens
	 * a folder.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * At "/" this returns to FolderPrivateActivity. Otherwise it opens the parent folder, unless
	 * currentPath is the root of either storage location. Example: in /storage/emulated/0/DCIM
	 * with internal root /storage/emulated/0, the parent is opened; at /storage/emulated/0 it goes
	 * back to FolderPrivateActivity.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		if (currentPath.equals("/")) {
			Intent intent = new Intent(this, FolderPrivateActivity.class);
			startActivity(intent);
		} else {
			File currFileParent = new File(currentPath);
			parentPath = currFileParent.getParentFile().getAbsolutePath();
			internalStorage = BkavUtils.getStorageLocation(getApplicationContext(), "internal_SDCard");
			externalStorage = BkavUtils.getStorageLocation(getApplicationContext(), "external_SDCard");
			// With no usable external location, the internal one is used, so the comparison below
			// still has a location to check.
			if (externalStorage == null || externalStorage.getPath() == null) {
				externalStorage = internalStorage;
			}
			if ((parentPath != null) && !currentPath.equals(internalStorage.getPath())
					&& !currentPath.equals(externalStorage.getPath())) {
				Intent intentActivity = new Intent(this, FolderPrivateImportActivity.class);
				intentActivity.putExtra("path", parentPath);
				startActivity(intentActivity);
			} else {
				Intent intentActivity = new Intent(getApplicationContext(), FolderPrivateActivity.class);
				startActivity(intentActivity);
			}
		}

		// This instance always closes; the screen left behind comes from the intent started above.
		FolderPrivateImportActivity.this.finish();
	}

	/**
	 * Only folder rows navigate; file rows ignore taps, and folders are selected through the
	 * checkbox, not by tapping the row.
	 */
	public class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> listView, View selectedView, int position, long itemID) {

			String file = files.get(position).name;
			String filePath = currentPath.endsWith(File.separator)
					? StringUtils.concat(new StringBuilder(), currentPath, file)
					: StringUtils.concat(new StringBuilder().append(currentPath), File.separator, file);

			File f = new File(filePath);
			// The type check lets storage root rows navigate even when their rebuilt path from
			// currentPath is not a directory, since their real path is in FileItem.path.
			if (f.isDirectory() || files.get(position).type == 1) {
				Intent intent = new Intent(getApplicationContext(), FolderPrivateImportActivity.class);
				intent.putExtra("path", files.get(position).path);
				startActivity(intent);
				overridePendingTransition(0, 0);

			}

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The password is read before anything else, so the ImportTask created at the end of
		// onCreate can check it.
		password = new String(AppCompatDelegateImpl.j.d(this));
		setContentView(LayoutIds3.layout_main_notice_listview_not_home);

		TextView mTextView = (TextView) findViewById(ResourceIds5.tv_banner_bms_notice_title);
		mTextView.setText(getString(StringIds2.folder_private_add));

		ImageView mImageView = (ImageView) findViewById(ResourceIds5.iv_banner_bms_notice_bg_title);
		mImageView.setBackground(getResources().getDrawable(DrawableRes4.bg_safe_box_folder_title));

		ImageButton mImageButton = (ImageButton) findViewById(ResourceIds5.ib_banner_bms_notice_back);
		mImageButton.setOnClickListener(new BackClickListener(this));
		// Without a path extra, the row for the location named "external_SDCard" is added first.
		// If the "internal_SDCard" location is available, its listing then replaces the whole
		// list, so that row is dropped.
		if (getIntent().hasExtra("path")) {
			currentPath = getIntent().getStringExtra("path");
			files = listFiles(currentPath);
		} else {
			files = new ArrayList<FileItem>();
			internalStorage = BkavUtils.getStorageLocation(getApplicationContext(), "external_SDCard");
			externalStorage = BkavUtils.getStorageLocation(getApplicationContext(), "internal_SDCard");
			if (internalStorage != null && !internalStorage.equals("") && internalStorage.available) {
				FileItem mFileItem = new FileItem();
				mFileItem.path = internalStorage.file.getAbsolutePath();
				mFileItem.name = internalStorage.file.getName();
				mFileItem.type = 1;
				files.add(mFileItem);
			}
			if (externalStorage != null && !externalStorage.equals("") && externalStorage.available) {
				String initialState = externalStorage.file.getAbsolutePath();
				String fName = externalStorage.file.getName();
				files = listFiles(initialState);
			}
		}

		listView = (ListView) findViewById(ResourceIds5.lv_layout_main_listview_content);
		adapter = new FileListAdapter(files);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener());

		LinearLayout mLinearLayout = (LinearLayout) findViewById(ResourceIds5.ll_layout_restore_delete_cancel);
		mLinearLayout.setVisibility(View.VISIBLE);
		mLinearLayout = (LinearLayout) findViewById(ResourceIds5.ll_layout_add_edit_help);
		mLinearLayout.setVisibility(View.GONE);

		importButton = (Button) findViewById(ResourceIds5.b_layout_restore_delete_cancel_restore);
		importButton.setText(getString(StringIds2.button_import));
		// Stays disabled until a checkbox ticks at least one row.
		importButton.setEnabled(false);
		importButton.setOnClickListener(new ImportClickListener());
		Button deleteButton = (Button) findViewById(ResourceIds5.b_layout_restore_delete_cancel_delete);
		deleteButton.setVisibility(View.GONE);
		Button cancelButton = (Button) findViewById(ResourceIds5.b_layout_restore_delete_cancel_cancel);
		cancelButton.setOnClickListener(new CancelClickListener(this));

		// importTask is still null on a new instance, so a task is always created here; its
		// constructor also builds progressDialog.
		if (importTask == null || !importTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			importTask = new ImportTask(this);
		}

	}

	/**
	 * Collects the ticked rows in list order, which sets the order ImportTask processes them in.
	 */
	public class ImportClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			selectedFiles.clear();
			for (int i = 0; i < files.size(); i++) {
				if (files.get(i).selected) {
					selectedFiles.add(files.get(i));
				} else {
					selectedFiles.remove(files.get(i));
				}
			}

			// A PENDING task has not started and can be reused. Otherwise a new task is built, and
			// its constructor replaces progressDialog with a new dialog.
			if (!importTask.getStatus().equals(AsyncTask.Status.PENDING)) {
				importTask = new ImportTask(FolderPrivateImportActivity.this);
			}
			importTask.execute();
		}

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	/**
	 * Binds FileItem rows to row_file_private_size views; items is the activity's files list.
	 */
	public class FileListAdapter extends BaseAdapter {
		public List<FileItem> items;

		public FileListAdapter(List<FileItem> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A recycled row reuses the holder stored in its tag. Type 0 shows the path-based icon and
		 * size, type 3 shows the unknown icon, and any other type shows the folder icon.
		 */
		@Override
		public View getView(final int position, View row, ViewGroup parent) {

			RowViewHolder holder = new RowViewHolder();
			if (row == null) {
				row = View.inflate(FolderPrivateImportActivity.this, LayoutIds3.row_file_private_size, null);

				holder.icon = (ImageView) row.findViewById(ResourceIds5.iv_row_file_private_icon);
				holder.nameView = (TextView) row.findViewById(ResourceIds5.tv_row_file_private_file_name);
				holder.checkBox = (CheckBox) row.findViewById(ResourceIds5.cb_row_file_private_check_box);
				holder.sizeView = (TextView) row.findViewById(ResourceIds5.tv_row_file_private_file_size);
				row.setTag(holder);
			} else {
				holder = (RowViewHolder) row.getTag();
			}
			if (items.get(position) != null) {
				if (items.get(position).type == 0) {
					// If the icon lookup throws IOException, the generic file icon is shown.
					try {
						holder.icon.setBackgroundResource(FileUtils.getIconResource(items.get(position).path));
					} catch (IOException e) {

						e.printStackTrace();
						holder.icon.setBackgroundResource(DrawableRes4.file);
					}
					holder.sizeView.setText(items.get(position).size);
					holder.checkBox.setVisibility(View.GONE);
					holder.sizeView.setVisibility(View.VISIBLE);
				} else if (items.get(position).type == 3) {
					holder.icon.setBackgroundResource(DrawableRes4.unknown);
					holder.checkBox.setVisibility(View.GONE);
					holder.sizeView.setVisibility(View.VISIBLE);
				} else {
					holder.checkBox.setVisibility(View.VISIBLE);
					holder.icon.setBackgroundResource(DrawableRes4.folder);
					holder.sizeView.setVisibility(View.GONE);
				}
				holder.nameView.setText(items.get(position).name);
			}

			// Only type 1 rows get a checkbox, and its state is set from the item each time, so a
			// recycled row does not keep an old tick.
			if (items.get(position).type == 1) {
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.checkBox.setChecked(items.get(position).selected);
			} else {
				holder.checkBox.setVisibility(View.GONE);
				holder.checkBox.setChecked(false);
			}
			// Each bind attaches a new listener that captures this position. It flips the flag in
			// files, redraws, and recounts ticks to set the button. Example: two ticked folders
			// give the import label followed by " (2)".
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					files.get(position).selected = !files.get(position).selected;
					adapter.notifyDataSetChanged();
					int countSelected = 0;
					for (FileItem f : files) {
						if (f.selected) {
							countSelected++;
						}
					}
					if (countSelected > 0) {
						importButton.setEnabled(true);
						importButton.setText(
								getResources().getString(StringIds2.button_import) + " (" + countSelected + ")");
					} else {
						importButton.setEnabled(false);
						importButton.setText(getResources().getString(StringIds2.button_import));
					}
				}
			});

			return row;
		}

		/**
		 * Cached child views, stored on the row through setTag.
		 */
		public class RowViewHolder {
			public TextView nameView;
			public TextView sizeView;
			public CheckBox checkBox;
			public ImageView icon;

		}

	}

	/**
	 * cancel(false) does not interrupt the worker; doInBackground checks isCancelled between polls
	 * and between folders. The dialog is dismissed so it does not outlive the paused screen.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (importTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			importTask.cancel(false);
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		SafeBoxUtils.finishIfNotActivated(this);

	}

	/**
	 * Runs the archive work off the UI thread and pushes progress to the dialog built in the
	 * constructor. The dialog is stored in the activity field, so the latest task owns the dialog
	 * shown by onPreExecute.
	 */
	public class ImportTask extends AsyncTask<Void, Integer, Void> implements DialogInterface.OnCancelListener {
		public Context mContext;
		/**
		 * Incremented for each folder whose archive steps finish without an exception; shown in
		 * the progress counter and the final toast.
		 */
		public int count;

		public String currentName;

		public TextView percentView;
		public ProgressBar totalProgressBar;
		public ProgressBar fileProgressBar;
		public TextView percentNumberView;
		public TextView totalText;
		public TextView fileNameView;

		public ImportTask(Context context) {
			mContext = context;
			count = 0;
			View loadView = View.inflate(mContext, LayoutIds3.file_dialog_progress, null);
			percentView = (TextView) loadView.findViewById(ResourceIds5.progress_horizen_percent);
			percentNumberView = (TextView) loadView.findViewById(ResourceIds5.progress_horizen_percent_number);
			totalProgressBar = (ProgressBar) loadView.findViewById(ResourceIds5.progress_count_horizen_progressbar);
			fileProgressBar = (ProgressBar) loadView.findViewById(ResourceIds5.progress_file_horizen_progressbar);
			totalText = (TextView) loadView.findViewById(ResourceIds5.progress_horizen_percent_total);
			// Set from selectedFiles when the task is built; onProgressUpdate sets it again
			// because the task from onCreate is built before anything is selected.
			totalText.setText(StringUtils.newBuilder("/").append(Integer.toString(selectedFiles.size())).toString());
			fileNameView = (TextView) loadView.findViewById(ResourceIds5.tv_current_file);
			int screenWidth = getResources().getDisplayMetrics().widthPixels;

			progressDialog = new Dialog(mContext);
			StringUtils.setWindowBackground(progressDialog, android.R.color.transparent);
			progressDialog.setContentView(loadView);
			// Back presses cannot dismiss the dialog, so the import can only be stopped by
			// cancelling the task.
			progressDialog.setCancelable(false);
			progressDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
			Window window = progressDialog.getWindow();
			StringUtils.setWindowLayout(screenWidth, 13, 14, window, WindowManager.LayoutParams.WRAP_CONTENT);
			progressDialog.setCancelable(false);

		}

		@Override
		public Void doInBackground(Void... params) {

			if (isCancelled() || password.equals("")) {
				return null;
			}
			count = 0;

			// The password goes in as a char buffer on this settings object, which every addFolder
			// and addFolderContents call below receives.
			TimeFormatSettings timeFormatSettings = new TimeFormatSettings();
			timeFormatSettings.tabSize = 8;
			timeFormatSettings.escapeHtml = false;
			timeFormatSettings.setIndentLevel(5);
			timeFormatSettings.trailingNewline = true;
			timeFormatSettings.maxDepth = 99;
			timeFormatSettings.setLineWidth(3);

			if (password != null) {
				timeFormatSettings.buffer = password.toCharArray();
			}
			for (int i = 0; i < selectedFiles.size(); i++) {

				// findPath is the folder's name plus "/" and is used below to shorten the entry
				// name shown in the dialog.
				String findPath = StringUtils.concat(new StringBuilder(), selectedFiles.get(i).name, "/");
				boolean archived = false;
				try {
					ConfigMerger mConfigMerger = new ConfigMerger(

							AppCompatDelegateImpl.j.f(mContext).getAbsoluteFile() + "/"
									+ selectedFiles.get(i).name + ".zip");

					// The loop below polls tracker while its status is 1 and reports progress as
					// it changes.
					mConfigMerger.runInThread = true;
					try {
						mConfigMerger.addFolder(new File(selectedFiles.get(i).path), timeFormatSettings, false, -1L);
					} catch (Exception e) {
						// If addFolder throws for any reason, the folder is passed to
						// addFolderContents instead.
						mConfigMerger.addFolderContents(new File(selectedFiles.get(i).path), timeFormatSettings);
					}

					ProgressTracker tracker = mConfigMerger.tracker;

					// Poll the archive progress while it is being written
					int status;
					do {
						status = tracker.status;
						if (status == 1) {
							// Example: entry "/storage/emulated/0/DCIM/a.jpg" with findPath
							// "DCIM/" shows "DCIM/a.jpg". A match at index 0 or no match shows the
							// full name.
							int pos = tracker.currentName.indexOf(findPath);
							if (pos > 0) {

								currentName = tracker.currentName.substring(pos);
							} else {

								currentName = tracker.currentName;
							}

							// Finished folders count in whole shares, plus a share of the current
							// one. Example: 4 folders, i = 1, tracker.percent = 50 gives 25 + 12 =
							// 37 with integer division.
							int percentTotal = (i * 100 / selectedFiles.size())
									+ (tracker.percent / (selectedFiles.size()));

							publishProgress(tracker.percent, percentTotal, count);
							// The 50 ms sleep limits how often updates are posted to the UI
							// thread.
							SystemClock.sleep(50L);
							if (isCancelled()) {
								// Cancellation stops the tracker and leaves the poll loop; the zip
								// for this folder is deleted below.
								tracker.cancel();
								break;
							}
						}

					} while (status == 1);
					// Once polling stops, the source folder goes only when its archive is valid and
					// the import was not cancelled. count then goes up only if nothing above threw.
					if (!isCancelled() && mConfigMerger.isValidArchive()) {
						SafeBoxUtils.deleteRecursively(mContext, new File(selectedFiles.get(i).path));
						archived = true;
					}
					count++;
				} catch (Exception e) {
					e.printStackTrace();
				}

				// After a cancel, only the current folder's zip is deleted and the loop ends; zips
				// and database rows from earlier folders stay.
				if (isCancelled()) {

					String resultPath = StringUtils.concat(new StringBuilder()
							.append(AppCompatDelegateImpl.j.f(mContext).getAbsoluteFile()).append("/"),
							selectedFiles.get(i).name, ".zip");
					File result = new File(resultPath);
					// delete output file
					SafeBoxUtils.deleteFileNotify(mContext, result);
					break;
				}

				// Skipped when the archive step threw or the archive is not valid.
				if (!archived) {
					continue;
				}
				// The record holds the folder name twice, the original parent directory and the
				// zip path, followed by two empty strings.
				FileInfo mFileInfo = new FileInfo(selectedFiles.get(i).name,
						selectedFiles.get(i).name,
						new File(selectedFiles.get(i).path).getParent(),
						StringUtils.concat(new StringBuilder()
								.append(AppCompatDelegateImpl.j.f(mContext).getAbsolutePath()).append("/"),
								selectedFiles.get(i).name, ".zip"),
						"", "");
				FileDatabase.getInstance(getApplicationContext()).insert(mFileInfo);

				/* Set total progress bar */
				int percentTotalComplete = (count * 100 / selectedFiles.size());
				publishProgress(100, percentTotalComplete, count);

			}

			return null;
		}

		/**
		 * AsyncTask calls this only when the task was not cancelled. It reports count, refreshes
		 * the list, backs up the folder database, then goes to FolderPrivateActivity and closes
		 * this screen.
		 */
		@Override
		public void onPostExecute(Void result) {
			Toast toast = Toast.makeText(mContext,
					StringUtils.newBuilder("").append(count).append(" ")
							.append(getString(StringIds2.folder_import_complete)).toString(),
					Toast.LENGTH_LONG);
			toast.show();
			try {
				// A dismiss that throws IllegalArgumentException is logged, so the steps after it
				// still run.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (IllegalArgumentException mE) {
				mE.printStackTrace();
			}

			adapter.notifyDataSetChanged();
			BackupManager3.backupFolderDb(mContext);
			Intent active = new Intent(mContext, FolderPrivateActivity.class);
			mContext.startActivity(active);
			FolderPrivateImportActivity.this.finish();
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
			// Values arrive as file percent, total percent, then count, the order used by both
			// publishProgress calls.
			Integer[] value = values;
			fileProgressBar.setProgress(value[0]);
			totalProgressBar.setProgress(value[1]);
			percentView.setText(value[1] + "%");
			fileNameView.setText(currentName);
			percentNumberView.setText(StringUtils.newBuilder("").append(value[2]).toString());
			totalText.setText(StringUtils.newBuilder("/").append(selectedFiles.size()).toString());
			super.onProgressUpdate(values);
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			cancel(true);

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
	 * type 1 is a folder, 0 a file, and 3 shows the unknown icon; size is a display string;
	 * selected is flipped by the row checkbox.
	 */
	public class FileItem {
		public String name;
		public String path;
		public int type;
		public String size;
		public boolean selected = false;

	}
}
