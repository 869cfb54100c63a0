/*
 * Scans files on device storage for malware and labels each with an integer type: 0 when nothing
 * is found, -1 when the file is unreadable or the scan fails, 9 for a Windows PE executable, 13
 * for a shortcut file, and other values from the APK checks. scanSdCard walks every storage
 * directory depth-first and hands each file to scanFile. It records positive results in
 * ScanUtils.results and the report queue. scanFile screens a file by size, PE header and ZIP
 * contents, then passes APKs to scanApkFile. scanApkFile tries installed-package matching,
 * signature whitelists, the CRC database, heuristics, path rules and finally ApkScanner, in that
 * order. scanExternalStorageFiles is a separate pass over the top of each storage root that
 * deletes shortcut and PE files and reports them.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.os.Environment;

import com.braverex.antivirus.ReportScanVirusActivity;
import com.braverex.antivirus.receiver.SDCardBroadcastReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Stack;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@SuppressLint("NewApi")
public class ScanUtils2 {
	public static ArrayList<String> ignoredPaths = new ArrayList<String>();
	
	/**
	 * Cache from the String.hashCode of package name + version code + the SHA-1 of each signature
	 * to the installed package name. scanSdCard clears it and findPackageBySignature refills it.
	 * Distinct strings with equal hash codes share one key, and the later put wins.
	 */
	public static TreeMap<Integer, String> packageNameByHash = new TreeMap<Integer, String>();

	/**
	 * Ham thuc hien quet 1 file
	 * 
	 * @param context
	 * @param path
	 * @return result
	 * @throws IOException
	 */
	public static ScanResult2 scanFile(Context context, String path, boolean scanManual) throws IOException {
		// Starts as type 0, so every early return that leaves the type unchanged (excluded file,
		// non-APK, APK with nothing found) reports nothing found.
		ScanResult2 result = new ScanResult2(0, path);
		RandomAccessFile rf = null;
		DatabaseAdapter dbAdapter = null;
		try {
			// Counted before any check, so unreadable, excluded and small files all add to the
			// shared scanned total.
			ScanUtils.scannedCount++;

			File file = new File(path);
			if (AppPreferences.getInstance(context).isBuildVirusLog(false)) {
				AppUtils.writeLog("LOG::ScanFileUtil::ScanFile()::File path = " + file.getAbsolutePath());
			}
			if (!file.isFile() || !file.canRead()) {
				result.type = -1;
				return result;
			}

			// An excluded file returns type 0, the same as a file that passed the scan.
			boolean isIgnored = ExcludeChecker.getInstance(context).isExcluded("File", file.getAbsolutePath(), 1);
			if (isIgnored)
				return result;

			// The suffix test is case-sensitive, so "a.LNK" is not caught here.
			if (file.getName().endsWith(".inf") || file.getName().endsWith(".lnk")) {
				result.type = 13;
				return result;
			}

			// A 99-byte file returns 0 without being opened; only files of 100 bytes or more reach
			// the header read.
			if (file.length() < 100) {
				result.type = 0;
				return result;
			}

			rf = new RandomAccessFile(path, "r");

			// If file is a PE file
			byte[] buff = new byte[20];
			if (rf.read(buff, 0, 20) != 20) {
				result.type = -1;
				return result;
			}

			// PE files under the emulated storage's Android directory are left as type 0; anywhere
			// else they are reported as type 9.
			boolean isPE = PeFileUtils.isPortableExecutable(path, buff);
			if (isPE) {
				if (!path.startsWith("/storage/emulated/0/Android")) {
					result.type = 9;
					return result;
				} else {
					return result;
				}
			}

			if (isTrueApkFile(context, path)) {
				// A database connection is opened only for real APKs and is closed in the finally
				// block below, whatever the outcome.
				dbAdapter = new DatabaseAdapter(context);
				dbAdapter.openInFilesDir(context);
				result = scanApkFile(context, path, dbAdapter);
				if (result.type != 0)
					return result;
			}

		} catch (Exception e) {
			// Any exception during the checks becomes type -1, which scanSdCard does not report
			// because only positive types count.
			result.type = -1;
			AppUtils.writeLog("Scan error file:" + path);
		} finally {
			if (rf != null) {
				// A failure while closing is not caught here and propagates to the caller as
				// IOException.
				rf.close();
			}

			if (dbAdapter != null) {
				dbAdapter.close();
			}
		}
		return result;
	}

	/**
	 * Scans every file below the storage directories.
	 * 
	 * @param context
	 * @throws IOException
	 */
	public static void scanSdCard(Context context) throws IOException {
		// An explicit stack instead of recursion: each directory's children are pushed and popped
		// last-in first-out, giving a depth-first walk with no call-depth limit.
		Stack<String> dirs = new Stack<String>();

		String[] paths = SDCardBroadcastReceiver.getStorageDirectories(context);
		for (String path : paths)
			dirs.push(path);

		// Cleared so that findPackageBySignature rebuilds the installed-package cache once per
		// sweep and picks up apps installed since the last run.
		packageNameByHash.clear();

		AppPreferences preferences = AppPreferences.getInstance(context);
		boolean scanManual = preferences.isSdcardScanChecked(true);

		while (!dirs.isEmpty()) {
			String pop = dirs.pop();
			File currentFile = new File(pop);
			String res = "";

			if (currentFile.isDirectory()) {
				String[] files = currentFile.list();
				// list() returns null for a directory that cannot be listed; such directories are
				// skipped silently.
				if (files != null) {
					for (String file : files) {
						dirs.push(currentFile.getAbsolutePath() + File.separator + file);

					}
				}
			} else {
				ScanResult2 scanResult = scanFile(context, currentFile.getAbsolutePath(), scanManual);
				// Only positive types are infections. Type 9 maps to "MB.PE.", 13 to "MB.SC.", and
				// every other positive type, for example 11 or 12 from the APK checks, to
				// "MB.APK.".
				if (scanResult.type > 0) {
					if (scanResult.type == 9) {
						res = "MB.PE.";
					} else if (scanResult.type == 13) {
						res = "MB.SC.";
					} else {
						res = "MB.APK.";
					}
					ScanUtils.infectedCount++;
					String md5 = ScanUtils.getMd5Prefix(currentFile.getAbsolutePath());
					MalwareItem item = new MalwareItem(currentFile.getAbsolutePath(), scanResult.type, res, md5);
					item.schedule = 1;
					ScanUtils.results.add(item);

					ReportQueue queue = ReportQueue.getInstance(context);
					if (queue != null)
					   queue.add(item);
					if (preferences.isBuildVirusLog(false)) {
						AppUtils.writeLog("ScanFileUtils::scheduleScanAllFile - Schedule scanning\n DETECT: Scan::scanSDcard:: \n File path: " + currentFile.getAbsolutePath() + "\n Malware type: " + res + "\n MD5: " + md5);
					}
				
				}
			}
		}
	}

	/**
	 * Check whether a file is APK or not.
	 * 
	 * @param context
	 * @param filepath
	 * @return true if the given file is true APK file.
	 */
	public static boolean isTrueApkFile(Context context, String filepath) {
		boolean isTrueApk = false;

		ZipFile zipFile = null;
		Enumeration<?> enumeration;

		try {
			// The cheap four-byte magic check runs first, so ZipFile is only opened for files that
			// start like a ZIP archive.
			if (isZipFile(filepath)) {
				if (AppPreferences.getInstance(context).isBuildVirusLog(false))
					AppUtils.writeLog("isTrueApkFile: File is zip archive: " + filepath);
				zipFile = new ZipFile(filepath);
				for (enumeration = zipFile.entries(); enumeration.hasMoreElements();) {
					ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
					// contains() also matches nested names such as "lib/AndroidManifest.xml", so
					// any entry whose name includes either string counts.
					if (zipEntry.getName().contains("AndroidManifest.xml") || zipEntry.getName().contains("classes.dex")) {
						if (AppPreferences.getInstance(context).isBuildVirusLog(false))
							AppUtils.writeLog("isTrueApkFile: File is APK: " + filepath);
						isTrueApk = true;
						break;

					}
				}
			}
		} catch (Exception e) {
			AppUtils.writeLog("isTrueApkFile:Exception: " + e.toString());
			// Exceptions inside the try, including a ZIP that cannot be parsed, give false; the
			// finally block still closes the archive.
			return false;

		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (Exception e) {
					AppUtils.writeLog("isTrulyApkFile:zipFile.clode::Exception: " + e.toString());
				}
			}
		}
		return isTrueApk;
	}

	/**
	 * @param context
	 * @param path
	 * @param dbAdapter
	 * @return
	 */
	@SuppressLint("NewApi")
	public static ScanResult2 scanApkFile(final Context context, final String path, final DatabaseAdapter dbAdapter) {
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = null;
		
		ScanResult2 result = new ScanResult2(0, path);
		try {
			String[] apkSignature = new String[] {};
			try {
				// Signatures are read from the file first; the PackageManager fallback below runs
				// only when this yields none.
				apkSignature = SignatureReader.readSignatures(path);
			} catch (Exception e) {
				AppUtils.writeLog("ScanUtils::getApkFileSignature(Manual)::Exception: " + e.toString());
				e.printStackTrace();
			}

			
			String packageName = getApkFilePackageName(context, path);
			// If the archive cannot be parsed, getPackageArchiveInfo gives null, this line throws,
			// and control goes to the outer catch and the old-download check.
			int versionCode = pm.getPackageArchiveInfo(path, PackageManager.GET_PERMISSIONS).versionCode;

			if (apkSignature == null || apkSignature.length == 0) {
				try {
					packageInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS
							| PackageManager.GET_SERVICES | PackageManager.GET_SIGNATURES | PackageManager.GET_PERMISSIONS);
					Signature[] signature = packageInfo.signatures;

					// Theme apps and errors in this fallback both return type 0.
					if (ScanUtils.isThemesApp(packageInfo, AppPreferences.getInstance(context).isBuildVirusLog(false)))
						return result;
					
					if (signature != null && signature.length > 0) {
						apkSignature = new String[signature.length];
						for (int i = 0; i < signature.length; i++) {
							char[] chars = signature[i].toChars();
							apkSignature[i] = new String(chars);
						}
					}
				} catch (Exception e) {
					AppUtils.writeLog("ScanUtils::getApkFileSignature(Android Support)::Exception: " + e.toString());
					e.printStackTrace();
					return result;
				}
			}

			if (apkSignature != null && apkSignature.length > 0 && packageName != null && packageName.length() > 0) {
				String[] sigs = new String[apkSignature.length];
				for (int i = 0; i < apkSignature.length; i++) {
					sigs[i] = ScanUtils.sha1Hex(apkSignature[i]);
				}

				String found = findPackageBySignature(context, packageName, versionCode, sigs);
				// The else binds to the inner if: it runs when an installed package matches name,
				// version and signatures but is not a system app.
				if (found != null)
					if (ApkScanner.isSystemApp(context.getPackageManager().getPackageInfo(packageName, 0), ScanUtils.getLastSystemInstallTime(context)))
						return result;
                    else {
                     	String installerPackage = pm.getInstallerPackageName(packageName);
                     	// An installer that is set and is not the package installer ends the scan
                     	// with type 0.
                     	if (installerPackage != null && installerPackage.length() > 0 && 	!installerPackage.equals("com.google.android.packageinstaller")) {
                     		if (installerPackage.equals("com.android.vending"))
                     		{
            
                     		}
							return result;
                     	}
                    }
				
				if (packageInfo == null)
					packageInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS
							| PackageManager.GET_SERVICES | PackageManager.GET_SIGNATURES | PackageManager.GET_PERMISSIONS);
				
				String packageInfoInfo ="package info " + packageInfo + " name " + packageInfo.packageName;
				int isValidSignature = ScanUtils.checkSignatureWhitelist(context, packageInfo, sigs, AppPreferences.getInstance(context).isBuildVirusLog(false));
				// checkSignatureWhitelist returns -1 for no decision, 1 for whitelisted (type 0),
				// 0 for a match that maps to type 11, and any other value is used directly as the
				// type.
				if (isValidSignature != -1) {
					if (isValidSignature == 1)
						return new ScanResult2(0, packageName);
					else if (isValidSignature == 0)
						return new ScanResult2(11, packageName);
					else
						return new ScanResult2(isValidSignature, packageName);
				}
				

				
				// checkApkWhiteList returns 11 on a signature or CRC database match and 0
				// otherwise.
				if (checkApkWhiteList(context, dbAdapter, path, sigs, packageName) == 11) {
					result.type = 11;
					return result;
				}
				
				if (ScanUtils.isThemesApp(packageInfo, AppPreferences.getInstance(context).isBuildVirusLog(false)))
					return result;
				
				boolean isMalwareApp = new Heuristics().isMalware(path);
				if (isMalwareApp) {
					result.type = 12;
					return result;
				}
				
				ApkPathChecker p = ApkPathChecker.getInstance(context);
				String[] paths = SDCardBroadcastReceiver.getStorageDirectories(context);
				
				// Strips the first storage root that occurs in the path. For example, with root
				// "/storage/emulated/0", the path "/storage/emulated/0/Download/x.apk" becomes
				// "Download/x.apk", and the directory checked is "Download". replaceAll treats the
				// root as a regular expression.
				String relativePath = new String(path);
				for (String sdPath:paths)
					if (relativePath.contains(sdPath)) {
						relativePath = relativePath.replaceAll(sdPath + File.separator, "");
						break;
					}
				
				// A file directly under a storage root has no separator left, so no path rule
				// applies to it.
				if (relativePath.contains(File.separator))
				{
					String direction = relativePath.substring(0, relativePath.lastIndexOf(File.separator));
					
					// A path rule of 1 clears the APK and 0 flags it as 11; -1, or any other
					// value, falls through to the full scan.
					int checkPathResult = p.checkPath(direction);
					if (checkPathResult != -1) {
						if (checkPathResult == 1)
							return new ScanResult2(0, packageName);
						else if (checkPathResult == 0)
							return new ScanResult2(11, packageName);
					}
				}
				
				char[] permissionBits = ScanUtils.getPermissionBits(packageInfo);
				
				String md5 = ScanUtils.computeFileMd5(path);
				AppPreferences preferences = AppPreferences.getInstance(context);
				preferences.isBuildVirusLog(false);
				// The last step: the package's permissions as bits, the file MD5 and the hashed
				// signatures go to ApkScanner, whose result is returned as is.
				return ApkScanner.scanPackage(context, packageInfo, false, md5, sigs, permissionBits);
				
			} else {
				result.type = -1;
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.writeLog("ScanUtils::scanAPKFile::Exception: " + e.toString());
		}
		
		// Every path through the try returns, so this point is reached only after an exception;
		// the type is therefore always -1 here and the age check below always runs.
		result = new ScanResult2(-1, path);
		if (result.type == 0 || result.type == -1) {
			// Files older than 30 days
			boolean oldFile = false;
			try {
				File file = new File (path);
				// 30 days is 30 × 24 × 3600 × 1000 = 2,592,000,000 ms. This exceeds the int
				// maximum of 2,147,483,647, hence the long literal. A file whose lastModified is 0
				// also counts as old.
				oldFile = (System.currentTimeMillis() - file.lastModified()) >= (30L * 24 * 3600 * 1000);
			}
			catch (Exception e) {
			}
			if (oldFile) {
				String downloadDir = ScanUtils.getDownloadDirectory();
				if (downloadDir != null && downloadDir.length() > 0) {
					// Only a failed scan of a file that is both old and inside the download
					// directory becomes type 15; otherwise -1 is returned.
					if (path.startsWith(downloadDir))
						result.type = 15;
				}

			}
		}
		
		return result;
	}

	public static String findPackageBySignature(final Context context, String packageName, int packageVersion, String[] hashSiganture) {
		
		// Built lazily on the first call after a clear. If getPackageInfo throws, the loop stops
		// with a partial map, and because the map is then non-empty it is not rebuilt until
		// cleared again.
		if (packageNameByHash.size() == 0) {
				PackageManager pm = context.getPackageManager();
				
				List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
				try {
					for (PackageInfo info:packages) {
						// The key string is package name, then version code, then each signature's
						// SHA-1 in array order. For example, "com.a" + 3 + "9f..." gives
						// "com.a39f...". The lookup below must concatenate in the same order for a
						// match.
						String hash = info.packageName + info.versionCode;
						PackageInfo packageInfo = pm.getPackageInfo(info.packageName, PackageManager.GET_SIGNATURES);
						Signature[] signature = packageInfo.signatures;
					    for(int i = 0; i < signature.length; i++) {
							hash += ScanUtils.sha1Hex(new String(signature[i].toChars()));
						}
					    
						packageNameByHash.put(hash.hashCode(),info.packageName);

					}
				}
				catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
		}
		String combineString = packageName + packageVersion;
		for (String item:hashSiganture)
			combineString = combineString + item;

		// Returns null when no installed package has the same name, version and ordered signature
		// hashes.
		return packageNameByHash.get(combineString.hashCode());
	}

	/**
	 * 
	 * @param path
	 * @return
	 */
	public static String getApkFilePackageName(final Context context, String path) {
		String result = "";
		try {
			File apkFile = new File(path);
			ApkManifest amanifest = new ApkManifest(apkFile);
			result = amanifest.packageName;
		} catch (Exception e) {
			AppUtils.writeLog("ScanUtils::getApkFilePackagename(Manual)::Exception: " + e.toString());
		}

		// Falls back to PackageManager when the manifest parser throws or yields nothing; if both
		// fail the empty string is returned.
		if (result == null || result.length() == 0) {
			try {
				PackageManager pm = context.getPackageManager();
				PackageInfo packageInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
				result = packageInfo.applicationInfo.packageName;
			} catch (Exception e) {
				AppUtils.writeLog("ScanUtils::getApkFilePackagename(Auto)::Exception: " + e.toString());
			}
		}

		return result;
	}

	/**
	 * Scans the top level of each storage directory for shortcut and PE
	 * malware and reports what was found.
	 */
	public static void scanExternalStorageFiles(Context context) {
		try {

			String[] paths = SDCardBroadcastReceiver.getStorageDirectories(context);

			// The mount state is checked only after the directories are fetched; when the primary
			// storage is not mounted, nothing is scanned.
			boolean sdcardAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
			if (!sdcardAvailable)
				return;

			ArrayList<MalwareItem> arrayVirus = new ArrayList<MalwareItem>();
			int virusFound = 0;
			int files = 0;

			for (String path:paths) {
				File[] fileArray = new File(path).listFiles();

				if (fileArray == null)
					continue;

				// Counts every top-level entry, directories included, so the total shown to the
				// user exceeds the number of files inspected.
				files += fileArray.length;
				for (File file : fileArray) {
					if (file.isDirectory() || !file.canRead())
						continue;

					if (file.getName().equalsIgnoreCase("Autorun.inf") || file.getName().endsWith(".lnk")) {
						String md5 = ScanUtils.getMd5Prefix(file.getAbsolutePath());
						boolean status = SafeBoxUtils.deleteFileNotify(context, file);
						// A shortcut is recorded only if deletion succeeds; if deletion fails it
						// goes on to the PE check like any other file.
						if (status) {
							++virusFound;
							arrayVirus.add(new MalwareItem(file.getName(), 13, "MB.SC.", md5));
							continue;
						}
					}

					FileInputStream input = new FileInputStream(file);
					try {
						byte[] buff = new byte[20];
						// The continue still runs the finally block, so the stream is closed for
						// files shorter than 20 bytes.
						if (input.read(buff, 0, 20) < 20)
							continue;

						if (PeFileUtils.isPortableExecutable(file.getAbsolutePath(), buff)) {

							String md5 = ScanUtils.getMd5Prefix(file.getAbsolutePath());
							boolean status = SafeBoxUtils.deleteFileNotify(context, file);
							if (status) {
								++virusFound;
								arrayVirus.add(new MalwareItem(file.getName(), 9, "MB.PE.", md5));
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							input.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}

			if (virusFound > 0) {
				String title = context.getString(StringRes3.total_file_scan);
				String virus = context.getString(StringRes3.virus_found);
				String message = title + " <b>" + Integer.toString(files) + "</b>";
				message += "<br></br>" + virus + " <b>" + Integer.toString(virusFound) + "</b>";

				Intent virusFoundIntent = new Intent(context.getApplicationContext(), ReportScanVirusActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity
				// context such as a receiver or service.
				virusFoundIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND);
				virusFoundIntent.putExtra("extra_content_message", message);
				context.getApplicationContext().startActivity(virusFoundIntent);

				ScanUtils.startNotifySoundService(context);

				ScanHistoryStore historyStore = ScanHistoryStore.getInstance(context);
				// A missing history store also skips the database reports below, though the screen
				// and sound have already been triggered.
				if (historyStore == null)
					return;
				historyStore.addHistory(Calendar.getInstance().getTimeInMillis(), 2, arrayVirus.size(), files, arrayVirus);

				DatabaseAdapter dbAdapter = new DatabaseAdapter(context.getApplicationContext());
				dbAdapter.openDatabase();
				for (int i = 0; i < arrayVirus.size(); i++) {
					dbAdapter.addReport(3, 109, new Date().getTime(), arrayVirus.get(i).name + "||");
				}
				dbAdapter.close();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Check whether a file is a ZIP file or not.
	 * 
	 * @param filepath
	 * @return true if the given file is a ZIP file.
	 * @throws IOException
	 */
	public static boolean isZipFile(String filepath) throws IOException {
		File file = new File(filepath);
		if (file.isDirectory() || !file.canRead())
			return false;

		RandomAccessFile input = null;
		try {
			input = new RandomAccessFile(file, "r");
			// readInt reads four bytes big-endian, and 0x504B0304 is the ZIP local file header
			// signature. A file under four bytes throws EOFException, which is caught, so false is
			// returned.
			if (input.readInt() == 0x504B0304) {
				input.close();
				return true;
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				input.close();
			}
		}

		return false;
	}

	/**
	 * Checks the APK signatures against the whitelist and signature
	 * databases, then the file CRC against the virus CRC database.
	 *
	 * @param path
	 * @return <strong>11</strong> if a signature or the CRC is found in the
	 *         databases, otherwise <strong>0</strong>
	 */

	public static int checkApkWhiteList(Context context, DatabaseAdapter dbAdapter, String path, String[] sigs,
			String packageName) {
		String crc = "";
		try {

			// Signatures are checked in order, and the first one found in ApkWhiteList returns 0
			// at once. A later signature in the virus signature table is then never consulted.
			for (String sig : sigs) {
				// The table key is SHA-1 of the signature hash joined with the package name, so
				// the same certificate under another package name gives a different key.
				String hash = ScanUtils.sha1Hex(sig + packageName);
				if (hash == null || hash.length() <= 0)
					continue;
				int result = 0;
				if (dbAdapter.database != null) {
					Cursor cursor = null;
					try {
						String[] columns = { "apksignature" };
						String selection = "apksignature = ?";
						String[] selectionArgs = { hash };

						cursor = dbAdapter.database.query("ApkWhiteList", columns, selection,
								selectionArgs, null, null, null);
						if (cursor != null && cursor.getCount() > 0) {
							cursor.close();
							result = 1;
						} else {
							if (cursor != null) {
								cursor.close();
							}
							result = 0;
						}
					} catch (RuntimeException e) {
						result = 0;
						if (cursor != null && !cursor.isClosed()) {
							cursor.close();
						}
					}
				}
				if (result == 1) {
					return 0;
				}

				if (dbAdapter.checkApkSignature(hash)) {
						return 11;
				}

			}

			byte[] buff20 = new byte[20];
			RandomAccessFile rf = new RandomAccessFile(path, "r");
			rf.read(buff20, 0, 20);
			// The CRC covers only the first 20 bytes. A match is confirmed by sampling more of the
			// file before 11 is returned.
			crc = AppUtils.crc32Hex(buff20, 16);

			if (dbAdapter.checkVirusCrc(crc, 2)) {
				// buildFileRecord closes rf on every path that returns normally; the else branch
				// closes it when no CRC matched.
				VirusSignature fileRecord = buildFileRecord(rf, crc, 2);
				if (dbAdapter.findVirusName(fileRecord, 2) != null) {
					return 11;
				}
			} else {
				rf.close();
			}

		} catch (Exception e) {
			AppUtils.writeLog("ScanFileUtils::checkBMSVRDBFile: Exception:" + e.toString());
			if (dbAdapter == null)
				AppUtils.writeLog("ScanFileUtils::checkBMSVRDBFile: dbAdapter was NULL ");
			e.printStackTrace();
		}

		return 0;
	}

	public static VirusSignature buildFileRecord(RandomAccessFile rf, String result, int type) throws IOException {
		VirusSignature fileRecord = new VirusSignature();
		byte[] buff = new byte[20];

		// Rewinds because the caller has already read the first 20 bytes through the same handle.
		rf.seek(0);
		long totalFileLength = rf.length();

		if (type == 1) {
			fileRecord.crcPackage = result;
		} else {
			fileRecord.crcBinary = result;
		}

		int readedBytes = rf.read(buff, 0, 20);
		if (readedBytes == 20) {
			fileRecord.hashTop = md5Hex(buff);
		} else {
			rf.close();
			// A short read at any sample closes the file and returns null instead of a partial
			// record.
			return null;
		}

		// Samples four 20-byte windows at 0%, 30%, 70% and the end. For a 1000-byte file the
		// offsets are 0, 300, 700 and 980.
		rf.seek((int) (totalFileLength * 3 / 10));
		readedBytes = rf.read(buff, 0, 20);
		if (readedBytes == 20) {
			fileRecord.hashMiddle1 = md5Hex(buff);
		} else {
			rf.close();
			return null;
		}

		rf.seek((int) (totalFileLength * 7 / 10));
		readedBytes = rf.read(buff, 0, 20);
		if (readedBytes == 20) {
			fileRecord.hashMiddle2 = md5Hex(buff);
		} else {
			rf.close();
			return null;
		}

		rf.seek(totalFileLength - 20);
		readedBytes = rf.read(buff, 0, 20);
		if (readedBytes == 20) {
			fileRecord.hashEnd = md5Hex(buff);
		} else {
			rf.close();
			return null;
		}

		rf.close();
		return fileRecord;
	}

	public static String md5Hex(byte[] buffer) {
		try {
			MessageDigest msgDigest = MessageDigest.getInstance("MD5");
			msgDigest.update(buffer);
			byte[] buff = msgDigest.digest();
			StringBuffer hexStr = new StringBuffer();
			for (int i = 0; i < buff.length; i++) {
				// Masking with 0xFF turns negative bytes into 0–255, and single digits get a
				// leading zero. For example, byte 0x0A becomes "0a", so the result is always 32
				// characters.
				String hex = Integer.toHexString(0xFF & buff[i]);
				if (hex.length() == 1)
					hexStr.append('0');
				hexStr.append(hex);
			}
			return hexStr.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// An empty string signals that MD5 was unavailable.
		return "";
	}
}
