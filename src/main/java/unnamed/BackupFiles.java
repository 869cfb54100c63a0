/*
 * Writes the app's block, white, traffic, word and report lists and its spam diary to line-based
 * files in the app's private files directory, then passes each file to
 * ConfigFileManager.compressAndEncrypt. Each backup method returns at once while
 * BmsUtils.restoreRequested is set. Otherwise it holds the shared LOCK, deletes the previous file
 * through clearOldFile, reads rows from DatabaseAdapter or SpamDatabase, prints them and closes
 * its resources. Each file has its own record layout, so a reader must parse each file its own
 * way.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

public class BackupFiles {
	// Serializes writing of the backup files.
	public final static Object[] LOCK = {};

	static public void backupBlockList(Context mContext){
		// This is checked before taking the lock, so during a restore the existing file is left
		// untouched.
		if(BmsUtils.restoreRequested) return;
		synchronized (LOCK) {

			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(mContext);

			// If an old file exists and cannot be deleted, the backup is abandoned before the try
			// block, so nothing is compressed and the old file stays as it was.
			if (clearOldFile(mContext, "bl.bmm") == false)
				return;

			DatabaseAdapter myDB = null;
			Cursor cur = null;
			PrintWriter out = null;
			try {
				myDB = new DatabaseAdapter(mContext);
				myDB.openDatabase();
				cur = myDB.getBlacklist();

				out = new PrintWriter(new FileWriter(new File(mContext.getFilesDir(),
						"bl.bmm")));

				// The header line records the "wap_push" setting, which defaults to true when
				// unset; it comes before all the row records.
				if (settings.getBoolean("wap_push", true))
					out.println("wappushset");
				else
					out.println("wappushnotset");

				// Each row becomes three lines: column 0, column 1, then column 2 as a decimal
				// integer; a row ("a", "b", 3) yields the lines a, b and 3.
				while (cur.moveToNext()) {
					out.println(cur.getString(0));
					out.println(cur.getString(1));
					out.println(Integer.toString(cur.getInt(2)));
				}
				out.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (myDB != null)
					myDB.close();
				if (out != null)
					out.close();
				if (cur != null)
					cur.close();
				// Because this runs in finally, the file is compressed even after an IOException,
				// holding whatever was written before the failure.
				ConfigFileManager.compressAndEncrypt(mContext,
						mContext.getFilesDir() + "/bl.bmm", null, null);
			}
		}
	}

	static public void backupWhiteList(Context mContext){
		if(BmsUtils.restoreRequested) return;
		synchronized (LOCK) {
			if (clearOldFile(mContext, "wl.bmm") == false)
				return;

			DatabaseAdapter myDB = null;
			Cursor cur = null;
			PrintWriter out = null;
			try {
				myDB = new DatabaseAdapter(mContext);
				myDB.openDatabase();
				cur = myDB.getWhitelist();

				out = new PrintWriter(new FileWriter(new File(mContext.getFilesDir(),
						"wl.bmm")));

				// Uses the same three-line record as the block list, but there is no header line.
				while (cur.moveToNext()) {
					out.println(cur.getString(0));
					out.println(cur.getString(1));
					out.println(Integer.toString(cur.getInt(2)));
				}

				out.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (myDB != null)
					myDB.close();
				if (cur != null)
					cur.close();
				if (out != null)
					out.close();
				ConfigFileManager.compressAndEncrypt(mContext,
						mContext.getFilesDir() + "/wl.bmm", null, null);
			}
		}
	}

	static public void backupTrafficList(Context mContext){
		if(BmsUtils.restoreRequested) return;
		synchronized (LOCK) {

			if (clearOldFile(mContext, "tl.bmm") == false)
				return;

			DatabaseAdapter myDB = null;
			PrintWriter out = null;
			Cursor cur = null;

			try {
				myDB = new DatabaseAdapter(mContext);
				myDB.openDatabase();

				cur = myDB.getTimesBlock();
				out = new PrintWriter(new FileWriter(new File(mContext.getFilesDir(),
						"tl.bmm")));

				// Each row takes five lines: column 0 as a string, then columns 1 to 4 as
				// integers.
				while (cur.moveToNext()) {
					out.println(cur.getString(0));
					out.println(Integer.toString(cur.getInt(1)));
					out.println(Integer.toString(cur.getInt(2)));
					out.println(Integer.toString(cur.getInt(3)));
					out.println(Integer.toString(cur.getInt(4)));
				}
				out.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (myDB != null)
					myDB.close();
				if (cur != null)
					cur.close();
				if (out != null)
					out.close();
				ConfigFileManager.compressAndEncrypt(mContext,
						mContext.getFilesDir() + "/tl.bmm", null, null);
			}
		}
	}

	static public void backupSpamDiary(Context mContext){
		if(BmsUtils.restoreRequested) return;
		synchronized (LOCK) {
			if (clearOldFile(mContext, "SpamDiary_1.bmm") == false)
				return;
			try {
				SpamDatabase spamDatabase = SpamDatabase.getInstance(mContext);
				spamDatabase.open();

				ArrayList<SpamEntry> spamList = spamDatabase.getAllEntries();

				// With an empty or null list no file is created, but since the old one was already
				// deleted, the compress call in finally still gets this path.
				if (spamList != null && spamList.size() > 0) {
					PrintWriter out = new PrintWriter(new FileWriter(new File(
							mContext.getFilesDir(),
							"SpamDiary_1.bmm")));

					String strFormat;

					// Type 1 entries are written with five fields, all others with two.
					for (SpamEntry spamEntry : spamList) {
						// Fields are joined by the fixed two-character separator. Every type other
						// than 1 is written with the tag "2", so an entry of type 3 is also read
						// back as "2".
						if (spamEntry.type == 1) {
							strFormat = "1";
							strFormat += "\u1ea5\u1ea7";
							strFormat += spamEntry.number;
							strFormat += "\u1ea5\u1ea7";
							strFormat += spamEntry.body;
							strFormat += "\u1ea5\u1ea7";
							strFormat += spamEntry.name;
							strFormat += "\u1ea5\u1ea7";
							strFormat += spamEntry.date;
							strFormat += "\u1ea5\u1ea7";
							strFormat += spamEntry.code;
						} else {
							strFormat = "2";
							strFormat += "\u1ea5\u1ea7";
							strFormat += spamEntry.number;
							strFormat += "\u1ea5\u1ea7";
							strFormat += spamEntry.body;
						}
						out.println(strFormat);
					}
					out.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				ConfigFileManager.compressAndEncrypt(mContext,
						mContext.getFilesDir() + "/SpamDiary_1.bmm", null, null);
			}
		}
	}

	static public void backupReportSpam(Context mContext){
		if(BmsUtils.restoreRequested) return;
		synchronized (LOCK) {
			if (clearOldFile(mContext, "ReportSpam.bmm") == false)
				return;

			DatabaseAdapter myDB = null;
			PrintWriter out = null;
			Cursor cur = null;

			try {
				myDB = new DatabaseAdapter(mContext);
				myDB.openDatabase();

				cur = myDB.getReports();

				out = new PrintWriter(new FileWriter(new File(mContext.getFilesDir(),
						"ReportSpam.bmm")));

				// Each row gives one semicolon-separated line from columns 1 to 4, with column 0
				// left out; for example 5;1;12345;text.
				if (cur != null && cur.getCount() > 0) {
					while (cur.moveToNext()) {
						out.println(cur.getInt(1) + ";" + cur.getInt(2) + ";"
								+ cur.getLong(3) + ";" + cur.getString(4));
					}
				}

				// This trailer line is written even when there are no reports.
				out.println("NumberNotPrevent:" + NumberUtils.notPreventNumber);
				out.flush();
				out.close();
				// Here compression runs only when every write succeeded; on an exception the plain
				// file is left uncompressed.
				ConfigFileManager.compressAndEncrypt(mContext,
						mContext.getFilesDir() + "/ReportSpam.bmm", null, null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (myDB != null)
					myDB.close();
				if (out != null)
					out.close();
				if (cur != null)
					cur.close();
			}
		}
	}
	static public void backupWhiteOnlyList(Context mContext){
		if(BmsUtils.restoreRequested) return;
		synchronized (LOCK) {
			if (clearOldFile(mContext, "wol.bmm") == false)
				return;

			DatabaseAdapter myDB = null;
			PrintWriter out = null;
			Cursor cur = null;

			try {
				myDB = new DatabaseAdapter(mContext);
				myDB.openDatabase();

				cur = myDB.getWords();
				out = new PrintWriter(new FileWriter(new File(mContext.getFilesDir(),
						"wol.bmm")));

				// Each word row gives one line, taken from column 0.
				if (cur != null) {
					while (cur.moveToNext()) {
						out.println(cur.getString(0));
					}
				}

				SharedPreferences sPrefs = PreferenceManager
						.getDefaultSharedPreferences(mContext);

				// The trailer stores the MAXRULEUPDATED preference, or 0 if it is unset, as for
				// example "maxid:0".
				out.println("maxid:"
						+ Integer.toString(sPrefs.getInt(
						"MAXRULEUPDATED", 0)));

				out.flush();
				// The writer stays open until finally, so the flush above is what puts the content
				// on disk before compression reads it.
				ConfigFileManager.compressAndEncrypt(mContext,
						mContext.getFilesDir() + "/wol.bmm", null, null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				// ignored
			} finally {
				if (myDB != null)
					myDB.close();
				if (out != null)
					out.close();
				if (cur != null)
					cur.close();
			}
		}
	}
	/**
	 * Returns true when the file is absent or was deleted, and false only when deletion fails. In
	 * that case it first logs the failure, but only if build logging is enabled.
	 */
	static public boolean clearOldFile(Context mContext,String fileName) {
		AppPreferences mApPrefences = AppPreferences.getInstance(mContext);
		File appFolder = new File(mContext.getApplicationContext().getFilesDir(), fileName);

		if (appFolder.exists()) {
			if (appFolder.delete() == false) {
				if (mApPrefences.isBuildLog(false))
					BmsUtils.writeLog("LOG::BackupConfigBPhone::initFolder()::delete " + fileName + " failed");
				return false;
			}
		}

		return true;
	}

}
