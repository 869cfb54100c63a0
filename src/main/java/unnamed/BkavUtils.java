/*
 * Static helpers in several groups. A parcel-reading family built on readSize reads
 * length-prefixed fields and always moves dataPosition to the field's recorded end. Backup
 * routines write database rows as text under a Config folder in external storage, then compress
 * and encrypt the files through ConfigFileManager. Restore routines decompress those files to
 * temporary text, replay the lines into DatabaseAdapter and preferences, and are chained by
 * loadAllConfig. The remaining helpers cover thread and argument checks, bitmap conversion and
 * blur, spanned-text drawing and measuring, storage-volume discovery and an HTTP form POST. Export
 * methods must call initFolder2 first; it creates the folders and removes the previous file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.preference.PreferenceManager;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.MetricAffectingSpan;
import android.text.style.ReplacementSpan;
import android.util.Base64;
import android.view.Display;
import android.view.WindowManager;

import com.braverex.util.view.pattern.PatternView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.StringTokenizer;

import javax.crypto.Cipher;

/**
 * Holds no fields of its own, but exportReportSpam and readReportSpam2 share AppUtils.pendingS:
 * the export writes it as a trailer line and the restore reads it back.
 */
public class BkavUtils {
	/** Verifies that this (execution) is happening on the main thread. */
	public static void checkMainThread(String errorMessage) {
		// A thread that never prepared a Looper has a null myLooper(), so such a background thread
		// also fails this check.
		if (Looper.getMainLooper() != Looper.myLooper()) {
			throw new IllegalStateException(errorMessage);
		}
	}

	/**
	 * Both null, or the same reference, gives true. A null o1 with a non-null o2 gives false
	 * without calling equals, so the method never throws on null.
	 */
	public static boolean objectsEqual(Object o1, Object o2) {
		return o1 == o2 || (o1 != null && o1.equals(o2));
	}

