package unnamed;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app's main database "BAIS" (spam lists, rules, reports), and the bundled virus database
 * files/bmbsvrdb through openInFilesDir.
 */
public class DatabaseAdapter {
	public AppPreferences config;
	public final Context context;
	public DatabaseHelper dbHelper;
	public SQLiteDatabase database;
	public PhoneCipher cipher;

	public DatabaseAdapter(Context context) {
		this.context = context;
	}

	public DatabaseAdapter openInFilesDir(Context ctx) {
		try {
			// Both the helper and the handle point at "bmbsvrdb" in the files directory. The file
			// is opened directly, so the helper's onCreate/onUpgrade do not run for this handle; a
			// missing file leaves database unset, and the error is swallowed. config is only set
			// by openDatabase, so calls that read config need that method to have run.
			dbHelper = new DatabaseHelper(this.context, ctx.getFilesDir()
					.getPath() + "/bmbsvrdb", null, 5);
			database = SQLiteDatabase.openDatabase(ctx.getFilesDir().getPath()
					+ "/bmbsvrdb", null, SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {
		}
		return this;
	}

	public void close() {
		try {
			dbHelper.close();
			if (database.isOpen()) {
				database.close();
			}
		} catch (Exception e) {
		}
	}

	
	public DatabaseAdapter openDatabase() {
		config = AppPreferences.getInstance(context);
		try {
			// getWritableDatabase creates the schema or runs onUpgrade up to version 5. Returns
			// null on failure, so callers must check before chaining.
			dbHelper = new DatabaseHelper(this.context, "BAIS", null, 5);
			database = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			if (config.isBuildLog(false)) {
				StringUtils.logException(e, StringUtils
						.newBuilder("LOG::DatabaseAdapter::open()::Exception = "));
			}
			return null;
		}
		return this;
	}

	public boolean checkVirusCrc(String crc, int isAppInstalled) {
		Cursor mCursor;
		boolean result;
		if (database == null) {
			return false;
		}
		result = false;
		String[] datas = new String[1];
		datas[0] = crc;
		mCursor = null;
		// An isAppInstalled value of 1 matches on the package CRC; any other value matches on the
		// binary CRC.
		if (isAppInstalled == 1) {
			mCursor = database.query("virus", new String[] { "crcPackage" },
					"crcPackage = ?", datas, null, null, null);
		} else {
			mCursor = database.query("virus", new String[] { "crcBinary" },
					"crcBinary = ?", datas, null, null, null);
		}
		if (mCursor == null) {
			return false;
		}
		if (mCursor.getCount() > 0) {
			result = true;
		}
		mCursor.close();
		return result;
	}

	public String findVirusName(VirusSignature signature, int isAppInstalled) {
		Cursor mCursor;
		String name = null;
		if (database == null) {
			return null;
		}
		if (isAppInstalled == 1) {
			String[] datas = { signature.crcPackage, signature.hashTop,
					signature.hashMiddle1, signature.hashMiddle2,
					signature.hashEnd };
			// All five signature fields must match exactly; only the first matching row's name is
			// returned.
			mCursor = database.query("virus", new String[] { "name" },
					"crcPackage = ? AND hashTop = ? AND hashMiddle1 = ? AND hashMiddle2 = ? AND hashEnd = ?",
					datas, null, null, null);
		} else {
			String[] datas = { signature.crcBinary, signature.hashTop,
					signature.hashMiddle1, signature.hashMiddle2,
					signature.hashEnd };
			mCursor = database.query("virus", new String[] { "name" },
					"crcBinary = ? AND hashTop = ? AND hashMiddle1 = ? AND hashMiddle2 = ? AND hashEnd = ?",
					datas, null, null, null);
		}
		if (mCursor == null) {
			return null;
		}
		if (mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			name = mCursor.getString(0);
		}
		mCursor.close();
		return name;
	}

	/**
	 * The total is the row count of virus plus the row count of ApkSignature.
	 */
	public long countVirus() {
		long tong;
		Cursor mCursor;
		Cursor mCursor2;
		if (database == null) {
			return 0;
		}
		tong = 0;
		try {
			mCursor = database.query("virus", new String[] { "name" }, null,
					null, null, null, null);
			if (mCursor != null) {
				tong = mCursor.getCount();
				mCursor.close();
			}
			mCursor2 = database.query("ApkSignature",
					new String[] { "apksignature" }, null, null, null, null,
					null);
			if (mCursor2 != null) {
				tong += mCursor2.getCount();
				mCursor2.close();
			}
		} catch (RuntimeException runtimeException) {
			throw runtimeException;
		} catch (Exception e) {

		}
		return tong;
	}

	public int countWords() {
		return countTable("nhcWords");
	}

	public int countWhitelist() {
		return countTable("nhcWhitelist");
	}

	public int countBlacklist() {
		return countTable("nhcBlacklist");
	}

	public int countTimesBlock() {
		int i = 0;
		Cursor mCursor = null;
		try {
			mCursor = database.rawQuery("SELECT COUNT(1) FROM nhcTimesBlock",
					null);
			if ((mCursor != null) && (mCursor.moveToFirst())) {
				i = mCursor.getInt(0);
			}
		} finally {
			if (mCursor != null)
				mCursor.close();
		}
		return i;
	}

	public boolean checkApkSignature(String apksignature) {
		if (database != null && apksignature != null) {
			// These two fixed signatures are accepted without consulting the table.
			if (apksignature.equals("cad905d93234334f4a29f8b2924e1000983a45de")
					|| apksignature.equals("c9eb1009b88f437098aff542611c96a4009655e4")) {
				return true;
			}
			Cursor mCursor = null;
			try {
				String args = "apksignature = ?";
				String[] data = new String[1];
				data[0] = apksignature;
				mCursor = database.query("ApkSignature",
						new String[] { "apksignature" }, args, data, null,
						null, null);
				if (mCursor == null) {
					return false;
				}
				if (mCursor.getCount() > 0) {
					return true;
				}
				mCursor.close();
			} catch (RuntimeException runtimeException) {
				if (mCursor != null && !mCursor.isClosed()) {
					mCursor.close();
				}
			}
		}
		return false;
	}

	public boolean checkInCallRule(String phoneNumber) {
		Cursor mCursor;
		boolean kq;
		mCursor = null;
		kq = false;
		try {
			String[] columns = new String[1];
			columns[0] = "phoneNo";
			String ten;

			mCursor = database.query("CallRule", columns, null, null,
					null, null, null);
			ten = phoneNumber;
			if (mCursor == null) {
				return false;
			}
			int begin = 0;
			// Leading '+' and '0' characters are dropped before the prefix test, so +84912 becomes
			// 84912 and 0912 becomes 912. A null, empty, or all '+'/'0' number throws here, and
			// the catch below turns that into false.
			while (ten.charAt(begin) == '+' || ten.charAt(begin) == '0') {
				begin++;
			}
			ten = ten.substring(begin);
			int n = mCursor.getCount();
			if (n > 0) {
				mCursor.moveToFirst();
				// The first stored rule that prefixes the trimmed number wins; the rules are
				// scanned in table order.
				for (int i = 0; i < n; i++) {
					String s = mCursor.getString(0);
					// sdt bat dau bang 1 trong cac so luat so
					if (ten.startsWith(s)) {
						kq = true;
						break;
					}
					mCursor.moveToNext();
				}
			}
			mCursor.close();
		} catch (Exception e) {
		}
		return kq;
	}

	public boolean checkSMSRule(String words) {
		Cursor mCursor;
		boolean kq;
		mCursor = null;
		kq = false;
		try {
			String[] data = new String[1];
			data[0] = words;
			mCursor = database.query("SMSRule", new String[] { "words" },
					"words = ?", data, null, null, null);

			if (mCursor == null) {
				return false;
			}
			if (mCursor.getCount() > 0)
				kq = true;
			mCursor.close();

		} catch (Exception e) {
		}
		return kq;
	}

	public boolean checkWhitelistContent(String string) {
		boolean kq = false;
		String lowerCase;
		Cursor mCursor;

		// Null or empty content is never whitelisted and is not logged.
		if (string == null || string.length() <= 0) {
			return false;
		}

		if (config.isBuildLog(false)
				&& (config.isBuildSmsLog(false) || config.isBuildCallLog(false))) {
			BmsUtils
					.writeLog("LOG::DatabaseAdapter::checkWhitelistContent()::content= "
							+ string);
		}
		mCursor = null;
		try {
			mCursor = database.query("nhcWhitelist", new String[] {
					"formattednumber", "name", "typeBlock" }, null, null,
					null, null, null);
			if (mCursor != null && mCursor.getCount() > 0) {
				lowerCase = string.toLowerCase(Locale.getDefault());
				// Whitelist entries are matched as substrings anywhere in the lowercased content.
				// moveToNext from the initial position starts at the first row.
				while (mCursor.moveToNext()) {
					String string2 = mCursor.getString(0).toLowerCase(
							Locale.getDefault());
					if (string2 != null && lowerCase.contains(string2)) {
						kq = true;
						break;
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return kq;
	}

	public boolean deleteBlacklist(String str) {
		boolean result = false;
		try {
			String whereClause = "phoneNo = ?";
			String[] delArgs = new String[1];
			delArgs[0] = str;
			// True only if at least one row was removed.
			if (database.delete("nhcBlacklist", whereClause, delArgs) > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean deleteWhitelist(String formatNumber) {
		boolean result = false;
		try {
			String whereClause = "phoneNo = ?";
			String[] delArgs = new String[1];
			delArgs[0] = formatNumber;
			// Rows are removed by their raw phoneNo, not by the normalized formattednumber used
			// when adding.
			if (database.delete("nhcWhitelist", whereClause, delArgs) > 0) {
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	public boolean deleteTimesBlock(String name) {
		boolean result = false;
		try {
			String whereClause = "name = ?";
			String[] delArgs = new String[1];
			delArgs[0] = name;
			if (database.delete("nhcTimesBlock", whereClause, delArgs) > 0) {
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	public boolean deleteWord(String word) {
		boolean result = false;
		try {
			String whereClause = "words = ?";
			String[] delArgs = new String[1];
			delArgs[0] = word;
			if (database.delete("nhcWords", whereClause, delArgs) > 0)
				result = true;
		} catch (Exception e) {
		}
		return result;

	}

	public boolean deleteCallRule(String phoneNumber) {
		boolean result = false;
		try {
			String whereClause = "phoneNo = ?";
			String[] delArgs = new String[1];
			delArgs[0] = phoneNumber;
			if (database.delete("CallRule", whereClause, delArgs) > 0)
				result = true;
		} catch (Exception e) {
		}
		return result;

	}

	public boolean deleteSMSRule(String words) {
		boolean kq = false;
		try {
			String whereClause = "words = ?";
			String[] delArgs = new String[1];
			delArgs[0] = words;
			if (database.delete("SMSRule", whereClause, delArgs) > 0) {
				kq = true;
			}
		} catch (Exception e) {

		}
		return kq;

	}

	public boolean checkInWhitelist(String kcNumberCache) {
		boolean result = false;
		if (config.isBuildLog(false)
				&& (config.isBuildSmsLog(false) || config.isBuildCallLog(false))) {
			BmsUtils
					.writeLog("LOG::DatabaseAdapter::checkInNHCWhitelist()::phoneNo= "
							+ kcNumberCache);

		}
		try {
			String[] strings = new String[3];
			strings[0] = "formattednumber";
			strings[1] = "name";
			strings[2] = "typeBlock";
			Cursor mCursor = database.query("nhcWhitelist", strings,
					null, null, null, null, null);
			if (mCursor == null) {
				return false;
			}

			int count = mCursor.getCount();
			if (count > 0) {
				mCursor.moveToFirst();
				for (int i = 0; i < count; i++) {
					String wlFormat = mCursor.getString(0);
					// The caller is normalized again on every row; both sides are lowercased so
					// the comparisons ignore case.
					String callerNumberNormalized = BmsUtils
							.normalizePhoneNumber(context, kcNumberCache);
					wlFormat = wlFormat.toLowerCase(Locale.getDefault());
					wlFormat = BmsUtils.normalizePhoneNumber(context, wlFormat);
					callerNumberNormalized = callerNumberNormalized
							.toLowerCase(Locale.getDefault());
					// Two ways to match: the normalized caller starts with the normalized entry,
					// or, for callers longer than eight characters, the entry ends with the
					// caller's last nine. For example, a caller of 84912345678 gives 912345678,
					// which matches any entry ending in those digits.
					if (wlFormat != null
							&& callerNumberNormalized.startsWith(wlFormat)) {
						mCursor.close();
						result = true;
						break;
					} else if (wlFormat != null
							&& callerNumberNormalized.length() > 8
							&& wlFormat.endsWith(callerNumberNormalized
									.substring(callerNumberNormalized.length() - 9))) {
						mCursor.close();
						result = true;
						break;
					}
					mCursor.moveToNext();
				}
			}
			mCursor.close();
		} catch (RuntimeException runtimeException) {
			throw runtimeException;
		} catch (Exception e) {
		}
		return result;
	}

	public boolean checkInBlacklist(String kcNumberCache, int type) {
		boolean result = false;
		// While the SMS collecter flag is set, blacklist lookups are switched off and always
		// report false.
		if (config.isBuildSmsCollecter(false)) {
			return result;
		}
		String formatNumber = BmsUtils.normalizePhoneNumber(context , kcNumberCache);
		String notFormatNumber = BmsUtils.stripPhoneFormatting(kcNumberCache);
		String lowerCaseKC = kcNumberCache.toLowerCase(Locale.getDefault());
		String[] strings = new String[3];
		strings[0] = "formattednumber";
		strings[1] = "phoneNo";
		strings[2] = "typeBlock";
		Cursor mCursor = null;
		String lowerCaseFormatNum;
		String lowerCaseNum;
		try {
			mCursor = database.query("nhcBlacklist", strings, null, null,
					null, null, null);
			if (mCursor == null || mCursor.getCount() <= 0) {
				return result;
			} else {
				while (mCursor.moveToNext()) {
					lowerCaseFormatNum = mCursor.getString(0);
					lowerCaseNum = mCursor.getString(1);
					lowerCaseFormatNum = lowerCaseFormatNum
							.toLowerCase(Locale.getDefault());
					lowerCaseNum = lowerCaseNum
							.toLowerCase(Locale.getDefault());
					// An entry matches if the normalized caller ends with the entry's formatted
					// number. Entries shorter than nine characters also act as prefixes, tested
					// against the raw lowercase caller (phoneNo), the normalized caller and the
					// stripped caller (formattednumber).
					if ((lowerCaseFormatNum != null && formatNumber
							.endsWith(lowerCaseFormatNum))
							|| (lowerCaseNum != null && lowerCaseNum.length() < 9 && lowerCaseKC
									.startsWith(lowerCaseNum))
							|| (lowerCaseFormatNum != null
									&& lowerCaseFormatNum.length() < 9 && formatNumber
										.startsWith(lowerCaseFormatNum))
							|| (lowerCaseFormatNum != null
									&& lowerCaseFormatNum.length() < 9 && notFormatNumber
										.startsWith(lowerCaseFormatNum))) {
						int typeBlock = mCursor.getInt(2);
						// typeBlock 3 covers both request types 1 and 2, and request type 3
						// accepts any of 1, 2 or 3. Other request types never match, and a number
						// match with the wrong type keeps scanning later rows.
						switch (type) {
						case 1:
							if (typeBlock == 1 || typeBlock == 3) {
								result = true;
							}
							break;
						case 2:
							if (typeBlock == 2 || typeBlock == 3) {
								result = true;
							}
							break;
						case 3:
							if (typeBlock == 1 || typeBlock == 2
									|| typeBlock == 3) {
								result = true;
							}
							break;
						default:
							break;
						}
						if (result) {
							break;
						}
					}
				}
				mCursor.close();
			}
		} catch (RuntimeException re) {
			
			throw re;
		} catch (Exception e) {

		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return result;
	}

	public long addNHCWord(String name) {
		long id = 0;
		String wheres = "words = ?";
		String[] data = new String[1];
		data[0] = name;
		Cursor mCursor = database.query("nhcWords", new String[] { "words" },
				wheres, data, null, null, null);
		if (mCursor == null) {
			return 0;
		}

		ContentValues values = new ContentValues();
		values.clear();
		values.put("words", name);

		try {
			if (mCursor.getCount() == 0) {
				// 99 is a success marker, not a row id, and it is set before the insert runs,
				// whose own result is ignored.
				id = 99;
				database.insert("nhcWords", null, values);
			}
			mCursor.close();
		} catch (RuntimeException re) {

			throw re;
		} catch (Exception e) {
		}
		return id;
	}

	public long addCallRule(String phoneNumber) {
		long id = 0;
		ContentValues values = new ContentValues();
		try {
			String wheres = "phoneNo = ?";
			String[] data = new String[1];
			data[0] = phoneNumber;
			Cursor mCursor = database.query("CallRule",
					new String[] { "phoneNo" }, wheres, data, null, null, null);
			if (mCursor == null)
				return 0;

			values.clear();
			values.put("phoneNo", phoneNumber);

			if (mCursor.getCount() == 0) {
				id = 99;
				database.insert("CallRule", null, values);
			}
			mCursor.close();
		} catch (RuntimeException re) {
			re.printStackTrace();
		} catch (Exception re) {
			re.printStackTrace();
		}
		return id;
	}

	public long addSMSRule(String words) {
		long id = 0;

		// Null or empty words are rejected with 0 before any query; any failure also yields 0.
		if (words == null || words.length() < 1) {
			return 0;
		}
		Cursor mCursor = null;
		try {
			String wheres = "words = ?";
			String[] data = new String[1];
			data[0] = words;
			mCursor = database.query("SMSRule",
					new String[] { "words" }, wheres, data, null, null, null);
			if (mCursor != null && mCursor.getCount() == 0) {
				ContentValues values = new ContentValues();
				values.clear();
				values.put("words", words);
				database.insert("SMSRule", null, values);
				id = 99;
			}
		} catch (RuntimeException re) {

		} catch (Exception e) {

		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return id;
	}

	public long addTimesBlock(String name, int timeDay, int startTime,
			int endTime, int type) {
		long id = -1;

		try {
			String wheres = "name = ?";
			String[] data = new String[1];
			data[0] = name;
			Cursor mCursor = database.query("nhcTimesBlock", new String[] {
					"name", "timeDay", "startTime", "endTime", "type" },
					wheres, data, null, null, null);

			// An existing schedule with the same name returns -1; otherwise the result is the row
			// id from insert.
			if (mCursor.getCount() > 0) {
				mCursor.close();
				return -1;
			}

			ContentValues values = new ContentValues();
			values.clear();
			values.put("name", name);
			values.put("timeDay", timeDay);
			values.put("startTime", startTime);
			values.put("endTime", endTime);
			values.put("type", type);
			mCursor.close();
			id = database.insert("nhcTimesBlock", null, values);
		} catch (Exception e) {
			return -1;
		}
		return id;
	}

	/**
	 * Does nothing if no schedule has this name; all rows sharing the name are updated.
	 */
	public void updateTimesBlockType(String tenDS, int type) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("type", type);

		String[] dels = new String[1];
		dels[0] = tenDS;
		database.update("nhcTimesBlock", values, "name = ?",
				dels);
	}

	public long addNHCBlacklist(String number, String name, int typeBlock) {
		if (config.isBuildLog(false)
				&& (config.isBuildSmsLog(false) || config.isBuildCallLog(false))) {
			BmsUtils
					.writeLog("LOG::DatabaseAdapter::addNHCBlacklst()::phoneNo= "
							+ number + "; name= " + name);
		}

		long id = -1;
		ContentValues values = new ContentValues();
		Cursor mCursor = null;
		try {
			String wheres = "formattednumber = ?";
			String[] data = new String[1];
			data[0] = BmsUtils
					.normalizePhoneNumber(context, number);
			mCursor = database.query("nhcBlacklist", new String[] {
					"phoneNo", "name", "typeBlock" }, wheres,
					data, null, null, null);
			if (mCursor == null) {
				return -1;
			}

			values.clear();
			values.put("phoneNo", number);
			values.put("name", name);
			values.put("typeBlock", typeBlock);
			values.put("formattednumber", BmsUtils
					.normalizePhoneNumber(context, number));
			// An existing row with the same normalized number is updated, located by its stored
			// phoneNo, and the result is the count of updated rows. Otherwise a row is inserted
			// and 99 is returned; -1 means the query gave no cursor or a checked exception
			// occurred.
			if (mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				String[] dels = new String[1];
				dels[0] = mCursor.getString(0);
				id = database
						.update("nhcBlacklist", values, "phoneNo = ?",
								dels);
			} else {
				id = 99;
				database.insert("nhcBlacklist", null, values);
			}
			mCursor.close();
		} catch (RuntimeException re) {

			throw re;
		} catch (Exception e) {
		}
		return id;
	}

	public long addNHCWhitelist(String number, String name, int typeBlock) {
		long id = -1;

		ContentValues values = new ContentValues();
		Cursor mCursor = null;
		try {
			String wheres = "formattednumber = ?";
			String[] data = new String[1];
			data[0] = BmsUtils
					.normalizePhoneNumber(context, number);
			mCursor = database.query("nhcWhitelist", new String[] {
					"phoneNo", "name", "typeBlock" }, wheres,
					data, null, null, null);

			// Whitelist entries are never updated: a matching normalized number returns -1. A
			// successful add returns the real row id from insert.
			if (mCursor == null)
				return -1;
			else if (mCursor != null && mCursor.getCount() > 0)
				return -1;
			else {
				values.clear();
				values.put("phoneNo", number);
				values.put("name", name);
				values.put("typeBlock", typeBlock);
				values.put("formattednumber", BmsUtils
						.normalizePhoneNumber(context, number));
				id = database.insert("nhcWhitelist", null, values);
			}
			mCursor.close();
		} catch (RuntimeException re) {

			throw re;
		} catch (Exception re) {
		}
		return id;

	}

	public boolean checkInNewNumber(String kcNumberOutComing2) {
		if (config.isBuildSmsCollecter(false)) {
			return false;
		}

		boolean result = false;
		Cursor mCursor = null;
		try {
			String wheres = "formattednumber = ?";

			String[] data = new String[1];
			// Lookup is by the last-nine-digits form, while addNHCNewNumber deduplicates on the
			// full number. Two numbers differing only in prefix can both be stored, and either one
			// matches here.
			data[0] = lastNineDigits(kcNumberOutComing2);
			mCursor = database.query("nhcNewNumbers",
					new String[] { "formattednumber" }, wheres, data, null, null,
					null);

			if (mCursor != null) {
				if (mCursor.getCount() > 0) {
					result = true;
				}
			}
		} catch (Exception e) {
			if (config.isBuildLog(false)) {
				if (config.isBuildSmsLog(false) || config.isBuildCallLog(false)) {
					BmsUtils
					.writeLog("LOG::DatabaseAdapter::checkInNewNumber()::Exception = "
							+ e.getLocalizedMessage());
				}
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}

		if (config.isBuildLog(false)) {
			if (config.isBuildSmsLog(false) || config.isBuildCallLog(false)) {
				BmsUtils
				.writeLog("LOG::DatabaseAdapter::checkInNewNumber()::phoneNo = "
						+ kcNumberOutComing2 + "; kq = " + result);
			}
		}

		return result;
	}

	public int addNHCNewNumber(String kcNumberOutComing) {

		if (TextUtils.isEmpty(kcNumberOutComing)) {
			return 0;
		}

		String tenLH = BmsUtils.getContactName(context, kcNumberOutComing);
		// A device contact named exactly "SPAM" is deleted before the number is recorded as new.
		if ("SPAM".equals(tenLH)) {
			deleteContactByNumber(context, kcNumberOutComing);
		}
		int ret = 0;
		Cursor mCursor = null;
		try {
			String[] datas = new String[1];
			datas[0] = kcNumberOutComing;
			String wheres = "number = ?";
			mCursor = database.query("nhcNewNumbers",
					new String[] { "number" }, wheres, datas, null, null, null);

			if (mCursor != null) {
				if (mCursor.getCount() == 0) {
					ContentValues values = new ContentValues();
					values.put("number", kcNumberOutComing);
					values.put("formattednumber", lastNineDigits(kcNumberOutComing));
					database.insert("nhcNewNumbers", null, values);
					ret = 99;
				}
			}
		} catch (RuntimeException re) {
			if (config.isBuildLog(false)) {
				if (config.isBuildSmsLog(false) || config.isBuildCallLog(false)) {
					BmsUtils
					.writeLog("LOG::DatabaseAdapter::addNHCNewNumber()::Exception = "
							+ re.getLocalizedMessage());
				}
			}
		} catch (Exception e) {
			if (config.isBuildLog(false)) {
				if (config.isBuildSmsLog(false) || config.isBuildCallLog(false)) {
					BmsUtils
					.writeLog("LOG::DatabaseAdapter::addNHCNewNumber()::Exception = "
							+ e.getLocalizedMessage());
				}
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}

		if (config.isBuildLog(false)) {
			if (config.isBuildSmsLog(false) || config.isBuildCallLog(false)) {
				BmsUtils
				.writeLog("LOG::DatabaseAdapter::addNHCNewNumber()::phoneNo = "
						+ kcNumberOutComing + "; ret = " + ret);
			}
		}

		return ret;
	}

	public long addReport(int type, int detail, long date, String phoneNumber) {
		// A closed handle is reopened through openDatabase, which always opens the "BAIS"
		// database, whichever database was open before.
		if (!database.isOpen()) {
			openDatabase();
		}

		Cursor mCursor = null;

		try {

			String wheres = "type = ? and detail = ? and date = ? and phoneNumCrypted = ?";

			// The duplicate check compares phoneNumCrypted against the number exactly as passed
			// in, before any encryption below is applied.
			mCursor = database.query(
					"report",
					new String[] { "_id", "type", "detail",
							"date", "phoneNumCrypted" }, wheres,
					new String[] { String.valueOf(type),
							String.valueOf(detail), String.valueOf(date),
							phoneNumber }, null, null, null);

		} catch (RuntimeException re) {

			throw re;
		} catch (Exception e) {
		}

		// Returns 0 both when an identical row already exists and when the query produced no
		// cursor; otherwise the row id from insert.
		if (mCursor == null || mCursor.getCount() > 0) {
			return 0;
		}

		// the number is stored encrypted except for these report kinds
		if (type != 3 && (type != 1 || (detail != 10 && detail != 711))
				&& type != 9) {
			if (phoneNumber != null && phoneNumber.length() > 4) {
				cipher = new PhoneCipher();
				phoneNumber = cipher.encrypt(phoneNumber);
			} else {
				phoneNumber = "xxxx";
			}
		}

		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("detail", detail);
		values.put("date", date);
		values.put("phoneNumCrypted", phoneNumber);

		long id = database.insert("report", null, values);
		mCursor.close();
		return id;
	}

	public Cursor getReports() {

		try {
			String[] projection = { "_id", "type", "detail",
					"date", "phoneNumCrypted" };

			// Newest reports first by _id. Like the other getters, this returns null on failure,
			// and the caller must close the returned cursor.
			return database.query("report", projection, null, null, null,
					null, "_id DESC");
		} catch (Exception e) {
			return null;
		}
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	public boolean deleteReport(int id) {
		try {
			String wheres = "_id = ?";
			String[] deleteStrings = { String.valueOf(id) };
			return database.delete("report", wheres, deleteStrings) > 0;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean clearReports() {
		boolean result = false;
		try {
			if (database.delete("report", null, null) > 0) {
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	public Cursor getBlacklist() {
		try {
			String[] projection = { "phoneNo", "name", "typeBlock" };
			return database.query("nhcBlacklist", projection, null, null,
					null, null, null);
		} catch (Exception e) {
			return null;
		}
	}

	public Cursor getWhitelist() {
		try {
			String[] projection = { "phoneNo", "name", "typeBlock" };
			return database.query("nhcWhitelist", projection, null, null,
					null, null, null);
		} catch (Exception e) {
			return null;
		}
	}

	public Cursor getWords() {
		try {
			String[] projection = { "words" };
			return database.query("nhcWords", projection, null, null,
					null, null, null);
		} catch (Exception e) {
			return null;
		}
	}

	public Cursor getCallRules() {
		try {
			String[] projection = { "phoneNo" };
			return database.query("CallRule", projection, null, null,
					null, null, null);
		} catch (Exception e) {
			return null;
		}
	}

	public Cursor getSMSRules() {
		try {
			String[] projection = { "words" };
			return database.query("SMSRule", projection, null, null,
					null, null, null);
		} catch (Exception e) {
			return null;
		}
	}

	public Cursor getTimesBlock() {
		try {
			String[] projection = { "name", "timeDay", "startTime", "endTime", "type" };
			return database.query("nhcTimesBlock", projection, null, null,
					null, null, null);
		} catch (Exception e) {
			return null;
		}
	}

	// create database and tables
	public static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory cursorFactory, int version) {
			super(context, name, cursorFactory, version);
		}

		// called to create the tables the first time the database is accessed
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Builds the full version-5 schema. IF NOT EXISTS lets this run over an existing file
			// without failing.
			db.execSQL("CREATE table IF NOT EXISTS smsStore(_id integer primary key autoincrement,thread_id numeric,address text,date numeric,body text,blocktype integer);");

			db.execSQL("CREATE table IF NOT EXISTS virus(_id integer primary key,name text,crcPackage text,crcBinary text,hashTop text,hashMiddle1 text,hashMiddle2 text,hashEnd text);");

			db.execSQL("CREATE table IF NOT EXISTS virusdiary(_id integer primary key,name text,path text,virusname text,date long,status int);");

			db.execSQL("CREATE table IF NOT EXISTS callBlockLog(_id integer primary key,phoneNumber text,time long);");

			db.execSQL("CREATE table IF NOT EXISTS nhcBlacklist (_id integer primary key autoincrement,phoneNo text,name text,typeBlock integer,formattednumber text);");

			db.execSQL("CREATE table IF NOT EXISTS nhcWhitelist (_id integer primary key autoincrement,phoneNo text,name text,typeBlock integer,formattednumber text);");

			db.execSQL("CREATE table IF NOT EXISTS nhcWords (_id integer primary key autoincrement,words text);");

			db.execSQL("CREATE table IF NOT EXISTS nhcTimesBlock (_id integer primary key autoincrement,name text,timeDay integer,startTime integer,endTime integer,type integer);");

			db.execSQL("CREATE table IF NOT EXISTS report (_id integer primary key autoincrement,type integer,detail integer,date numeric,phoneNumCrypted text);");

			db.execSQL("CREATE table IF NOT EXISTS report_2 (_id integer primary key autoincrement,type integer,detail integer,date numeric,phoneNumCrypted text);");

			db.execSQL("CREATE table IF NOT EXISTS SMSRule (_id integer primary key autoincrement,words text);");

			db.execSQL("CREATE table IF NOT EXISTS CallRule (_id integer primary key autoincrement,phoneNo text);");

			db.execSQL("CREATE table IF NOT EXISTS nhcNewNumbers (_id integer primary key autoincrement,number text,formattednumber text);");

			db.execSQL("CREATE table IF NOT EXISTS ApkSignature (_id integer primary key autoincrement,apksignature text);");
			db.execSQL("CREATE table IF NOT EXISTS ApkWhiteList (_id integer primary key autoincrement,apksignature text);");

			db.execSQL("CREATE table IF NOT EXISTS SMSPrivateStore (_id integer primary key autoincrement,thread_id numeric,address text,date numeric,body text,blocktype integer);");

			db.execSQL("CREATE table IF NOT EXISTS callBlockPrivateLog(_id integer primary key,phoneNumber text,time long);");

		}

		// called when the version number of the database is increased
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			try {
				// Version steps are cumulative, so a database at version 1 runs all four blocks in
				// order.
				if (oldVersion < 2) {
					db.execSQL("CREATE table IF NOT EXISTS report (_id integer primary key autoincrement,type integer,detail integer,date numeric,phoneNumCrypted text);");

					db.execSQL("CREATE table IF NOT EXISTS SMSRule (_id integer primary key autoincrement,words text);");

					db.execSQL("CREATE table IF NOT EXISTS CallRule (_id integer primary key autoincrement,phoneNo text);");
					// SQLException is a RuntimeException, so an ALTER failure such as an already
					// existing column is rethrown. The outer catch then ends the upgrade, and the
					// later steps do not run.
					try {
						db.execSQL("ALTER TABLE nhcNewNumbers ADD COLUMN formattednumber text");
						db.execSQL("ALTER TABLE nhcBlacklist ADD COLUMN formattednumber text");
						db.execSQL("ALTER TABLE nhcWhitelist ADD COLUMN formattednumber text");
					} catch (RuntimeException re) {

						throw re;
					} catch (Exception e) {

					}
				}
				if (oldVersion < 3) {
					db.execSQL("CREATE table IF NOT EXISTS ApkSignature (_id integer primary key autoincrement,apksignature text);");

					db.execSQL("CREATE table IF NOT EXISTS ApkWhiteList (_id integer primary key autoincrement,apksignature text);");

					db.execSQL("ALTER TABLE report ADD COLUMN phoneNumCrypted text");
				}
				if (oldVersion < 4) {
					db.execSQL("CREATE table IF NOT EXISTS SMSPrivateStore (_id integer primary key autoincrement,thread_id numeric,address text,date numeric,body text,blocktype integer);");

					db.execSQL("CREATE table IF NOT EXISTS callBlockPrivateLog(_id integer primary key,phoneNumber text,time long);");
				}
				if (oldVersion < 5) {
					db.execSQL("CREATE table IF NOT EXISTS report_2 (_id integer primary key autoincrement,type integer,detail integer,date numeric,phoneNumCrypted text);");

				}

			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	/**
	 * The number without formatting, cut to its last nine characters when longer, so that the
	 * same subscriber number matches with or without a country prefix.
	 */
	public static String lastNineDigits(String number) {
		String stripped = BmsUtils.stripPhoneFormatting(number);
		return stripped.length() > 9 ? stripped.substring(stripped.length() - 9) : stripped;
	}

	/**
	 * Deletes every device contact that has this phone number.
	 */
	public static void deleteContactByNumber(Context context, String number) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(number)), new String[] { ContactsContract.PhoneLookup.LOOKUP_KEY }, null, null, null);
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			resolver.delete(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI,
					cursor.getString(0)), null, null);
		}
		cursor.close();
	}

	/**
	 * The table name is concatenated into the SQL, so only fixed table names may be passed. SELECT
	 * COUNT(*) always yields one row, which is why moveToFirst is not checked.
	 */
	public int countTable(String tableName) {
		int i = 0;
		Cursor mCursor = database.rawQuery("SELECT COUNT(*) FROM " + tableName,
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
			i = mCursor.getInt(0);
			mCursor.close();
		}
		return i;
	}
}
