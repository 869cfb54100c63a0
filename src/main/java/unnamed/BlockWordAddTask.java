package unnamed;

import android.app.backup.BackupManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import java.util.Locale;

/**
 * Confirm listener that adds a word to the blocked content list.
 */
public class BlockWordAddTask implements ConfirmDialog.ConfirmListener {
	/**
	 * The fragment that owns the word list.
	 */
	public final SpamSettingsFragment fragment;
	
	/**
	 * The word to add.
	 */
	public final String word;

	/**
	 * @param fragment See {@link #fragment}
	 * @param word See {@link #word}
	 */
	public BlockWordAddTask(SpamSettingsFragment fragment, String word) {
		super();
		this.fragment = fragment;
		this.word = word;
	}


	
	/**
	 * On confirm: stores the word and refreshes the word list button.
	 */
	@Override
	public void onConfirm() {
		// Add the word to the list
		DatabaseAdapter dbAddapter = new DatabaseAdapter(fragment.appContext);
		dbAddapter.openDatabase();
		// The word is lower-cased with the default locale before saving, so case variants of a
		// word are stored as the same text.
		final String wordToAdd = word.toLowerCase(Locale.getDefault());
		//Save to database
		long id = dbAddapter.addNHCWord(wordToAdd);
		dbAddapter.close();
        
        // Clear the field
        fragment.wordEdit.setText("");
        
        int count = fragment.spamPrefs.getContentListCount();
        // 99 means the word was added
        if(id == 99L) {
			count++;
			fragment.spamPrefs.putInt("number_contentlist",
					count);
			// A failed provider insert is only printed, and the local count stays incremented.
			try {
                ContentResolver contentResolver = fragment.getContext().getContentResolver();
                Uri uriToUpdate = Uri.parse("content://com.braverex.antispam.provider/block_content");
                ContentValues initialValues = new ContentValues();
                initialValues.put("word", wordToAdd);
                contentResolver.insert(uriToUpdate, initialValues);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Sync, config collection and backup run off the UI thread. The backup manager is
			// created on first use and kept on the fragment.
			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					BkavUtils.exportWordList(fragment.appContext);
					ConfigFileManager.collectConfigFiles(fragment.appContext);
					if (fragment.appPreferences.isVendorPhoneBuild(false)) {
						BackupFiles.backupWhiteOnlyList(fragment.appContext);
						if (fragment.backupManager == null) {
							fragment.backupManager = new BackupManager(fragment.appContext);
						}
						fragment.backupManager.dataChanged();
					}
				}
			});
			thread.start();
		} 
        // This runs on every confirm, so the label and the dialog appear even when the word was
        // not added.
        fragment.viewWordListButton.setText(fragment.getString(StringRes.view_list_word) + " ("
                + Integer.toString(count) + ")");
        BmsUtils.showCustomDialog(fragment.getActivity(),
                fragment.getString(StringRes.addedcontentlist));
	}



	@Override
	public void onCancel() {
	}
}