	/**
	 * Verifies that this (execution) is not happening on the main thread.
	 */
	public static void checkNotMainThread(String errorMessage) {
		// Worker threads without a Looper pass this check, since their myLooper() is null and
		// never equals the main looper.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			throw new IllegalStateException(errorMessage);
		}
	}

	/**
	 * Read a byte[] from the parcel at the current dataPosition(). A null array
	 * represented by the size 0 is accepted and here, returning null.
	 */
	public static byte[] readByteArray(Parcel parcel, int i) {
		// The header int i yields the field size, possibly reading an extra size int first. Size 0
		// returns null and consumes no payload. Otherwise the position is forced to start plus
		// size, so the next field is found even if createByteArray consumed fewer bytes than the
		// field occupies.
		int i2 = readSize(parcel, i);
		int dataPosition = parcel.dataPosition();
		if (i2 == 0) {
			return null;
		}
		byte[] bArr = parcel.createByteArray();
		parcel.setDataPosition(dataPosition + i2);
		return bArr;
	}

	/**
	 * Ham giai ma Decrypt chuoi ma hoa
	 * 
	 * @param source
	 *            : chuoi can giai ma
	 * @return chuoi sau khi giai ma
	 */
	public static String decryptRsa(String source) {
		// Returns an empty string on any failure: bad Base64, a key error, a cipher error or a
		// stream error all fall into the catch and yield "".
		String string = "";
		try {
			// The decoded input is processed in fixed 128-byte blocks. Each block is deciphered
			// separately and the outputs are concatenated, so 256 decoded bytes lead to two
			// doFinal calls.
			int byteToDecrypt = 128;
			InputStream input = new ByteArrayInputStream(
					decodeBase64(source));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] byteEncrypted = new byte[byteToDecrypt];
			while (input.read(byteEncrypted, 0, byteEncrypted.length) != -1) {
				// The embedded key text holds line breaks; decodeBase64 uses DEFAULT, which
				// accepts them. The key is decoded, parsed and bound to a new Cipher on every
				// block.
				String PRIVATE_KEY_1024BIT = "MIGqVG8ZRSeDGEw3OVNCZQOQC4PLAEPEcNZLaVTHmrZC0UXds3utUAw9WS2r5YGa"
						+ "\n"
						+ "2OGuTCA17+Z0vyfMLj7MpkKyC1qbS64Z8QHMtjKe81Y0XrTzuubYUxC1dJfDcrWE"
						+ "\n"
						+ "iYqg3fH14vzN+1Mxx8vSIFMbwgqm5g+sD8rd83XxksESLrvQnpEOBtGEenRpQWAu"
						+ "\n" + "AZIi5wBy0g/VEgoNiQIDAQAB";
				byte[] mSinhVien = decodeBase64(PRIVATE_KEY_1024BIT);
				// The key bytes are parsed as an X.509 SubjectPublicKeyInfo structure, so they
				// yield a PublicKey and not a private one.
				X509EncodedKeySpec keySpec = new X509EncodedKeySpec(mSinhVien);
				KeyFactory keyFactory = KeyFactory.getInstance("RSA");
				PublicKey publicKey = keyFactory.generatePublic(keySpec);

				Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				// The cipher runs in DECRYPT_MODE with the public key. PKCS#1 padding is stripped
				// from each block before its plaintext is appended.
				cipher.init(Cipher.DECRYPT_MODE, publicKey);
				out.write(cipher.doFinal(byteEncrypted));
			}
			// ByteArrayOutputStream.toString() decodes the collected bytes with the platform
			// default charset.
			string = out.toString();
			out.flush();
		} catch (Exception e) {
			string = "";
		}
		return string;
	}

	/**
	 * Ham tach chuoi key va value phan cach boi ":"
	 * 
	 * @param string
	 *            chuoi dau vao can phan tich
	 * @return tra ve danh sach cac doi tuong KeyValue2(k:v)
	 */
	public static List<KeyValue2> parsePairs(String string) {
		// StringTokenizer drops empty tokens. Blank lines vanish, "a::b" becomes the pair (a, b),
		// ":a" gives one token and is dropped, and "a:b:c" gives three and is dropped. Only lines
		// with exactly two tokens become KeyValue2 entries, in input order; a null string throws
		// from the tokenizer.
		List<KeyValue2> pairs = new ArrayList<KeyValue2>();
		StringTokenizer stringTokenizer = new StringTokenizer(string, "\n");
		KeyValue2 keyValue;
		while (stringTokenizer.hasMoreElements()) {
			String sLine = stringTokenizer.nextToken();
			StringTokenizer lineTokens = new StringTokenizer(sLine, ":");
			if (lineTokens.countTokens() != 2) {
				keyValue = null;
			} else {
				keyValue = new KeyValue2(lineTokens.nextToken(),
						lineTokens.nextToken());
			}
			if (keyValue != null) {
				pairs.add(keyValue);
			}
		}
		return pairs;
	}

	public static String prefixTag(String tag) {
		return "TransportRuntime." + tag;
	}

	/**
	 * Writes the word list to Config/wol.bmm under the app folder in external storage, one word
	 * per line plus a trailer, then compresses and encrypts that file.
	 */
	public static void exportWordList(Context context) {
		String dir = android.os.Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + "BKAV" + "/";
		String state = Environment.getExternalStorageState();
		// initFolder2 returns false when storage is not mounted, a folder cannot be created, or
		// the old wol.bmm cannot be deleted; nothing is exported in those cases.
		boolean isExsis = initFolder2(context, state, dir, "wol.bmm");
		if (!isExsis) {
			return;
		}
		DatabaseAdapter data = null;
		Cursor mCursor = null;
		PrintWriter pw = null;
		try {
			data = new DatabaseAdapter(context);
			data.openDatabase();
			mCursor = data.getWords();
			// save the word list into the Config folder
			pw = new PrintWriter(new FileWriter(dir + "Config/" + "wol.bmm"));
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					// Only column 0 of each word row is written, so the restore side reads a
					// single value per line.
					pw.println(mCursor.getString(0));
				}
			}
			// The trailer line "maxid:<n>" follows the words. loadAllConfig recognises the prefix
			// and keeps it out of its word count.
			pw.println("maxid:"
					+ AppPreferences.getInstance(context).getMaxRuleUpdated(0));
			pw.flush();
			// The plain file is written and flushed before compressAndEncrypt runs on it; the two
			// null arguments leave the remaining choices to ConfigFileManager.
			ConfigFileManager.compressAndEncrypt(context, dir + "Config/" + "wol.bmm", null, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception ex) {
		} finally {
			if (data != null)
				data.close();
			if (pw != null)
				pw.close();
			if (mCursor != null)
				mCursor.close();
		}

	}

	/**
	 * Checks that the given object was read from the parcel.
	 */
	public static void checkParcelEnd(Parcel parcel, int i) {
		// i is the end position returned by readObjectHeader. Reading must stop exactly there, so
		// stopping short or reading past it both throw ParcelException.
		if (parcel.dataPosition() != i) {
			throw new ParcelException(("Overread allowed size end=" + i),
					parcel);
		}
	}

	/**
	 * Read a Boolean object from the parcel.
	 */
	public static boolean readBoolean(Parcel parcel, int i) {
		// The field must be exactly 4 bytes long; any non-zero int reads as true.
		checkParcelSize(parcel, i, 4);
		return parcel.readInt() != 0;
	}

	/**
	 * Read a float from the parcel at the current dataPosition().
	 */
	public static float readFloat(Parcel parcel, int i) {
		// The field's recorded size must be 4, the width of a float, before the float is read.
		checkParcelSize(parcel, i, 4);
		return parcel.readFloat();
	}

	/**
	 * Read an IBinder from the parcel at the current dataPosition().
	 */
	public static IBinder readIBinder(Parcel parcel, int i) {
		// IBinder fields follow the same null-on-zero-size and jump-to-end pattern as the other
		// object readers.
		int i2 = readSize(parcel, i);
		int dataPosition = parcel.dataPosition();
		if (i2 == 0) {
			return null;
		}
		IBinder iBinder = null;
		iBinder = parcel.readStrongBinder();
		parcel.setDataPosition(dataPosition + i2);
		return iBinder;
	}

	/**
	 * Read an integer value from the parcel at the current dataPosition().
	 */
	public static int readInt(Parcel parcel, int i) {
		// Rejects a field whose recorded size is not 4, so a mismatched layout fails with
		// ParcelException and is not misread.
		checkParcelSize(parcel, i, 4);
		return parcel.readInt();
	}

	/**
	 * Read an Integer object from the parcel at the current dataPosition().
	 */
	public static Integer readIntegerObject(Parcel parcel, int i) {
		// Size 0 means a null Integer. Any non-zero size must equal 4, otherwise checkExpectedSize
		// throws.
		int readSize = readSize(parcel, i);
		if (readSize == 0) {
			return null;
		} else {
			checkExpectedSize(parcel, readSize, 4);
			return Integer.valueOf(parcel.readInt());
		}
	}

	/**
	 * Read a long integer value from the parcel at the current dataPosition().
	 */
	public static long readLong(Parcel parcel, int i) {
		// A long occupies 8 bytes, so the recorded size must be 8.
		checkParcelSize(parcel, i, 8);
		return parcel.readLong();
	}

	/**
	 * Checks that the expected size in the parcel at the dataPosition matches
	 * the actual size wrote into the parcel.
	 */
	public static void checkExpectedSize(Parcel parcel, int i, int i2) {
		// i is the actual size and i2 the expected one. For an actual 8 and expected 4 the message
		// reads "Expected size 4 got 8 (0x8)"; the builder capacity is only a starting hint.
		if (i != i2) {
			String hexString = Integer.toHexString(i);
			StringBuilder stringBuilder = new StringBuilder(
					(hexString.length() + 46));
			stringBuilder.append("Expected size ");
			stringBuilder.append(i2);
			stringBuilder.append(" got ");
			stringBuilder.append(i);
			stringBuilder.append(" (0x");
			stringBuilder.append(hexString);
			stringBuilder.append(")");
			throw new ParcelException(stringBuilder.toString(), parcel);
		}
	}

	/**
	 * Read and return the size of a parcelable from the parcel at the current
	 * dataPosition().
	 */
	public static int readSize(Parcel parcel, int i) {
		// The upper 16 bits of the header hold the size unless they are all ones. Header
		// 0x00080003 gives size 8 and reads nothing more. Header 0xFFFF0003 makes the next int the
		// size, moving the position 4 bytes forward. The low 16 bits are ignored here.
		if ((i & 0xFFFF0000) != 0xFFFF0000) {
			return (i >> 16) & 65535;
		}
		return parcel.readInt();
	}

	/**
	 * Skip the field at the current dataPosition.
	 */
	public static void skipField(Parcel parcel, int i) {
		// In the long form readSize has already consumed the size int, so the skip is measured
		// from just after it, which is where the payload starts.
		parcel.setDataPosition(parcel.dataPosition() + readSize(parcel, i));
	}

	/**
	 * Wraps the given object into a ValueWrapper.
	 * 
	 * @param obj
	 *            gan obj vao ValueWrapper
	 * @return tra ve ValueWrapper
	 */
	public static ValueWrapper wrap(Object obj) {
		// The second ValueWrapper argument is always null from this helper.
		return new ValueWrapper(obj, null);
	}

	/**
	 * Size 0 returns null. A non-zero size lets createStringArray read the array, and the position
	 * then jumps to start plus size.
	 */
	public static String[] readStringArray(Parcel parcel, int i) {
		int size = readSize(parcel, i);
		int dataPosition = parcel.dataPosition();
		if (size == 0) {
			return null;
		}
		String[] strings = parcel.createStringArray();
		parcel.setDataPosition(dataPosition + size);
		return strings;
	}

	/**
	 * stringOne must be equal in length to stringTwo or one character longer. For example, "abc"
	 * and "de" give "adbec", "ab" and "cd" give "acbd", and "ab" and "cde" throw. Null inputs
	 * throw NullPointerException from length().
	 */
	public static String interleave(String stringOne, String stringTwo) {
		if ((stringOne.length() - stringTwo.length()) >= 0
				&& (stringOne.length() - stringTwo.length()) <= 1) {
			StringBuilder interleavedString = new StringBuilder(
					(stringOne.length() + stringTwo.length()));
			// Each step takes one character from stringOne, then one from stringTwo while it still
			// has one, so a longer stringOne contributes the final character.
			for (int counter = 0; counter < stringOne.length(); counter++) {
				interleavedString.append(stringOne.charAt(counter));
				if (stringTwo.length() > counter) {
					interleavedString.append(stringTwo.charAt(counter));
				}
			}
			return interleavedString.toString();
		}
		throw new IllegalArgumentException("Invalid input received");
	}

	/**
	 * Checks whether a given string is null or empty . If it is empty or null a
	 * IllegalArgumentException is thrown , otherwise the given string is
	 * returned.
	 * 
	 * @param string
	 *            String that needs to be checked
	 * @return The given String
	 * @throws IllegalArgumentException
	 *             If given String is empty or null.
	 */
	public static String requireNonEmpty(final String string) {
		// TextUtils.isEmpty is true for both null and zero length, so either case throws.
		if (TextUtils.isEmpty(string)) {
			throw new IllegalArgumentException("Given String is empty or null");
		}
		return string;
	}

	/**
	 * Read a generic Bundle object from the current dataPosition() of the
	 * parcel. This requires that the object written into the parcel is a raw
	 * Bundle written with writeBundle().
	 */
	public static Bundle readBundle(Parcel parcel, int i) {
		// Reads a length-prefixed Bundle: null when the recorded size is 0, and afterwards the
		// position is set to the field end.
		int i2 = readSize(parcel, i);
		int dataPosition = parcel.dataPosition();
		if (i2 == 0) {
			return null;
		}
		Bundle bundle = null;
		bundle = parcel.readBundle();
		parcel.setDataPosition(dataPosition + i2);
		return bundle;
	}

	public static byte[] decodeBase64(String s) {
		int base64Options = android.util.Base64.DEFAULT;
		// Base64.decode throws IllegalArgumentException on malformed input; decryptRsa catches it
		// and returns an empty string.
		return Base64.decode(s, base64Options);
	}

	/**
	 * Restores time-block rules from Config/tl.bmm, which is decompressed to a temporary text
	 * file, replayed into the database and then deleted.
	 */
	public static void readTimeList2(Context context) {
		String dir = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + "BKAV" + "/";
		String state = Environment.getExternalStorageState();
		// When storage is mounted and the file is missing, nothing is restored. When storage is
		// not mounted, dir stays without "Config/", and the decompress call below works on that
		// path instead.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			dir = dir + "Config/";
			File configBuffer = new File(dir + "tl" + ".bmm");
			boolean folderExsis = configBuffer.exists();
			if (!folderExsis) {
				return;
			}

		}

		DatabaseAdapter data = null;
		try {
			String fileDecompress = dir + "TimeListDecompress.txt";
			int resultDecompress = ConfigFileManager.decompress(context, dir + "tl" + ".bmm", fileDecompress, null);
			// A result of -1 from decompress means no usable text, and the method returns before
			// the database is opened.
			if (resultDecompress == -1) {
				return;
			}

			BufferedReader br = new BufferedReader(
					new FileReader(fileDecompress));
			String makeNum = "";
			int tFrom = 0, tTo = 0, type = 0, kind = 0;
			String strLine;
			int i = 0;
			int numberRule = 0;
			data = new DatabaseAdapter(context);
			data.openDatabase();

			// Records are five consecutive lines: number text, from, to, type and kind. Ten lines
			// give two records; seven lines give one record, and the two trailing lines are
			// ignored.
			while ((strLine = br.readLine()) != null) {

				switch (i % 5) {
				case 0:
					makeNum = strLine;
					break;

				case 1:
					// A non-numeric line here throws NumberFormatException. It is not caught in
					// this method and leaves after the finally block closes the database.
					tFrom = Integer.parseInt(strLine);
					break;

				case 2:
					tTo = Integer.parseInt(strLine);
					break;

				case 3:
					type = Integer.parseInt(strLine);
					break;
				case 4:
					kind = Integer.parseInt(strLine);
					break;
				}

				// A record is written only after its fifth line arrives, so the five locals always
				// hold a complete record at that point.
				if (i % 5 == 4) {
					data.addTimesBlock(makeNum, tFrom, tTo, type, kind);
					numberRule++;
				}
				i++;
			}

			// file is decompressed is not necessary
			File f = new File(fileDecompress);
			// The temporary text is deleted after parsing; a failed delete is logged only when
			// build logging is enabled.
			boolean rs = f.delete();
			if (!rs && AppPreferences.getInstance(context).isBuildLog(false))
				AppUtils.writeLog("LOG::BackupConfig::readTimeList()::f.delete() failed");

			AppPreferences sharedPrefs = AppPreferences.getInstance(context);
			// Stores the number of restored records under "numberrule".
			sharedPrefs.putInt("numberrule", numberRule);

			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (data != null)
				data.close();
		}
	}

	/**
	 * Export xuat ra danh sach cuoc goi
	 * 
	 * @param context
	 */
	public static void exportSelectionList(Context context) {
		// Writes column 0 of every call rule, one per line, to Config/sel.bmm, which
		// readServerBlackList2 later reads back line by line.
		String dir = android.os.Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + "BKAV" + "/";
		String state = Environment.getExternalStorageState();
		boolean isExsis = initFolder2(context, state, dir, "sel.bmm");
		if (!isExsis) {
			return;
		}
		DatabaseAdapter data = null;
		Cursor mCursor = null;
		PrintWriter pw = null;

		try {
			data = new DatabaseAdapter(context);
			data.openDatabase();
			mCursor = data.getCallRules();

			pw = new PrintWriter(new FileWriter(dir + "Config/" + "sel.bmm"));
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					pw.println(mCursor.getString(0));
				}
			}
			pw.flush();

			File file = new File(dir + "Config/" + "sel.bmm");
			boolean isExits = file.exists();
			// Compresses only if the file exists after writing, using the application context and
			// not the caller's.
			if (isExits) {
				ConfigFileManager.compressAndEncrypt(context.getApplicationContext(), dir + "Config/" + "sel.bmm", null,
						null);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception ex) {
		} finally {
			if (data != null)
				data.close();
			if (pw != null)
				pw.close();
			if (mCursor != null)
				mCursor.close();
		}
	}

	/**
	 * Ensures the truth of an expression involving the state of the calling
	 * instance, but not involving any parameters to the calling method.
	 * 
	 * @param expression
	 *            a boolean expression
	 * @throws IllegalStateException
	 *             if {@code expression} is false
	 */
	public static void checkState(boolean expression) {
		if (!expression) {
			throw new IllegalStateException();
		}
	}

	/**
	 * Read a typed ArrayList from a Parcel. The string will be read from the
	 * parcel at the current dataPosition(), using the given creator to
	 * re-create each element and set that as the new dataPosition.
	 */
	public static <T> ArrayList<T> readTypedArrayList(Parcel parcel, int i,
			final Parcelable.Creator<T> parcelable) {
		// Size 0 returns null. Otherwise the creator rebuilds each element and the position jumps
		// to the recorded end.
		int readSize = readSize(parcel, i);
		int dataPosition = parcel.dataPosition();
		if (readSize == 0) {
			return null;
		} else {
			ArrayList<T> createTypedArrayList = parcel
					.createTypedArrayList(parcelable);
			parcel.setDataPosition(dataPosition + readSize);
			return createTypedArrayList;
		}
	}

	/**
	 * Checks that index is a valid element index of a list of the given size.
	 */
	public static int checkElementIndex(int index, int size) {
		// The valid range is 0 to size - 1, so size 0 rejects every index. The index is returned
		// so the check can be used inline.
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException("index " + index + ", size " + size);
		}
		return index;
	}

	/**
	 * Checks the given boolean is true.
	 */
	public static void checkStateMsg(boolean x, Object msg) {
		if (!x) {
			// String.valueOf turns a null msg into the text "null" and does not throw.
			throw new IllegalStateException(String.valueOf(msg));
		}
	}

	/**
	 * Read the BigInteger value from the parcel at the current dataPosition().
	 */
	public static BigInteger readBigInteger(Parcel parcel, int i) {
		// The byte array is read as a big-endian two's-complement value by BigInteger. A
		// zero-length array makes the BigInteger constructor throw NumberFormatException.
		int i2 = readSize(parcel, i);
		int dataPosition = parcel.dataPosition();
		if (i2 == 0) {
			return null;
		}
		byte[] bArr = parcel.createByteArray();
		parcel.setDataPosition(dataPosition + i2);
		return new BigInteger(bArr);
	}

	/**
	 * Read a string value from the parcel at the current dataPosition().
	 */
	public static String readString(Parcel parcel, int i) {
		// Size 0 returns null. After readString the position is moved to start plus size, so
		// padding does not shift the next field.
		int size = readSize(parcel, i);
		int dataPosition = parcel.dataPosition();
		if (size == 0) {
			return null;
		}
		String string = parcel.readString();
		parcel.setDataPosition(dataPosition + size);
		return string;
	}

	/**
	 * Asserts that an object reference is not null. Use this method to enforce
	 * an invariant in code.
	 * 
	 * @throws NullPointerException
	 *             if reference is null
	 * @return the reference for use
	 */
	public static <T> T requireNonNull(final T reference) {
		// Returns the reference itself so the check can wrap an expression inline.
		if (reference == null) {
			throw new NullPointerException("null reference");
		}
		return reference;
	}

	/**
	 * Restores call rules from Config/sel.bmm, the file exportSelectionList writes. Each non-empty
	 * line becomes one rule, and blank lines are skipped.
	 */
	public static void readServerBlackList2(Context context) {

		String dir = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + "BKAV" + "/";
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			dir = dir + "Config/";
			File configBuffer = new File(dir + "sel" + ".bmm");
			boolean folderExsis = configBuffer.exists();
			if (!folderExsis) {
				return;
			}

		}
		DatabaseAdapter data = null;
		try {

			String fileDecompress = dir + "ServerBlackListDecompress.txt";
			int resultDecompress = ConfigFileManager.decompress(context, dir + "sel" + ".bmm", fileDecompress, null);
			// If decompress returns -1 the method returns; the finally block still runs, but no
			// database has been opened yet.
			if (resultDecompress == -1) {
				return;
			}

			BufferedReader br = new BufferedReader(
					new FileReader(fileDecompress));

			String strLine;

			data = new DatabaseAdapter(context);
			data.openDatabase();
			while ((strLine = br.readLine()) != null) {
				if (strLine.length() > 0)
					data.addCallRule(strLine);
			}

			// file is decompressed is not necessary
			File f = new File(fileDecompress);
			boolean mReturn = f.delete();
			if (!mReturn && AppPreferences.getInstance(context).isBuildLog(false))
				AppUtils.writeLog("LOG::BackupConfig::readServerBlackList()::f.delete() failed");

			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception ex) {
		} finally {
			if (data != null)
				data.close();
		}
	}

	/**
	 * Reads and validates the object header from the parcel and returns the
	 * position where the object ends.
	 */
	public static int readObjectHeader(Parcel parcel) {
		// Reads the object header, checks its low 16 bits against the fixed value 20293, and
		// returns the absolute end position. For a position of 100 after the header, size 40 and
		// dataSize 200, it returns 140, which checkParcelEnd later expects.
		int readInt = parcel.readInt();
		int readSize = readSize(parcel, readInt);
		int dataPosition = parcel.dataPosition();
		if ((0xFFFF & readInt) == 20293) {
			int endPosition = readSize + dataPosition;
			// endPosition < dataPosition catches an int sum that wrapped negative because of a
			// large long-form size; an end beyond dataSize is rejected as well.
			if (endPosition < dataPosition
					|| endPosition > parcel.dataSize()) {
				throw new ParcelException(("Size read is invalid start="
						+ dataPosition + " end=" + endPosition), parcel);
			}
			return endPosition;
		}
		String str = "Expected object header. Got 0x";
		String valueOf = String.valueOf(Integer.toHexString(readInt));
		throw new ParcelException(valueOf.length() != 0 ? str.concat(valueOf)
				: new String(str), parcel);
	}

	/**
	 * Writes spam reports to Config/ReportSpam.bmm as "makeType;nhcType;date;number" lines taken
	 * from cursor columns 1 to 4, followed by a "NumberNotPrevent:" trailer, then compresses and
	 * encrypts the file.
	 */
	public static void exportReportSpam(Context context) {
		String dir = android.os.Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + "BKAV" + "/";
		String state = Environment.getExternalStorageState();
		boolean isExsis = initFolder2(context, state, dir, "ReportSpam.bmm");
		if (!isExsis) {
			return;
		}
		DatabaseAdapter data = null;
		Cursor mCursor = null;
		PrintWriter pw = null;

		try {
			data = new DatabaseAdapter(context);
			data.openDatabase();
			mCursor = data.getReports();
			pw = new PrintWriter(new FileWriter(dir + "Config/" + "ReportSpam.bmm"));
			if (mCursor != null && mCursor.getCount() > 0) {
				while (mCursor.moveToNext()) {
					pw.println(mCursor.getInt(1) + ";" + mCursor.getInt(2) + ";" + mCursor.getLong(3) + ";"
							+ mCursor.getString(4));
				}
			}
			// The trailer carries AppUtils.pendingS, which readReportSpam2 restores.
			pw.println("NumberNotPrevent:" + AppUtils.pendingS);
			pw.flush();
			// The writer is closed before compressAndEncrypt reads the file, so all text is on
			// disk. The second close in finally has no effect on an already closed PrintWriter.
			pw.close();
			ConfigFileManager.compressAndEncrypt(context, dir + "Config/" + "ReportSpam.bmm", null, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (data != null)
				data.close();
			if (pw != null)
				pw.close();
			if (mCursor != null)
				mCursor.close();
		}
	}

	/**
	 * Returns the Base64 encoded SHA-1 hash of the given pattern.
	 *
	 * @param patternList the pattern cells
	 */
	public static String hashPatternList(List<PatternView.Cell> patternList) {
		// Each cell becomes one byte through toPatternBytes, then the bytes are hashed with SHA-1.
		// The 20-byte digest encodes to 28 Base64 characters with no line breaks.
		byte[] hash = null;
		byte[] code = toPatternBytes(patternList);
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			hash = md.digest(code);
		} catch (NoSuchAlgorithmException e) {
			// The checked NoSuchAlgorithmException is rethrown unchecked, so callers need no try
			// block.
			throw new RuntimeException(e);
		}
		return Base64.encodeToString(hash, Base64.NO_WRAP);
	}

	/**
	 * Restores whitelist entries from Config/wl.bmm as three-line records: number, keyword and
	 * type.
	 */
	public static void readWhiteList2(Context context) {

		String dir = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + "BKAV" + "/";
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			dir = dir + "Config/";
			File configBuffer = new File(dir + "wl" + ".bmm");
			boolean folderExsis = configBuffer.exists();
			if (!folderExsis) {
				return;
			}
		}
		DatabaseAdapter data = null;
		try {
			String fileDecompress = dir + "WhiteListDecompress.txt";
			int resultDecompress = ConfigFileManager.decompress(context, dir + "wl" + ".bmm", fileDecompress, null);
			if (resultDecompress == -1) {
				return;
			}
			BufferedReader br = new BufferedReader(new FileReader(fileDecompress));
			String makeNum = "";// "03",keyword
			String onlyNumber = "";// "03"
			String keyWord = null;
			int typeNHC = 0;
			String strLine;
			int i = 0;
			int numberWhitelist = 0;
			data = new DatabaseAdapter(context);
			data.openDatabase();
			while ((strLine = br.readLine()) != null) {
				switch (i % 3) {
				case 0:
					makeNum = strLine;
					// onlyNumber receives the same line as makeNum and is the value stored.
					onlyNumber = makeNum;
					break;

				case 1:
					keyWord = strLine;
					break;

				case 2:
					// A non-numeric type line throws NumberFormatException, which escapes this
					// method because only file and I/O exceptions are caught.
					typeNHC = Integer.parseInt(strLine);
					break;
				}

				// An entry is added after its third line. Eight lines give two entries; the last
				// two lines are ignored.
				if (i % 3 == 2) { // add to database
					data.addNHCWhitelist(onlyNumber, keyWord, typeNHC);
					numberWhitelist++;
				}
				i++;
			}

			// file is decompressed is not necessary
			File f = new File(fileDecompress);
			boolean mReturn = f.delete();
			if (!mReturn && AppPreferences.getInstance(context).isBuildLog(false))
				AppUtils.writeLog("LOG::BackupConfig::readWhiteList()::f.delete() failed");

			AppPreferences sharedPrefs = AppPreferences.getInstance(context);
			// Stores the restored entry count under "number_whitelist".
			sharedPrefs.putInt("number_whitelist", numberWhitelist);
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (data != null)
				data.close();
		}

	}

	/**
	 * Verifies that a String or object reference is not {@code null} or empty .
	 * If it true an IllegalArgumentException is thrown with the given error
	 * message, otherwise the given string is returned.
	 * 
	 * @param string
	 *            String that needs to be checked
	 * @param errorMessage
	 *            The error message if the given string is empty or null.
	 * @return The given String
	 * @throws IllegalArgumentException
	 *             If inputList is empty or null.
	 */
	public static String requireNonEmptyMsg(final String string,
			final Object errorMessage) {
		if (TextUtils.isEmpty(string)) {
			throw new IllegalArgumentException(String.valueOf(errorMessage));
		}
		return string;
	}

	/**
	 * Tao bitmap vua voi man hinh
	 *
	 * @param context
	 *            context cua mot activity
	 *
	 * @param attach
	 *            drawable can tao bitmap
	 * @return bitmap tao duoc hoac null neu co loi
	 */
	public static Bitmap drawableToScreenBitmap(Context context,
			Drawable attach) {
		try {
			// Scales the drawable's bitmap down by a power of two toward one twentieth of the
			// display size in each dimension. Any exception, including a null drawable, yields
			// null.
			Bitmap source = drawableToBitmap(attach);
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int minWidth = display.getWidth() / 20;
			int minHeight = display.getHeight() / 20;
			final int imageWidth = source.getWidth();
			final int imageHeight = source.getHeight();
			int inSampleSize = 1;
			if (imageHeight > minHeight || imageWidth > minWidth) {
				final int halfHeight = imageHeight / 2;
				final int halfWidth = imageWidth / 2;
				// Doubles the factor while both halved dimensions still reach the minimum. For a
				// 1080x1920 display (minimum 54x96) and a 1000x1000 image, the halves are 500 and
				// the factor goes 1, 2, 4, 8 and stops because 500/8 = 62 < 96, giving 125x125.
				while ((halfHeight / inSampleSize) >= minHeight && (halfWidth / inSampleSize) >= minWidth) {
					inSampleSize *= 2;
				}
			}
			if (inSampleSize == 1) {
				// With no scaling, a mutable ARGB_8888 copy is returned so the result never shares
				// the drawable's own bitmap, which drawableToBitmap may return directly.
				Bitmap ret = source.copy(Bitmap.Config.ARGB_8888, true);
				return ret;
			}
			// Filtering is off (false), so the downscale samples pixels without smoothing.
			Bitmap ret = Bitmap.createScaledBitmap( source , source.getWidth() / inSampleSize, source.getHeight() / inSampleSize, false) ;
			return ret;
		}catch (Exception e){
		}
		return null;
	}

	/**
	 * Checks that the specified object reference is not null and throws a
	 * customized {@link NullPointerException} if it is.
	 *
	 * @param obj
	 *            the value to check.
	 * @param message
	 *            exception message.
	 * @throws NullPointerException
	 *             if value is {@code null}.
	 */
	public static <T> T requireNonNullMsg(T obj, Object message) {
		// String.valueOf makes a null message read "null" in the exception.
		if (obj == null) {
			throw new NullPointerException(String.valueOf(message));
		}
		return obj;
	}

	/**
	 * Checks that the size recorded in the parcel at the dataPosition matches
	 * the expected size.
	 */
	public static void checkParcelSize(Parcel parcel, int itemSize,
			int expectSize) {
		// readSize may consume a size int, so this must run exactly at the field's data start; a
		// mismatch throws with the actual size in decimal and hex.
		int readSize = readSize(parcel, itemSize);
		if (readSize != expectSize) {
			String hexString = Integer.toHexString(readSize);
			StringBuilder stringBuilder = new StringBuilder(
					(hexString.length() + 46));
			stringBuilder.append("Expected size ");
			stringBuilder.append(expectSize);
			stringBuilder.append(" got ");
			stringBuilder.append(readSize);
			stringBuilder.append(" (0x");
			stringBuilder.append(hexString);
			stringBuilder.append(")");
			throw new ParcelException(stringBuilder.toString(), parcel);
		}
	}

	
	/**
	 * Sends params as an application/x-www-form-urlencoded body with POST and returns the response
	 * body as text, or throws HttpStatusException for status 400 and above.
	 */
	public static String postForm(String url, Map<String, String> params) throws IOException {
        String urlParameters = "";

        for (String key : params.keySet()) {
            // Every pair gets a leading '&' and the first character is cut afterwards. {a="1 2",
            // b="x"} becomes "a=1+2&b=x", in the map's iteration order. An empty map leaves "",
            // and substring(1) then throws StringIndexOutOfBoundsException.
            urlParameters += "&";
            urlParameters += URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(params.get(key), "UTF-8");
        }

        urlParameters = urlParameters.substring(1);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");

            // The body is already ASCII after URL encoding, so the writer's default charset does
            // not alter it. The writer is closed before getResponseCode so the request is
            // complete.
            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
            writer.write(urlParameters);
            writer.flush();
            writer.close();

            int code = connection.getResponseCode();
            if (code >= 400) {
                InputStream errIn = connection.getErrorStream();
                try {
                    // The error stream may be null, in which case the exception carries an empty
                    // body.
                    String response = errIn != null ? readStream(errIn) : "";
                    throw new HttpStatusException(code, response);
                } finally {
                    if (errIn != null)
                        errIn.close();
                }
            } else {
                InputStream in = connection.getInputStream();
                try {
                    return readStream(in);
                } finally {
                    in.close();
                }
            }

        } finally {
            // disconnect runs on success, on the HTTP error throw and on any I/O failure.
            connection.disconnect();
        }
    }
	
	
	/**
	 * Read a List<String> from a Parcel. The list string will be read from the parcel at the current dataPosition()
	 * and set that as the new dataPosition.
	 */
	public static ArrayList<String> readStringList(Parcel parcel, int i) {
		// Size 0 gives null. Otherwise the list is built and the position jumps to the recorded
		// end.
		ArrayList<String> arrayList = null;
		int readSize = readSize(parcel, i);
		int dataPosition = parcel.dataPosition();
		if (readSize == 0) {
			arrayList = null;
		} else {
			arrayList = parcel.createStringArrayList();
			parcel.setDataPosition(dataPosition + readSize);
		}
		return arrayList;
	}

	/**
	 * Read a typed object from a Parcel. The typed object will be read from the parcel at the current dataPosition(),
	 * using the given creator to re-create and set that as the new dataPosition.
	 */
	public static <T> T[] readTypedArray(Parcel parcel, int i, Parcelable.Creator<T> creator) {
		// Same contract as readTypedArrayList, but creator.newArray supplies the array type.
		int size = readSize(parcel, i);
		int dataPosition = parcel.dataPosition();
		if (size == 0) {
			return null;
		}
		T[] createTypedArray = parcel.createTypedArray(creator);
		parcel.setDataPosition(dataPosition + size);
		return createTypedArray;
	}

	/**
	 * Restores the backed-up spam reports into the database.
	 * @param context
	 */
	public static void readReportSpam2(Context context) {
		// Replays the lines written by exportReportSpam, adding at most 100 reports, and restores
		// AppUtils.pendingS from the trailer line.
		DatabaseAdapter data = null;
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "BKAV" + "/";
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			dir = dir + "Config/";
			File configBuffer = new File(dir + "ReportSpam" + ".bmm");
			boolean folderExsis = configBuffer.exists();
			if (!folderExsis) {
				return;
			}
		}
		try {
			String fileDecompress = dir + "ReportSpamDecompress.txt";
			int resultDecompress = ConfigFileManager.decompress(context, dir + "ReportSpam" + ".bmm", fileDecompress, null);
			if (resultDecompress == -1) {
				return;
			}
			BufferedReader br = new BufferedReader(new FileReader(fileDecompress));
			String strLine;
			data = new DatabaseAdapter(context);
			data.openDatabase();
			int i = 0;
			int makeType = -1;
			int nhcType = -1;
			long dateReport = 0;
			// The loop also stops once 100 reports have been added, so any later lines are not
			// read.
			while ((strLine = br.readLine()) != null && i < 100) {
				if (strLine.length() > 0) {
					// A bad number after the prefix is ignored and pendingS keeps its current
					// value.
					if (strLine.startsWith("NumberNotPrevent:"))
						try {
							String value = strLine.substring("NumberNotPrevent:".length());
							AppUtils.pendingS = Integer.parseInt(value);
						} catch (Exception e) {
						}
					else {
						// The first two ';'-separated fields are required; lines with fewer
						// separators are skipped and not counted. "1;2;1500;0901" gives makeType
						// 1, nhcType 2, date 1500 and number "0901".
						int startIndex = 0;
						int endIndex = strLine.indexOf(';', startIndex);
						if (endIndex != -1) {
							String makeTypeS = strLine.substring(startIndex, endIndex);
							makeType = Integer.parseInt(makeTypeS);
							startIndex = endIndex + 1;
							endIndex = strLine.indexOf(';', startIndex);
							if (endIndex != -1) {
								String nhcTypeS = strLine.substring(startIndex, endIndex);
								nhcType = Integer.parseInt(nhcTypeS);
								startIndex = endIndex + 1;
								endIndex = strLine.indexOf(';', startIndex);
								String number;
								if (endIndex != -1) {
									String dateReportS = strLine.substring(startIndex, endIndex);
									dateReport = Long.parseLong(dateReportS);
									startIndex = endIndex + 1;
									number = strLine.substring(startIndex, strLine.length());
								} else {
									// Without a third ';' the number is empty and dateReport keeps
									// the previous record's value, or 0 for the first record.
									number = "";
								}
								i++;
								data.addReport(makeType, nhcType, dateReport, number);
							}
						}
					}
				}
			}
			// When the loop stopped at the 100-report cap, clearReports runs on the database after
			// those adds.
			if (i > 99)
				data.clearReports();

			// file is decompressed is not necessary
			File f = new File(fileDecompress);
			boolean mReturn = f.delete();

			if (!mReturn && AppPreferences.getInstance(context).isBuildLog(false))
				AppUtils.writeLog("LOG::BackupConfig::readReportSpam()::f.delete() failed");

			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception ex) {
		} finally {
			if (data != null)
				data.close();
		}
	}

	/**
	 * Read a parcel from a Parcel. The parcel will be read from the parcel at
	 * the current dataPosition().
	 */
	public static Parcel readParcel(Parcel parcel, int i) {
		// Copies size bytes starting at the payload into a fresh Parcel taken from
		// Parcel.obtain(), then moves the source past the field. The returned parcel belongs to
		// the caller.
		int size = readSize(parcel, i);
		int dataPosition = parcel.dataPosition();
		if (size == 0) {
			return null;
		} else {
			Parcel obtain = Parcel.obtain();
			obtain.appendFrom(parcel, dataPosition, size);
			parcel.setDataPosition(dataPosition + size);
			return obtain;
		}
	}

	public static String encodeBase64(byte[] input) {
		int base64Options = android.util.Base64.NO_WRAP;
		// NO_WRAP keeps the output on one line with no trailing newline.
		return Base64.encodeToString(input, base64Options);
	}

	public static void logFormat(String tag, String message, Object arg) {
		tag = prefixTag(tag);
		message = String.format(message, arg);
	}

	public static byte[] toPatternBytes(List<PatternView.Cell> patternList) {
		byte[] result = new byte[patternList.size()];
		for (int i = 0; i < result.length; i++) {
			PatternView.Cell cell = patternList.get(i);
			// row * 3 + column numbers a three-by-three grid from 0 to 8; row 2, column 1 gives 7.
			// The cell order is kept, so the same cells in a different order give different bytes
			// and a different hash.
			result[i] = (byte) (cell.row * 3 + cell.column);
		}
		return result;
	}

	/**
	 * Ensures the truth of an expression involving one or more parameters to
	 * the calling method.
	 * 
	 * @param expression
	 *            a boolean expression
	 * @throws IllegalArgumentException
	 *             if {@code expression} is false
	 */
	public static void checkArgumentMsg(boolean expression, Object errorMessage) {
		if (!expression) {
			// A null errorMessage becomes the text "null".
			throw new IllegalArgumentException(String.valueOf(errorMessage));
		}
	}

	/**
	 * Ensures the truth of an expression involving one or more parameters to
	 * the calling method.
	 * 
	 * @param expression
	 *            a boolean expression
	 * @throws IllegalArgumentException
	 *             if {@code expression} is false
	 */
	public static void checkArgument(boolean expression) {
		if (!expression) {
			throw new IllegalArgumentException();
		}
	}

	public static void logError(String tag, String message, Throwable tr) {
		tag = prefixTag(tag);
	}

	/**
	 * Verifies that the given handler is called on the looper thread.
	 */
	public static void checkHandlerThread(Handler handler) {
		// Compares the current thread's looper with the handler's own looper, so a thread without
		// a Looper always fails.
		if (Looper.myLooper() != handler.getLooper()) {
			throw new IllegalStateException(
					"Must be called on the handler thread");
		}
	}

	/**
	 * Appends "\n" after every line, including the last. An input of "a\r\nb" returns "a\nb\n".
	 * The stream is decoded with the default charset and is not closed here, so callers close it.
	 */
	public static String readStream(InputStream is) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String result = "";
        StringBuffer sb = new StringBuffer();
        String line = br.readLine();
        while (line != null) {
            sb.append(line + "\n");
            line = br.readLine();
        }
        result = sb.toString();

        return result;
	}

	/**
	 * Read the BigDecimal value from the parcel at the current dataPosition().
	 * The encoding is simply the unscaled value of the decimal encoded as a
	 * BigInteger followed by a 32 bit integer of scale.
	 */
	public static BigDecimal readBigDecimal(Parcel parcel, int i) {
		// The unscaled value comes as a byte array and is followed by a 32-bit scale. Bytes
		// encoding 12345 with scale 2 give 123.45. The position then jumps to the field end.
		int readSize = readSize(parcel, i);
		int dataPosition = parcel.dataPosition();
		if (readSize == 0) {
			return null;
		}
		byte[] bArr = parcel.createByteArray();
		int readInt = parcel.readInt();
		parcel.setDataPosition(dataPosition + readSize);
		return new BigDecimal(new BigInteger(bArr), readInt);
	}
	
	/*
	 * Ham lam mo background
	 * @param context
	 * 
	 * @param attach
	 * 
	 * @return
	 */
	public static Bitmap blurDrawable(Context context, Drawable attach) {
		// Blurs a downscaled copy of the drawable with RenderScript's intrinsic blur. Any failure,
		// including a null result from drawableToScreenBitmap, ends in the catch and returns null.
		try {
			Bitmap buf = drawableToScreenBitmap(context, attach);
			Bitmap screenBitmap = Bitmap.createBitmap(buf);
			// ScriptIntrinsicBlur accepts radii above 0 and up to 25; this fixed radius sits
			// inside that range.
			final float radius = 7f;
			RenderScript renderScript = RenderScript.create(context);

			ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(
					renderScript, Element.U8_4(renderScript));
			Allocation blurInput = Allocation.createFromBitmap(renderScript,
					buf);
			Allocation blurOutput = Allocation.createFromBitmap(renderScript,
					screenBitmap);

			blurScript.setRadius(radius);
			blurScript.setInput(blurInput);
			blurScript.forEach(blurOutput);

			// The blurred pixels are copied back into screenBitmap; buf keeps the unblurred image.
			blurOutput.copyTo(screenBitmap);
			return  screenBitmap;
		}catch (Exception e){

		}
		return null;
	}

	/**
	 * Read a Parcelable object from a Parcel. The object is located at the
	 * current dataPosition() and is composed of a raw integer specifying the
	 * size of the data, followed by its contents. Then the Parcelable object is
	 * constructed and returned using the CREATOR of the particular Parcelable.
	 */
	public static <T extends Parcelable> T readParcelable(Parcel parcel,
			int i, Parcelable.Creator<T> creator) {
		// Size 0 returns null. The creator reads the object in place, then the position is forced
		// to the recorded end, whatever the creator consumed.
		int readSize = readSize(parcel, i);
		int dataPosition = parcel.dataPosition();
		if (readSize == 0) {
			return null;
		}
		T t = null;
		t = creator.createFromParcel(parcel);
		parcel.setDataPosition(dataPosition + readSize);
		return t;
	}

	/**
	 * Restores the backed-up configuration from the BKAV folder into the
	 * database and the preferences.
	 * 
	 * @param context
	 */
	public static void loadAllConfig(Context context) {
		// Restores the backup in a fixed order: the blacklist and wap-push flag from bl.bmm,
		// boolean options from options.bmm, words from wol.bmm, then the whitelist, time list,
		// server blacklist and spam reports. A labelled block lets a missing or undecompressable
		// file skip only its own section.
		String makeNum = "";// "03",keyword
		String keyWord = "";// "03"
		int typeNHC = 0;

		// Luu thong tin cau hinh cua he thong (tạm thời là wap push)
		// vào preference
		AppPreferences preferences = AppPreferences.getInstance(context);
		// read bl.bmm file
		String dir = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + "BKAV" + "/";
		String state = Environment.getExternalStorageState();

		DatabaseAdapter data = null;
		readBlackList: {
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				dir = dir + "Config/";
				File configBuffer = new File(dir + "bl" + ".bmm");
				boolean folderExsis = configBuffer.exists();
				if (!folderExsis) {
					break readBlackList;
				}
			}
			try {
				String fileDecompress = dir + "BlackListDecompress.txt";
				int resultDecompress = ConfigFileManager.decompress(context, dir + "bl" + ".bmm", fileDecompress, null);
				if (resultDecompress == -1) {
					break readBlackList;
				}
				BufferedReader br = new BufferedReader(
						new FileReader(fileDecompress));
				String strLine;
				int i = 0;
				int numberBlackList = 0;
				data = new DatabaseAdapter(context);
				data.openDatabase();
				// The first line is either a wap-push marker that sets the "wap_push" preference,
				// or the first line of a record, in which case the next two lines are read
				// directly to complete it. With a marker plus six lines, two records are added.
				if ((strLine = br.readLine()) != null
						&& strLine.equals("wappushset"))
					preferences.putBoolean("wap_push", true);
				else if (strLine != null && strLine.equals("wappushnotset"))
					preferences.putBoolean("wap_push", false);
				else if (strLine != null) {
					makeNum = strLine;
					keyWord = br.readLine();
					String typeStr = br.readLine();
					// A non-numeric type line throws NumberFormatException, which is not caught in
					// this block and leaves loadAllConfig, so the later sections are not restored.
					typeNHC = Integer.parseInt(typeStr);
					data.addNHCBlacklist(makeNum, keyWord, typeNHC);
					if (AppPreferences.getInstance(context).isBuildLog(false))
						;
					numberBlackList++;
				}

				// Records after the first line are three lines each: number, keyword and type; i
				// starts at 0 whether or not a header was present.
				while ((strLine = br.readLine()) != null) {
					switch (i % 3) {
					case 0:
						makeNum = strLine;
						break;

					case 1:
						keyWord = strLine;
						break;

					case 2:
						typeNHC = Integer.parseInt(strLine);
						break;
					}
					if (i % 3 == 2) {
						data.addNHCBlacklist(makeNum, keyWord, typeNHC);
						if (AppPreferences.getInstance(context).isBuildLog(false))
							;
						numberBlackList++;
					}
					i++;
				}

				// file is decompressed is not necessary
				File f = new File(fileDecompress);
				boolean mReturn = f.delete();
				if (!mReturn && AppPreferences.getInstance(context).isBuildLog(false))
					AppUtils.writeLog("LOG::BackupConfig::readBlackList()::f.delete() failed");
				// The blacklist count goes into preferences through setBlacklistCount.
				preferences.setBlacklistCount(numberBlackList);
				br.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (data != null)
					data.close();
			}
		}

		// read config/options.bmm file
		SharedPreferences shareds = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editorOptions = shareds.edit();
		String stateSC = Environment.getExternalStorageState();
		String dirSC = android.os.Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + "BKAV" + "/";
		readOptions: {
			if (Environment.MEDIA_MOUNTED.equals(stateSC)) {
				dirSC = dirSC + "Config/";
				File configBuffer = new File(dirSC + "options" + ".bmm");
				boolean folderExsis = configBuffer.exists();
				if (!folderExsis) {
					break readOptions;
				}
			}
			try {
				String fileDecompress = dirSC + "OptionsDecompress.txt";
				int resultDecompress = ConfigFileManager.decompress(context, dirSC + "options" + ".bmm",
						fileDecompress, null);
				if (resultDecompress == -1) {
					break readOptions;
				}
				BufferedReader br = new BufferedReader(
						new FileReader(fileDecompress));
				String strLine;
				while ((strLine = br.readLine()) != null) {
					// Only "key::value" lines with a non-empty key and a value of exactly "true"
					// or "false" are stored as booleans, each committed at once; all other lines
					// are skipped.
					ArrayList<String> valuePair = AppUtils.splitString(strLine, "::");
					if (valuePair == null || valuePair.size() != 2)
						continue;
					String key = valuePair.get(0);
					String value = valuePair.get(1);
					if (key != null && key.length() > 0 && value != null) {
						if (value.equals("true") || value.equals("false")) {
							boolean bvalue = Boolean.parseBoolean(value);
							editorOptions.putBoolean(key, bvalue);
							editorOptions.commit();
						}
					}
				}

				// file is decompressed is not necessary
				File f = new File(fileDecompress);
				boolean mReturn = f.delete();
				if (!mReturn && AppPreferences.getInstance(context).isBuildLog(false))
					AppUtils.writeLog("LOG::BackupConfig::readOptions()::f.delete() failed");
				br.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// read wol.bmm file
		String dirWords = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + "BKAV" + "/";
		String stateWords = Environment.getExternalStorageState();
		readWordsList: {
			if (Environment.MEDIA_MOUNTED.equals(stateWords)) {
				dirWords = dirWords + "Config/";
				File configBuffer = new File(dirWords + "wol" + ".bmm");
				boolean folderExsis = configBuffer.exists();
				if (!folderExsis) {
					break readWordsList;
				}
			}
			// data is reset here because the blacklist block's finally has already closed that
			// adapter.
			data = null;
			try {
				String fileDecompress = dirWords + "WordsListDecompress.txt";
				int resultDecompress = ConfigFileManager.decompress(context, dirWords + "wol" + ".bmm",
						fileDecompress, null);
				if (resultDecompress == -1) {
					break readWordsList;
				}
				BufferedReader br = new BufferedReader(
						new FileReader(fileDecompress));
				String strLine;
				int numberWordsList = 0;
				data = new DatabaseAdapter(context);
				data.openDatabase();
				while ((strLine = br.readLine()) != null) {
					if (strLine.length() > 0) {
						if (!strLine.startsWith("maxid:")) {
							data.addNHCWord(strLine);
						} else {
							// The maxid value is parsed but not used, and the decrement cancels
							// the increment below, so the counter counts only words. Five words
							// plus the trailer store 5.
							Integer.parseInt(strLine.substring(6));
							numberWordsList--;
						}
						numberWordsList++;
					}
				}

				// file is decompressed is not necessary
				File f = new File(fileDecompress);
				boolean mReturn = f.delete();
				if (!mReturn && AppPreferences.getInstance(context).isBuildLog(false))
					AppUtils.writeLog("LOG::BackupConfig::readWordsList()::f.delete() failed");
				PreferenceEditor setting = AppPreferences.getInstance(context);
				setting.putInt("number_contentlist", numberWordsList);
				// MAXRULEUPDATED is reset to 0 and not restored from the maxid trailer.
				setting.putInt("MAXRULEUPDATED", 0);
				br.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception ex) {
			} finally {
				if (data != null)
					data.close();
			}
		}

		// read the white list, time list, server black list and spam reports
		readWhiteList2(context);
		readTimeList2(context);
		readServerBlackList2(context);
		readReportSpam2(context);
	}

	
	/**
	 * Returns the StorageLocation stored under str, using the keys "internal_SDCard" and
	 * "external_SDCard". Volumes come first from StorageManager; if none qualifies, the mount
	 * tables are used. It can return null when str is not among the keys found.
	 */
	public static StorageLocation getStorageLocation(Context mContext, String str) {
		HashMap<String, StorageLocation> mapSDcardLocation = new HashMap<String, StorageLocation>(
				10);
		StorageManager sm = (StorageManager) mContext
				.getSystemService(Context.STORAGE_SERVICE);
		StorageVolume[] sv = null;
		try {
			// getVolumeList is called through reflection
			sv = (StorageVolume[]) StorageManager.class.getMethod("getVolumeList").invoke(sm);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (sv != null && sv.length > 0) {
			for (StorageVolume mStorageVolume : sv) {
				File sdCardPath = new File(mStorageVolume.getPath());
				boolean isCanExcute = sdCardPath.exists()
						&& sdCardPath.canExecute();
				if (!isCanExcute)
					continue;
				// Removable, non-emulated volumes count as external and all others as internal. A
				// later volume of the same kind overwrites an earlier one under the same key.
				if (mStorageVolume.isRemovable()
						&& !mStorageVolume.isEmulated()) {
					mapSDcardLocation.put("external_SDCard",
							new StorageLocation(sdCardPath,
									isWritable(sdCardPath)));
				} else
					mapSDcardLocation.put("internal_SDCard",
							new StorageLocation(sdCardPath, isWritable(sdCardPath)));
			}
		}

		if (!mapSDcardLocation.isEmpty())
			return mapSDcardLocation.get(str);

		// fall back to the mount tables
		mapSDcardLocation = new HashMap<String, StorageLocation>(
				10);
		List<String> dirs = new ArrayList<String>(10);
		List<String> sddirs = new ArrayList<String>(10);

		// "/mnt/sdcard" is seeded into both lists, so it always survives the intersection below.
		dirs.add("/mnt/sdcard");
		sddirs.add("/mnt/sdcard");
		Scanner scanner;
		try {
			File pathExternalModule = new File("/proc/mounts");
			if (pathExternalModule.exists()) {
				scanner = new Scanner(pathExternalModule);
				while (scanner.hasNext()) {
					String line = scanner.nextLine();
					// From /proc/mounts, lines for vold block devices or fuse give their mount
					// point in the second space-separated column.
					if (line.startsWith("/dev/block/vold/")
							|| line.startsWith("/dev/fuse")) {
						String[] lineElements = line.split(" ");
						String element = lineElements[1];
						if (!element.equals("/mnt/sdcard"))
							dirs.add(element);
					}
				}
				scanner.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			File pathExternalModule = new File("/system/etc/vold.fstab");
			if (pathExternalModule.exists()) {
				scanner = new Scanner(pathExternalModule);
				while (scanner.hasNext()) {
					String line = scanner.nextLine();
					if (line.startsWith("dev_mount")) {
						String[] lineElements = line.split(" ");
						// From vold.fstab, "dev_mount" lines give a path in the third column; any
						// ":" suffix is cut off before comparing.
						String element = lineElements[2];
						if (element.contains(":"))
							element = element.substring(0,
									element.indexOf(":"));
						if (!element.equals("/mnt/sdcard"))
							sddirs.add(element);

					}
				}
				scanner.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		for (int i = 0; i < dirs.size(); i++) {
			// Keeps only mount points that also appear in vold.fstab. The i-- keeps the index on
			// the element that slid into the removed slot.
			if (!sddirs.contains(dirs.get(i))) {
				dirs.remove(i);
				i--;
			}
		}
		sddirs.clear();

		for (String dir : dirs) {
			File pathDir = new File(dir);
			if (pathDir.exists() && pathDir.isDirectory()) {
				String string = "internal_SDCard_";
				StringBuilder builder = new StringBuilder(string);
				builder.append(mapSDcardLocation.size());
				int indexor = mapSDcardLocation.size();
				String key;
				// Keys depend on how many entries the map already holds. With three existing
				// directories they become "internal_SDCard", "external_SDCard" and
				// "internal_SDCard_2".
				if (indexor == 0)
					key = "internal_SDCard";
				else if (indexor == 1)
					key = "external_SDCard";
				else
					key = builder.toString();
				mapSDcardLocation.put(key,
						new StorageLocation(pathDir, isWritable(pathDir)));
			}
		}
		dirs.clear();

		// If nothing qualified, the default external storage directory is used and assumed
		// writable, without a probe.
		if (mapSDcardLocation.isEmpty())
			mapSDcardLocation.put("internal_SDCard",
					new StorageLocation(Environment.getExternalStorageDirectory(), true));

		if (mapSDcardLocation.size() == 0)
			return new StorageLocation(
					Environment.getExternalStorageDirectory(), true);
		else
			return mapSDcardLocation.get(str);
	}

	/**
	 * Probes writability by creating and deleting a marker file in folder. If the marker already
	 * exists, only the delete decides the result. Any exception gives false.
	 */
	public static boolean isWritable(File folder) {
		boolean returnValue = false;
		File file = new File(folder, "TestSDCard91" + ".txt");
		try {

			if (file.createNewFile()) {
				if (file.delete()) {
					return true;
				} else // write failed
					return false;
			} else {
				if (file.delete()) {
					return true;
				}

				else // write failed
					return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnValue;
	}

	/**
	 * Chuyen drawable sang dinh dang bitmap
	 *
	 * @param attach  drawable can chuyen
	 * @return bitmap tao duoc
	 */
	public static Bitmap drawableToBitmap(Drawable attach) {
			Bitmap bitmap = null;

			// A BitmapDrawable with a bitmap returns that same bitmap, so the caller shares it
			// with the drawable; drawableToScreenBitmap copies before handing it out.
			if (attach instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawableCheck = (BitmapDrawable) attach;
				if (bitmapDrawableCheck.getBitmap() != null) {
					return ((BitmapDrawable) attach).getBitmap();
				}
			}

			// Drawables without an intrinsic size, which report -1, such as a ColorDrawable, are
			// rendered into a 1x1 bitmap.
			if (attach.getIntrinsicWidth() <= 0 || attach.getIntrinsicHeight() <= 0) {
				bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Đơn
																				// Sắc
			} else {
				bitmap = Bitmap.createBitmap(attach.getIntrinsicWidth(),
						attach.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			}

			Canvas canvas = new Canvas(bitmap);
			// setBounds changes the drawable's own bounds to fill the new bitmap, which persists
			// after this call.
			attach.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			attach.draw(canvas);
			return bitmap;
		}
	

	/**
	 * Draws text[start, end) on c, or only measures it when c is null. It returns the horizontal
	 * advance, negative for right-to-left, and fills fm with the extreme metrics of all runs.
	 * needWidth draws each run from its reversed characters; forceWidth makes every run be
	 * measured.
	 */
	public static float drawSpannedText(Canvas c, CharSequence text, int start, int end,
          int direction, boolean needWidth, float x, int top, int y, int bottom,
          Paint.FontMetricsInt fm, TextPaint targetPaint, TextPaint scratchPaint,
          boolean forceWidth) {

    	boolean isSpanned = text instanceof Spanned;

    	if (!isSpanned) {
    		float ret = 0;

    		if (needWidth) {
    			// the text range is drawn reversed
    			CharSequence range = TextUtils.getReverse(text, start, end);
    			int len = end - start;

    			// The reversed range is measured whenever a canvas or forced width needs it, then
    			// drawn so that it ends at x.
    			if (c != null || forceWidth)
    				ret = targetPaint.measureText(range, 0, len);
    			if (c != null)
    				c.drawText(range, 0, len, x - ret, y, targetPaint);
    		} else {
    			// Without needWidth the width is measured only under forceWidth, so drawing alone
    			// returns 0.
    			if (forceWidth)
    				ret = targetPaint.measureText(text, start, end);
    			if (c != null)
    				c.drawText(text, start, end, x, y, targetPaint);
    		}

    		if (fm != null) {
    			targetPaint.getFontMetricsInt(fm);
    		}
    		return ret * direction;
    	}

    	Spanned sp = (Spanned) text;
    	float pos = x;
    	int ascent = 0, descent = 0;
    	int top2 = 0, bottom2 = 0;
    	Class<? extends CharacterStyle> spandown;

    	// When only measuring, runs split only where metric-affecting spans change, since other
    	// styles cannot alter the width.
    	if (c == null)
    		spandown = MetricAffectingSpan.class;
    	else
    		spandown = CharacterStyle.class;

    	int ni;

    	for (int i = start; i < end; i = ni) {
    		ni = sp.nextSpanTransition(i, end, spandown);

    		// Every run but the last needs its width because the next run starts where it ends.
    		// The last run is measured only when forceWidth asks for the total.
    		boolean doExtent = (forceWidth) || (ni != end);
    		boolean backgroundMeasured = true;

			CharacterStyle[] characterStyles = sp.getSpans(i, ni,
    				CharacterStyle.class);
    		TextPaint whichWidth = scratchPaint;
    		// bgColor and baselineShift are cleared before copying so a previous run's span state
    		// does not carry into this run.
    		targetPaint.bgColor = 0;
    		targetPaint.baselineShift = 0;
    		whichWidth.set(targetPaint);
    		ReplacementSpan replacementSpan = null;

			// A ReplacementSpan takes over the whole run, and the last one found wins; every other
			// style updates the scratch paint.
			for (CharacterStyle characterStyle : characterStyles) {
				if (characterStyle instanceof ReplacementSpan)
					replacementSpan = (ReplacementSpan) characterStyle;
				else
					characterStyle.updateDrawState(whichWidth);
			}
    		float extent;
    		if (replacementSpan != null) {
    			extent = replacementSpan.getSize(whichWidth, sp, i, ni, fm);
    			if (c != null) {
    				// For right-to-left the replacement is drawn ending at pos, since pos then
    				// marks the run's right edge.
    				if (direction == Layout.DIR_RIGHT_TO_LEFT)
    					replacementSpan.draw(c, sp, i, ni, pos - extent,
    							top, y, bottom, whichWidth);
    				else
    					replacementSpan.draw(c, sp, i, ni, pos,
    							top, y, bottom, whichWidth);
    			}
    		} else {
    			CharSequence tmp;
    			int tmpEnd;
    			if (needWidth) {
    				tmp = TextUtils.getReverse(sp, i, ni);
    				tmpEnd = ni - i;
    				// The reversed copy is a new sequence indexed from 0, so i is reset for the
    				// calls below. ni is unchanged, so the loop still continues from the original
    				// ni.
    				i = 0;
    			} else {
    				tmp = sp;
    				tmpEnd = ni;
    			}

    			if (fm != null) {
    				whichWidth.getFontMetricsInt(fm);
    			}
    			/**
    		     * Color background
    		        */
    			if (c != null) {
    				if (whichWidth.bgColor != 0) {
    					int previousColor = whichWidth.getColor();
    					Paint.Style previousStyle = whichWidth.getStyle();
    					whichWidth.setColor(whichWidth.bgColor);
    					whichWidth.setStyle(Paint.Style.FILL);
    					// The background width is measured once and reused for the text, so
    					// backgroundMeasured avoids a second measureText.
    					extent = whichWidth.measureText(tmp, i, tmpEnd);

    					if (direction == Layout.DIR_RIGHT_TO_LEFT)
    						c.drawRect(pos - extent, top, pos, bottom, whichWidth);
    					else
    						c.drawRect(pos, top, pos + extent, bottom, whichWidth);

    					whichWidth.setStyle(previousStyle);
    					whichWidth.setColor(previousColor);
    				} else {
    					backgroundMeasured = false;
    					extent = 0;
    				}
    				if (direction == Layout.DIR_RIGHT_TO_LEFT) {
    					if (!backgroundMeasured)
    						extent = whichWidth.measureText(tmp, i, tmpEnd);
    					c.drawText(tmp, i, tmpEnd, pos - extent,
    							y + whichWidth.baselineShift, whichWidth);
    				} else {
    					// Left-to-right text is measured only when the advance matters; the last
    					// run drawn without forceWidth adds 0.
    					if (doExtent && !backgroundMeasured)
    						extent = whichWidth.measureText(tmp, i, tmpEnd);
    					c.drawText(tmp, i, tmpEnd, pos, y
    							+ whichWidth.baselineShift, whichWidth);
    				}

    			} else if (doExtent) {
    				extent = whichWidth.measureText(tmp, i, tmpEnd);
    			} else {
    				extent = 0;
    			}
    		}

    		// Right-to-left runs move pos leftward, so the final pos - x is negative.
    		if (direction == Layout.DIR_RIGHT_TO_LEFT)
    			extent = -extent;
    		pos += extent;

    		if (fm != null) {
    			// Metrics accumulate as the most negative ascent and top and the largest descent
    			// and bottom over all runs.
    			if (fm.ascent < ascent)
    				ascent = fm.ascent;
    			if (fm.descent > descent)
    				descent = fm.descent;

    			if (fm.top < top2)
    				top2 = fm.top;
    			if (fm.bottom > bottom2)
    				bottom2 = fm.bottom;
    		}
    	}
    	if (fm != null) {
    		// An empty range has no runs, so fm takes the plain paint metrics and not zeros.
    		if (start == end) {
    			targetPaint.getFontMetricsInt(fm);
        } else {
            fm.ascent = ascent;
            fm.descent = descent;
            fm.top = top2;
            fm.bottom = bottom2;
        	}
    	}

    	return pos - x;
	}

	// measures the width of the given text range
    public static float measureSpannedText(TextPaint paint, TextPaint scorePaint, CharSequence text,
    		int start, int end, Paint.FontMetricsInt fm) {
    	// A null canvas with forceWidth true measures every run without drawing. The result is the
    	// total left-to-right width, and fm receives the combined metrics.
    	return drawSpannedText(null, text, start, end,
    			Layout.DIR_LEFT_TO_RIGHT, false, 0, 0, 0, 0, fm, paint,
    			scorePaint, true);
	}
		
	/*
	 * Kiem tra va khoi tao folder
	 * @param context Context
	 * 
	 * @param state String
	 * 
	 * @param dir String
	 */
	public static boolean initFolder2(Context context, String state, String dir,
			String filename) {
		// Returns true only when storage is mounted, dir and dir/Config/ exist or were created,
		// and the named file is either absent or was deleted. Unmounted storage returns false.
		if (Environment.MEDIA_MOUNTED.equals(state)) {

			File BKAVFolder = new File(dir);
			if (!BKAVFolder.exists()) {
				boolean rs = BKAVFolder.mkdirs();

				if (!rs) // neu mkdir bi loi
				{
					if (AppPreferences.getInstance(context).isBuildLog(false))
						AppUtils.writeLog("LOG::BackupConfig::initFolder()::BKAVFolder.mkdirs() failed");
					return false;
				}
			}

			File ConfigFolder = new File(dir + "Config/");
			if (!ConfigFolder.exists()) {
				boolean rs = ConfigFolder.mkdirs();

				if (!rs) // neu mkdir bi loi
				{
					if (AppPreferences.getInstance(context).isBuildLog(false))
						AppUtils.writeLog("LOG::BackupConfig::initFolder()::ConfigFolder.mkdirs() failed");
					return false;
				}
			}
			/**
			 * phan nay thuc hien thao tac xoa file neu config ton tai.
			 */
			File f = new File(dir + "Config/" + filename);
			if (!f.exists()) { // neu file config khong ton tai
				return true;
			}
			// The previous backup file is removed before each export so the writer starts from an
			// empty file; a failed delete stops the export.
			boolean rs = f.delete();
			if (!rs) {
				if (AppPreferences.getInstance(context).isBuildLog(false))
					AppUtils.writeLog("LOG::BackupConfig::initFolder()::delete " + filename
							+ " failed");
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

}
