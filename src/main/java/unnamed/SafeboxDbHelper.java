/*
 * Stores private SMS messages and their conversations in a SQLite database with two tables,
 * conversation and sms. getInstance creates one shared helper. ensureDatabaseOpen, called first by
 * the query and write methods, uses that helper to open the static database handle, so getInstance
 * must run before any other call; otherwise it returns false and database stays null. Message
 * bodies and snippets are passed through MessageCipher.encrypt whenever
 * AppCompatDelegateImpl.j.d(context) returns bytes, and the encrypt column records 1 or 0 so
 * readers know whether to decrypt. importSmsFromCursor ties these together: it builds records from
 * a source cursor, finds or creates a thread for each address, and inserts each message.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.telephony.PhoneNumberUtils;


import java.util.ArrayList;

public class SafeboxDbHelper extends SQLiteOpenHelper {
	/**
	 * Process-wide helper created lazily by getInstance; ensureDatabaseOpen opens the shared
	 * database through it.
	 */
	public static SafeboxDbHelper instance;
	/**
	 * Shared handle used by the query and update methods, reopened on demand by ensureDatabaseOpen
	 * instead of being held per call.
	 */
	public static SQLiteDatabase database;
	public static final String[] conversationColumns = new String[] { BaseColumns._ID, "msg_count", "snippet",
			"user_id", "encrypt" };

	/**
	 * Order matters: the cursor readers read columns by position (1 thread_id, 2 address, 6 body,
	 * 7 user_id, 8 encrypt, 9 data_type, 10 status), and getSmsById and getSmsByThread query with
	 * this array.
	 */
	public static final String[] smsColumns = new String[] { BaseColumns._ID, "thread_id", "address", "date", "read",
			"type", "body", "user_id", "encrypt", "data_type", "status" };

	public SafeboxDbHelper(Context context) {
		// Version 1. Raising it makes onUpgrade drop both tables, which discards every stored
		// message.
		super(context, "safebox_message.db", null, 1);

	}

	/**
	 * Synchronized so that concurrent first calls create only one helper. The context passed on
	 * later calls is ignored.
	 */
	public static synchronized SafeboxDbHelper getInstance(Context context) {
		if (instance == null)
			instance = new SafeboxDbHelper(context);
		return instance;
	}

	// Reopens the shared database when it is missing or closed.
	public static boolean ensureDatabaseOpen() {
		try {
			if (database == null || !database.isOpen()) {
				// If instance is still null, this throws inside the try and the method returns
				// false, leaving database as it was.
				database = instance.getWritableDatabase();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Rewrites a conversation's snippet and count by _id, encrypting the snippet when j.d yields
	 * bytes and setting encrypt to match. Returns the number of rows changed (0 for an unknown id)
	 * or -1 on any exception.
	 */
	public int updateConversation(Context context, String snippert, int msg_count, int id) {
		ensureDatabaseOpen();
		try {
			ContentValues contentValues = new ContentValues();
			String snippert2 = snippert;
			byte[] secretKey;
			int type = 0;
			if ((secretKey = AppCompatDelegateImpl.j.d(context)) != null) {
				type = 1;
				snippert2 = MessageCipher.encrypt(secretKey, snippert);
			}
			contentValues.put("snippet", snippert2);
			contentValues.put("msg_count", msg_count);
			contentValues.put("encrypt", type);
			return database.update("conversation", contentValues, "_id=?", new String[] { String.valueOf(id) });
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Runs caller-built SQL without bind arguments; the caller owns the returned cursor and must
	 * close it.
	 */
	public Cursor rawQuery(String sql) {
		ensureDatabaseOpen();
		return database.rawQuery(sql, null);
	}

	/**
	 * Only rows with read=0 are touched, so the return value counts the messages in that thread
	 * that were unread.
	 */
	public int markThreadRead(int thread_id) {
		ensureDatabaseOpen();
		ContentValues values = new ContentValues();
		values.put("read", 1);
		return database.update("sms", values, "thread_id=? and read=?",
				new String[] { String.valueOf(thread_id), String.valueOf(0) });
	}

	@Override
	public void finalize() throws Throwable {
		// Closes the shared singleton, not just this object, before the superclass finalizer runs.
		if (instance != null) {
			instance.close();
		}

		super.finalize();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL("create table if not exists conversation (_id integer primary key autoincrement,"
			        + conversationColumns[1] + " integer," + conversationColumns[2] + " text," + conversationColumns[3]
			        + " integer," + conversationColumns[4] + " long);");

			// The unique constraint on (address, date, user_id) makes insertOrThrow throw on a
			// repeat of those three values even when the body differs. insertSms then returns -1,
			// because isDuplicateSms also compares the body.
			db.execSQL(
					"create table if not exists sms (_id integer primary key autoincrement," + smsColumns[1]
			                + " integer," + smsColumns[2] + " text," + smsColumns[3] + " long," + smsColumns[4]
			                + " integer," + smsColumns[5] + " integer," + smsColumns[6] + " text," + smsColumns[7]
			                + " integer," + smsColumns[8] + " long," + smsColumns[9] + " integer," + smsColumns[10]
			                + " integer," + "unique (address, date, user_id));");
		} catch (Exception e) {
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Discards all stored messages and recreates empty tables. drop without IF EXISTS throws
		// for a missing table, which skips the remaining steps.
		try {
			db.execSQL("drop table conversation");
			db.execSQL("drop table sms");
			this.onCreate(db);
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes only the conversation row. Its messages stay in sms until deleteSmsByThread is
	 * called with the same id, and errors propagate to the caller.
	 */
	public int deleteConversation(int id) {
		ensureDatabaseOpen();

		return database.delete("conversation", "_id=?", new String[] { String.valueOf(id) });
	}

	/**
	 * Lấy số lượng message của 1 conversation
	 * 
	 * @param id
	 *            id cua conversation can lay
	 * @return 0 neu khong doc duoc. so luong message neu thanh cong
	 */
	public int getConversationMessageCount(int id) {
		ensureDatabaseOpen();
		try {
			String sql = "SELECT msg_count FROM conversation WHERE _id=" + id;
			Cursor cursor = database.rawQuery(sql, null);
			int count = 0;
			// A missing row leaves count at 0, the same result as a stored count of 0 or an
			// exception.
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
			return count;
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Inserts one message and returns the new row id, 0 when an identical row already exists, or
	 * -1 when context is null or anything throws. The body is encrypted first when j.d yields
	 * bytes.
	 */
	public long insertSms(Context context, int thread_id, String address, long date, int read, int type, String body,
			int user_id, int DataType, int status) {
		ensureDatabaseOpen();
		if (context == null) {
			return -1;
		}
		long returnID = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("thread_id", thread_id);
			values.put("address", address);
			values.put("date", date);
			values.put("read", read);
			values.put("type", type);
			values.put("data_type", DataType);
			values.put("status", status);
			byte[] secretKey;
			int isEncryptKey = 0;
			String body2 = body;
			if ((secretKey = AppCompatDelegateImpl.j.d(context)) != null) {

				isEncryptKey = 1;
				body2 = MessageCipher.encrypt(secretKey, body);

			}
			values.put("encrypt", isEncryptKey);
			values.put("body", body2);
			values.put("user_id", user_id);
			// Compares body2, the stored form, rather than the plain text passed in.
			if (isDuplicateSms(address, date, body2, user_id)) {
				returnID = 0;
			} else {
				returnID = database.insertOrThrow("sms", null, values);
			}

			// Only a real insert into an existing thread bumps that conversation's msg_count.
			// Duplicates return 0 and skip the update.
			if (returnID > 0 && thread_id > 0) {
				ensureDatabaseOpen();
				try {
					String sql = "UPDATE  conversation SET msg_count = msg_count + 1 WHERE _id = " + thread_id;
					database.rawQuery(sql, null);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

		return returnID;

	}

	/**
	 * Reads the _id of the last row that the unordered select returns. An empty table makes getInt
	 * throw, so the result is 0.
	 */
	public int getLastSmsId() {
		ensureDatabaseOpen();
		int id = 0;
		try {
			Cursor cursor = database.rawQuery("select * from sms", null);
			cursor.moveToLast();
			id = cursor.getInt(0);
		} catch (Exception e) {
		}
		return id;
	}

	/**
	 * Builds a record from a row in smsColumns order; column 7 (user_id) is not read. Plain rows
	 * (encrypt 0) are returned as they are but also re-saved through updateSmsBody, which encrypts
	 * them if j.d now yields bytes. Encrypted rows are decrypted. Returns null on any exception.
	 */
	public final SmsRecord buildSmsFromCursor(Context context, Cursor cursor) {
		try {
			long id = cursor.getLong(0);
			int thread_id = cursor.getInt(1);
			String address = cursor.getString(2);
			long date = cursor.getLong(3);
			int read = cursor.getInt(4);
			int type = cursor.getInt(5);
			String body = cursor.getString(6);
			long encrypt = cursor.getLong(8);
			int dataType = cursor.getInt(9);
			int messageStatus = 0;
			// Read separately so that a cursor without column 10 still yields a record, with
			// status 0.
			try {
				messageStatus = cursor.getInt(10);
			} catch (Exception e) {
				e.printStackTrace();
			}

			byte[] secretKey2 = AppCompatDelegateImpl.j.d(context);
			String body2 = body;
			if (encrypt == 0) {
				updateSmsBody(context, id, body);
			} else {
				body2 = MessageCipher.decrypt(secretKey2, body);
			}

			SmsRecord record = new SmsRecord(id, thread_id, address, date, read, type, body2, encrypt, dataType,
					messageStatus);
			return record;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Scans every message and returns the thread of the first whose address matches by
	 * PhoneNumberUtils.compare, by plain equality, or by equality with j.l(address). Returns 0
	 * when none matches and -1 on error. The finally closes the cursor on every path, including
	 * the early return.
	 */
	public int getThreadIdByAddress(String address) {
		ensureDatabaseOpen();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT * FROM sms", null);
			if (cursor != null) {
				int address_index = cursor.getColumnIndex("address");
				int threadid_index = cursor.getColumnIndex("thread_id");
				while (cursor.moveToNext()) {
					String addr = cursor.getString(address_index);

					if (PhoneNumberUtils.compare(addr, address) || addr.equals(address)
							|| addr.equals(AppCompatDelegateImpl.j.l(address))) {
						return cursor.getInt(threadid_index);
					}
				}
			}
		} catch (Exception e) {
			return -1;
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed())
					cursor.close();
			}
		}
		return 0;
	}

	/**
	 * Works like buildSmsFromCursor, but also passes the stored address through j.e(context, ...)
	 * and gives both forms to the record.
	 */
	public final SmsRecord buildSmsWithDecodedAddress(Context context, Cursor cursor) {
		try {
			long id = cursor.getLong(0);
			int thread_id = cursor.getInt(1);
			String address = cursor.getString(2);
			String address2 = AppCompatDelegateImpl.j.e(context, address);
			long date = cursor.getLong(3);
			int read = cursor.getInt(4);
			int type = cursor.getInt(5);
			String body = cursor.getString(6);
			long encrypt = cursor.getLong(8);
			int dataType = cursor.getInt(9);
			int messageStatus = 0;
			try {
				messageStatus = cursor.getInt(10);
			} catch (Exception e) {
				e.printStackTrace();
			}

			String body2 = body;

			if (encrypt == 0) {
				updateSmsBody(context, id, body);
			} else {
				body2 = MessageCipher.decrypt(AppCompatDelegateImpl.j.d(context), body);
			}

			SmsRecord record = new SmsRecord(id, thread_id, address, address2, date, read, type, body2, encrypt,
					dataType, messageStatus);
			return record;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Counts rows that match all four values, using bound arguments; String.valueOf binds a null
	 * address or body as the text "null". Any failure leaves count at 0 and reports no duplicate,
	 * so insertSms then attempts the insert.
	 */
	public boolean isDuplicateSms(String address, long date, String body, int userId) {

		int count = 0;
		ensureDatabaseOpen();
		try {
			String sql = "select count(*) from sms where user_id = ? and address = ? and date = ? and body = ?";
			Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(userId), String.valueOf(address),
					String.valueOf(date), String.valueOf(body) });

			if (cursor != null) {
				try {
					cursor.moveToFirst();
					count = cursor.getInt(0);
				} finally {
					cursor.close();
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return count > 0 ? true : false;
	}

	public int deleteSmsByThread(int threadId) {
		ensureDatabaseOpen();

		// Has no catch, so errors from delete reach the caller.
		return database.delete("sms", "thread_id=?", new String[] { String.valueOf(threadId) });
	}

	/**
	 * Returns the number of rows updated, 0 for an unknown id, or -1 on exception.
	 */
	public int updateSmsStatus(long messageId, int status) {

		ensureDatabaseOpen();
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("status", status);

			return database.update("sms", contentValues, "_id=?", new String[] { String.valueOf(messageId) });

		} catch (Exception ex) {
			return -1;
		}
	}

	public void deleteAllData() {
		ensureDatabaseOpen();
		try {
			// Messages are cleared before conversations. If the first delete throws, the
			// conversations are kept.
			database.delete("sms", null, null);
			database.delete("conversation", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores body under _id, encrypted with encrypt=1 when j.d yields bytes, otherwise plain with
	 * encrypt=0. The cursor readers call it for plain rows so that those rows become encrypted
	 * once bytes are available.
	 */
	public int updateSmsBody(Context context, long messageId, String body) {
		ensureDatabaseOpen();
		try {
			ContentValues contentValues = new ContentValues();
			byte[] secretKey2 = AppCompatDelegateImpl.j.d(context);
			String body2 = body;
			int isEncryptKey = 0;
			if (secretKey2 != null) {
				isEncryptKey = 1;
				body2 = MessageCipher.encrypt(secretKey2, body);
			}
			contentValues.put("encrypt", isEncryptKey);
			contentValues.put("body", body2);
			return database.update("sms", contentValues, "_id=?", new String[] { String.valueOf(messageId) });

		} catch (Exception ex) {
			return -1;
		}

	}

	/**
	 * Imports each row of a cursor laid out like the sms table and returns how many were inserted
	 * or already present, since duplicates return 0 and are counted. Every message is stored as
	 * read. The cursor is always closed, and a row that fails is skipped.
	 */
	public int importSmsFromCursor(Context context, Cursor cursor) {
		int smsCount = 0;
		if (cursor != null) {
			ensureDatabaseOpen();
			try {
				while (cursor.moveToNext()) {

					try {
						SmsRecord smsRecord = buildRestoredSms(context, cursor);
						// buildRestoredSms returns null for an unreadable row; such a row is
						// skipped and not counted.
						if (smsRecord != null) {

							int thread_id = 0;
							String address = smsRecord.address;
							String body = smsRecord.body;
							long date = smsRecord.date;
							int user_id = smsRecord.userId;
							thread_id = getThreadIdForAddress(address);
							int type = smsRecord.type;
							int dataType = smsRecord.dataType;
							int messageStatus = smsRecord.status;

							// A lookup error returns -1, which also falls into the
							// new-conversation branch.
							if (thread_id > 0) {
								long smsID = insertSms(context, thread_id, address, date, 1, type, body, user_id,
										dataType, messageStatus);
								if (smsID < 0)
									continue;

							} else {
								String snippert = body;
								// Snippets over 55 characters are cut and marked, e.g., a
								// 60-character body becomes its first 55 characters followed by
								// "...". The new conversation belongs to the row's user_id.
								if (snippert.length() > 55) {
									snippert = snippert.substring(0, 55) + "...";
									thread_id = (int) insertConversationForUser(context, snippert, 1, user_id);
								} else {
									thread_id = (int) insertConversationForUser(context, body, 1, user_id);
								}

								long smsID = insertSms(context, thread_id, address, date, 1, type, body, user_id,
										dataType, messageStatus);
								if (smsID < 0)
									continue;

							}

							smsCount++;
						}
					} catch (Exception e) {
						continue;
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				cursor.close();
			}

		}
		return smsCount;
	}

	/**
	 * Tạo mới 1 conversation
	 * 
	 * @param snippet
	 *            nội dung của tin nhắn đầu tiên
	 * @param count
	 *            số lượng tin nhắn đã gửi(default = 1)
	 * @return id vừa mới insert(-1 nếu chèn lỗi)
	 */
	public long insertConversation(Context context, String snippet, int count) {
		// Always stores user_id 1; insertConversationForUser stores a given owner instead.
		ensureDatabaseOpen();
		try {
			ContentValues contentValues = new ContentValues();
			byte[] secretKey;
			int isEncryptKey = 0;
			if ((secretKey = AppCompatDelegateImpl.j.d(context)) != null) {
				isEncryptKey = 1;
				snippet = MessageCipher.encrypt(secretKey, snippet);
			}
			contentValues.put("encrypt", isEncryptKey);
			contentValues.put("snippet", snippet);
			contentValues.put("msg_count", count);
			contentValues.put("user_id", 1);

			return database.insertOrThrow("conversation", null, contentValues);
		} catch (Exception e) {
		}
		return -1;
	}

	/**
	 * Same as insertConversation but stores the given user_id; returns the new row id or -1.
	 */
	public long insertConversationForUser(Context context, String snippet, int count, int user_id) {
		ensureDatabaseOpen();

		try {
			ContentValues contentValues = new ContentValues();
			byte[] secretKey;
			int isEncryptKey = 0;
			if ((secretKey = AppCompatDelegateImpl.j.d(context)) != null) {
				isEncryptKey = 1;
				snippet = MessageCipher.encrypt(secretKey, snippet);
			}
			contentValues.put("encrypt", isEncryptKey);
			contentValues.put("snippet", snippet);
			contentValues.put("msg_count", count);
			contentValues.put("user_id", user_id);

			return database.insertOrThrow("conversation", null, contentValues);
		} catch (Exception e) {
		}
		return -1;
	}

	/**
	 * Lấy được thread_id của address.
	 * 
	 * @param address
	 *            Số điện thoại để lấy thread_id tương ứng
	 * @return thread_id lấy được. 0 nếu không tìm thấy, -1 nếu có lỗi
	 */

	public int getThreadIdForAddress(String address) {
		ensureDatabaseOpen();
		int thread_id = 0;
		int threadId2 = 0;
		int threadId3 = 0;
		try {
			// Three lookups: an exact match on j.l(address), an exact match on the raw address,
			// and a substring LIKE match. With date descending, the while loops keep the last row,
			// i.e. the oldest message's thread, while cursor3 takes only its first, newest row.
			String sql = "SELECT thread_id FROM sms WHERE address = ? order by date desc";
			String sql2 = "SELECT thread_id FROM sms WHERE address = ? order by date desc ";
			String sql3 = "SELECT thread_id FROM sms WHERE address like ? order by date desc ";
			Cursor cursor = database.rawQuery(sql,
					new String[] { String.valueOf(AppCompatDelegateImpl.j.l(address)) });
			Cursor cursor2 = database.rawQuery(sql2, new String[] { String.valueOf(address) });
			Cursor cursor3 = database.rawQuery(sql3, new String[] { "%" + address + "%" });
			while (cursor.moveToNext()) {
				// Lưu lại cột thứ nhất của sql câu lệnh
				thread_id = cursor.getInt(0);
			}
			while (cursor2.moveToNext()) {
				threadId2 = cursor2.getInt(0);
			}

			// Nếu đọc được
			if (cursor3.moveToNext()) {
				threadId3 = cursor3.getInt(0);
				// For addresses longer than 7 characters, a nonzero newest LIKE match replaces the
				// j.l result whenever it differs from either exact result.
				if (address.length() > 7) {
					if (threadId3 != 0) {
						if (thread_id != threadId3 || threadId2 != threadId3) {
							thread_id = threadId3;
						}
					}
				}
			}
			cursor.close();
			cursor2.close();
			cursor3.close();
			// Net precedence: a raw exact match wins; otherwise, for addresses over 7 characters,
			// the newest nonzero substring match; otherwise the j.l exact match; otherwise 0.
			if (thread_id != 0 && threadId2 != 0) {
				thread_id = threadId2;
			} else if (thread_id == 0 && threadId2 != 0) {
				thread_id = threadId2;
			}

		} catch (Exception e) {
			return -1;
		}

		return thread_id;
	}

	/**
	 * _id is the primary key, so this returns 1 or 0; errors propagate to the caller.
	 */
	public int deleteSms(long _id) {

		ensureDatabaseOpen();

		return database.delete("sms", "_id=?", new String[] { String.valueOf(_id) });
	}

	/**
	 * Any error returns 0, the same result as an empty table.
	 */
	public int getSmsCount() {
		ensureDatabaseOpen();
		int result = 0;
		try {
			Cursor cursor = null;
			String selectQuery = "select count(*) from sms";
			cursor = database.rawQuery(selectQuery, null);
			cursor.moveToFirst();
			result = cursor.getInt(0);
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * Returns null when no row has that id, when buildSmsFromCursor fails, or on error. The cursor
	 * is closed only after the record has been built.
	 */
	public SmsRecord getSmsById(Context context, long smsId) {
		ensureDatabaseOpen();
		Cursor cursor = null;
		try {
			cursor = database.query("sms", smsColumns, "_id=?", new String[] { String.valueOf(smsId) }, null, null,
					null, null);
			if (cursor.moveToFirst()) {
				return buildSmsFromCursor(context, cursor);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;

	}

	/**
	 * Oldest first, ordered by date ascending; an element is null where buildSmsFromCursor failed.
	 * Returns an empty list for an unknown thread and null on a query error.
	 */
	public ArrayList<SmsRecord> getSmsByThread(Context context, int thread_id) {
		ensureDatabaseOpen();
		Cursor cursor = null;
		try {
			cursor = database.query("sms", smsColumns, "thread_id=?", new String[] { String.valueOf(thread_id) }, null,
					null, "date", null);
			ArrayList<SmsRecord> list = new ArrayList<SmsRecord>();
			while (cursor.moveToNext()) {
				SmsRecord record = buildSmsFromCursor(context, cursor);
				list.add(record);
			}
			return list;
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}

	/**
	 * Newest first, paged: limit 20 with offset 40 returns the thread's 41st to 60th newest
	 * messages. Records carry both address forms through buildSmsWithDecodedAddress.
	 */
	public ArrayList<SmsRecord> getSmsPage(Context context, int thread_id, int limit, int offset) {
		ensureDatabaseOpen();
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM sms WHERE thread_id='" + thread_id + "' ORDER BY date DESC LIMIT " + limit
					+ " offset " + offset;
			cursor = database.rawQuery(sql, null);
			ArrayList<SmsRecord> list = new ArrayList<SmsRecord>();
			while (cursor.moveToNext()) {
				SmsRecord record = buildSmsWithDecodedAddress(context, cursor);
				list.add(record);
			}
			return list;
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}

	/**
	 * Builds a record from an imported row and passes user_id (column 7) where the other builders
	 * pass encrypt. Decryption is tried whatever the row's encrypt column says; if it throws or
	 * yields null, the stored body is kept, so both plain and encrypted sources import.
	 */
	public final SmsRecord buildRestoredSms(Context context, Cursor cursor) {
		try {
			int id = cursor.getInt(0);
			int thread_id = cursor.getInt(1);
			String address = cursor.getString(2);
			String address2 = AppCompatDelegateImpl.j.e(context, address);
			long date = cursor.getLong(3);
			int read = cursor.getInt(4);
			int type = cursor.getInt(5);
			String body = cursor.getString(6);
			body.replaceAll("\n", "");
			int user_id = cursor.getInt(7);
			int dataType = cursor.getInt(9);
			int messageStatus = 0;
			try {
				messageStatus = cursor.getInt(10);
			} catch (Exception e) {
				AppRefresher.log("Restore SMS :" + e.getMessage());
			}

			String body2 = body;
			byte[] secretKey = AppCompatDelegateImpl.j.d(context);

			try {
				body2 = MessageCipher.decrypt(secretKey, body);
			} catch (Exception e) {
				e.printStackTrace();
				body2 = null;
			}
			if (body2 == null) {
				body2 = body;
			}

			SmsRecord record = new SmsRecord(id, thread_id, address, address2, date, read, type, body2, user_id,
					dataType, messageStatus);
			return record;
		} catch (Exception e) {
			AppRefresher.log("Restore SMS :" + e.getMessage());
			return null;
		}

	}

}
