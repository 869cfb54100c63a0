/*
 * Decides whether a sender number or address belongs to one of several lists used to classify
 * calls and messages. The lists are a server regex whitelist, device contacts, a stored whitelist
 * and blacklist with '*' wildcards, a brand-name resource, a private-box list read from another
 * app's provider, and day/time rules. Most checks load their source on first use into a field,
 * several of them static and shared by every instance, and reuse it until it is reloaded. Contact
 * names and phones are cached as single ';'-separated strings searched with contains. Several
 * checks force false when the SMS collector build flag is on, and most log their result when the
 * logging flags allow it.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;


import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactFilter {

    /**
     * Shared by all instances. loadBlackList2 fills it with lower-cased, formatting-stripped
     * entries that may hold a '*' wildcard; checkInNHCBlacklist2 reloads it whenever it is null or
     * empty.
     */
    public static ArrayList<String> blackList;
    /**
     * Shared whitelist in the same form as blackList, filled by loadWhiteList2 and reloaded by
     * checkInNHCWhitelist2 whenever it is null or empty.
     */
    public static ArrayList<String> whiteList;

    /**
     * Null when nothing was loaded or the table was empty. checkTime only tests it for null and
     * does not read the entries.
     */
    public static ArrayList<TimeRule> timeRules;

    /**
     * Lower-cased display names of contacts that have a phone number, in the form ";name;name;".
     * Null means not yet loaded or the load failed.
     */
    public static String contactNames = null;
    /**
     * Numbers from the contacts phone table, with spaces, dashes, parentheses and commas removed,
     * in the form ";num;num;".
     */
    public static String contactPhones = null;
    /**
     * Per instance rather than static, so each instance loads the private-box addresses itself.
     * Entries end with ';'.
     */
    public String privateBoxList = null;
    /**
     * Content of the raw brand resource after AppCompatDelegateImpl.j.f, lower-cased once it is
     * used. An empty value is not reloaded.
     */
    public String brandNames = null;

    public ContactFilter() {
        new ArrayList<String>();
    }

    /**
     * Splits the SERVER_WHITE_LIST preference on ';' and compiles each piece as a regular
     * expression on every call. matches() requires the whole number to fit, so "1900.*" accepts
     * "19001234" but not "0919001234". An invalid piece throws out of the method.
     */
    public static boolean matchesServerWhiteList(Context context, String number) {
        String rules = PreferenceStore.getInstance(context).getString("SERVER_WHITE_LIST", "");
        String[] regs = rules.split(";");
        for (int i = 0; i < regs.length; i++) {
            Pattern pattern = Pattern.compile(regs[i]);
            Matcher matcher = pattern.matcher(number);
            if (matcher.matches()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lower-cases the address and looks for it as a substring of contactNames, loading the names
     * first if needed. Boundaries are not checked, so "jo" is found in ";john;". Any exception
     * gives false.
     */
    public boolean checkInContactNames(Context context, String address) {
        boolean inContactlist = false;

        address = address.toLowerCase(Locale.getDefault());

        try {

            if (contactNames == null) {
                loadContactNames(context);
            }

            if (contactNames != null) {
                if (contactNames == null || !contactNames.contains(address)) {
                    inContactlist = false;
                } else {
                    inContactlist = true;
                }
            } else {
                // Reached when the names could not be loaded. The address is then treated as a
                // contact, so a failed load excludes no one.
                inContactlist = true;
            }

            // Logging happens only when the general log flag is on together with the SMS or the
            // call log flag, the same pattern used throughout the class.
            boolean enableLogs = AppPreferences.getInstance(context).isBuildLog(false);
            boolean canLogSms = AppPreferences.getInstance(context).isBuildSmsLog(false);
            boolean canLogCall = AppPreferences.getInstance(context).isBuildCallLog(false);

            if (enableLogs && (canLogCall || canLogSms)) {
                BmsUtils.writeLog("LOG::BkavApplication::checkInContactlist():: kq = " + inContactlist);
            }

        } catch (Exception ex) {
            inContactlist = false;
        }

        return inContactlist;
    }



    /**
     * Reads only the NUMBER column of every contact phone row and concatenates the cleaned numbers
     * into contactPhones. originLength counts failures: a null cursor sets it to 1.
     */
    public void loadContactPhones(Context context) {

        boolean enableLogs = AppPreferences.getInstance(context).isBuildLog(false);
        boolean canLogSms = AppPreferences.getInstance(context).isBuildSmsLog(false);
        boolean canLogCall = AppPreferences.getInstance(context).isBuildCallLog(false);

        int originLength = 0;
        String ContactStr = "";

        Uri contactsUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        ContentResolver cr = context.getContentResolver();
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };
        Cursor ContactsCursor = cr.query(contactsUri, projection, null,
                null, null);

        if (ContactsCursor != null) {

            int indexPhone = ContactsCursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

            while (ContactsCursor.moveToNext()) {

                String phone = ContactsCursor.getString(indexPhone);
                // The ';' is appended before stripping, so every entry ends with a separator. For
                // example "(024) 123-45,6" becomes "024123456;".
                phone = phone + ";";
                phone = phone.replace(" ", "");
                phone = phone.replace("-", "");
                phone = phone.replace("(", "");
                phone = phone.replace(")", "");
                phone = phone.replace(",", "");
                ContactStr = ContactStr + phone;

            }

            ContactsCursor.close();

        } else {
            originLength = originLength + 1;
        }

        // With a null cursor originLength is 1, still below 2, so contactPhones becomes just ";".
        // The leading ';' makes the first entry bounded like the rest, which checkInContactList
        // relies on for short numbers.
        if (originLength < 2) {
            StringBuilder sb = new StringBuilder(";");
            sb.append(ContactStr);
            contactPhones = sb.toString();
        } else {
            contactPhones = null;
        }

        if (enableLogs && (canLogCall || canLogSms)) {
            BmsUtils.writeLog("LOG::BkavApplication::loadContactList()::error = " + originLength);
        }

    }

    /**
     * Keeps the display name of each contact whose HAS_PHONE_NUMBER value parses above zero,
     * lower-cased and ';'-separated after a leading ';'. Any exception, such as a null cursor, a
     * non-numeric flag or a null name, leaves contactNames null, which checkInContactNames then
     * treats as a match.
     */
    public void loadContactNames(Context context) {

        boolean enableLogs = AppPreferences.getInstance(context).isBuildLog(false);
        boolean canLogSms = AppPreferences.getInstance(context).isBuildSmsLog(false);
        boolean canLogCall = AppPreferences.getInstance(context).isBuildCallLog(false);

        try {
            StringBuilder sb = new StringBuilder(";");

            ContentResolver cr = context.getContentResolver();
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
                    null, null, null);

            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {

                    String name = cur.getString(cur
                            .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                    String id = cur.getString(cur
                            .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                    int phoneNo = Integer.parseInt(id);
                    if (phoneNo > 0) {
                        sb.append(name.toLowerCase(Locale.getDefault()) + ';');
                    }
                }
            }
            contactNames = sb.toString();
        } catch (Exception ex) {
            contactNames = null;
        }

        if (enableLogs && (canLogCall || canLogSms)) {
            BmsUtils.writeLog("LOG::BkavApplication::loadContactNameList() done");
        }

    }

    /**
     * Checks run in order: fixed substrings, then a cached suffix set, then the stored whitelist.
     * The suffix key is the last nine characters plus ';', or ";addr;" for shorter input. For
     * example "0912345678" gives "912345678;" and "1900" gives ";1900;".
     */
    public boolean checkInNHCWhitelist2(Context context, String address) {
        address = address.toLowerCase(Locale.getDefault());
        // Starts true and is only cleared in the stored-whitelist branch, so the earlier branches
        // accept without further checks.
        boolean inWhiteList = true;
        if (address.contains("post.example") ||
                address.contains("btalk") || address.contains("bphone")) {
            inWhiteList = true;
        } else {
            String bbp = "";
            if (address.length() < 9) {
                bbp = StringUtils.concat(";", address, ";");
            } else {
                bbp = address.substring(address.length() - 9) + ";";
            }
            // Filled lazily through AppCompatDelegateImpl.j.f and kept in the shared ListCache for
            // later calls.
            if (ListCache.suffixes == null)
                ListCache.suffixes = AppCompatDelegateImpl.j.f("");
            if (ListCache.suffixes != null && ListCache.suffixes.contains(bbp)) {
                inWhiteList = true;
            } else {
                // An empty table is queried again on every call, because an empty list triggers
                // the reload.
                if (whiteList == null || whiteList.size() == 0) {
                    loadWhiteList2(context);
                }
                if (whiteList != null && whiteList.size() > 0) {
                    inWhiteList = false;
                    for (int i = 0; i < whiteList.size(); i++) {
                        String bao = whiteList.get(i);

                        // The test is whether the entry contains the address, so a short address
                        // inside a longer entry matches. For example entry "0912345678" matches
                        // address "12345".
                        if (bao.contains(address)) {
                            inWhiteList = true;
                            break;
                        }
                        // Only the last '*' is considered. With no '*' the index is -1 and only
                        // the substring test applies. A leading '*' in "*123" builds ".*123$",
                        // accepting "0900123". A trailing '*' in "0900*" builds "^0900.*". A
                        // middle '*' in "09*99" builds "^09.*99".
                        int index = bao.lastIndexOf("*");
                        if ((index == 0 && address.matches("." + bao + "$")) || (index == bao.length() - 1 && address.matches("^" + bao.substring(0, bao.length() - 1) + ".*"))) {
                            inWhiteList = true;
                            break;
                        } else if (index > 0 && index < bao.length() - 1) {
                            if (address.matches("^" + bao.substring(0, index) + ".*" + bao.substring(index + 1))) {
                                inWhiteList = true;
                                break;
                            }

                        }
                    }
                } else {
                    inWhiteList = false;
                }
            }
        }
        // The collector flag overrides every earlier outcome, including the fixed substring
        // matches.
        if (AppPreferences.getInstance(context).isBuildSmsCollecter(false))
            inWhiteList = false;
        if (AppPreferences.getInstance(context).isBuildLog(false)) {
            boolean canLogSms = AppPreferences.getInstance(context).isBuildSmsLog(false);
            boolean canLogCall = AppPreferences.getInstance(context).isBuildCallLog(false);
            if (canLogSms || canLogCall) {
                BmsUtils.writeLog("LOG::BkavApplication::checkInNHCWhitelist():: kq = " + inWhiteList);
            }
        }
        return inWhiteList;
    }

    /**
     * Case-sensitive substring test against the private-box list, loaded on first use. A load that
     * found nothing leaves "", which is not null, so it is not retried.
     */
    public boolean checkInPrivateBoxList2(Context context, String address) {
        boolean inPrivateBoxWhitelist = false;

        boolean enableLogs = AppPreferences.getInstance(context).isBuildLog(false);
        boolean canLogSms = AppPreferences.getInstance(context).isBuildSmsLog(false);
        boolean canLogCall = AppPreferences.getInstance(context).isBuildCallLog(false);

        if (privateBoxList == null)
            loadPrivateBoxList(context);

        if (privateBoxList != null && privateBoxList.contains(address)) {
            inPrivateBoxWhitelist =true;
        }

        if (enableLogs && (canLogSms || canLogCall)) {
            BmsUtils.writeLog("LOG::BkavApplication::checkInPrivateBoxList():: kq = " + inPrivateBoxWhitelist);
        }
        if (AppPreferences.getInstance(context).isBuildSmsCollecter(false))
            inPrivateBoxWhitelist = false;
        return inPrivateBoxWhitelist;
    }

    /**
     * Replaces the shared whitelist with the first column of every whitelist row, formatting
     * stripped and lower-cased, then closes the database. The log line joins entries with no
     * separator.
     */
    public void loadWhiteList2(Context context) {
        whiteList = new ArrayList<>();
        DatabaseAdapter db = StringUtils.getDatabase(context);
        Cursor whitelistCursor = db.getWhitelist();
        if (whitelistCursor != null) {
            while (whitelistCursor.moveToNext()) {
                String number = whitelistCursor.getString(0);
                number = BmsUtils.stripPhoneFormatting(number);
                whiteList.add(number.toLowerCase(Locale.getDefault()));
            }
            whitelistCursor.close();
        }
        db.close();
        boolean enableLogs = AppPreferences.getInstance(context).isBuildLog(false);
        boolean canLogSms = AppPreferences.getInstance(context).isBuildSmsLog(false);
        boolean canLogCall = AppPreferences.getInstance(context).isBuildCallLog(false);

        if (enableLogs && (canLogCall || canLogSms)) {
            String temp = "";
            for (String temp2 : whiteList)
                temp = StringUtils.concat(temp, temp2);
            BmsUtils.writeLog("LOG::BkavApplication::loadWhiteList()::WhiteList = " + temp);
        }
    }

    /**
     * Reads columns in the order name, day, start, end, type. The TimeRule constructor takes them
     * as name, start, end, day, type. An empty result becomes null, so checkTime sees no rules.
     */
    public void loadTimeRules(Context context) {
        timeRules = new ArrayList<>();
        DatabaseAdapter db = StringUtils.getDatabase(context);
        Cursor timesBlockCursor = db.getTimesBlock();
        if (timesBlockCursor != null) {
            while (timesBlockCursor.moveToNext()) {
                String name = timesBlockCursor.getString(0);
                int day = timesBlockCursor.getInt(1);
                int time_start = timesBlockCursor.getInt(2);
                int time_end = timesBlockCursor.getInt(3);
                int type = timesBlockCursor.getInt(4);
                timeRules.add(new TimeRule(name, time_start, time_end, day,
                        type));
            }
            timesBlockCursor.close();
        }
        // The null test is always true here, since the list was just created; only the size test
        // decides.
        if (timeRules != null && timeRules.size() == 0) {
            timeRules = null;
        }
        db.close();
    }

    /**
     * A body longer than 10 characters that holds the cached token at index 0 to 11 returns false
     * at once. Otherwise only a network country ISO of "vn" leads to the address test. Exceptions,
     * such as a missing telephony service or a null ISO, are logged and leave the result false.
     */
    public boolean checkBrandName2(Context context, String address, String body) {
        boolean canLogSms = AppPreferences.getInstance(context).isBuildSmsLog(false);
        boolean canLogCall = AppPreferences.getInstance(context).isBuildCallLog(false);
        boolean checkInBrandName = false;

        boolean enableLog = AppPreferences.getInstance(context).isBuildLog(false);


        body = body.toLowerCase(Locale.getDefault());

        if (ListCache.tokens == null)
            ListCache.tokens = AppCompatDelegateImpl.j.f("");
        if (body.length() > 10 && body.indexOf(ListCache.tokens) >= 0 && body.indexOf(ListCache.tokens) <= 11)// neu doan sau chua token   
        {
            checkInBrandName = false;
        } else {
            try {
                if (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                        .getNetworkCountryIso().equals("vn")) {
                    address = address.toLowerCase(Locale.getDefault());
                    // These fixed substrings are accepted without consulting the brand list.
                    if (address.contains("post.example") ||
                            address.contains("btalk")) {
                        checkInBrandName = true;
                    } else {
                        //Doc du lieu tu file danh sach brand name
                        if (brandNames == null) {
                            InputStream i = context.getResources().openRawResource(BrandResources.brand_names);
                            try {
                                // available() is taken as the resource size and one read() is
                                // expected to fill the array. An IOException stores "", which is
                                // not null, so the resource is not opened again and later checks
                                // return false.
                                byte[] b = new byte[i.available()];
                                i.read(b);
                                brandNames = new String(b);
                                brandNames = AppCompatDelegateImpl.j.f(brandNames);
                            } catch (IOException e) {
                                brandNames = "";
                            }
                        }
                        if (brandNames == null || brandNames.length() == 0)
                            checkInBrandName = false;
                        else {
                            // Stored back lower-cased, so later calls reuse the lowered copy.
                            brandNames = brandNames.toLowerCase(Locale.getDefault());
                            // a whole entry between two separators, wherever it is in the list
                            checkInBrandName = (";" + brandNames + ";").contains(";" + address + ";");
                        }
                    }
                } else {
                    checkInBrandName = false;
                }

            } catch (Exception ex) {
                if (enableLog && (canLogCall || canLogSms)) {
                    StringBuilder sb = new StringBuilder("LOG::BkavApplication::checkBrandName()::Exception = ");
                    StringUtils.logException(ex, sb);
                }
            }
        }
        if (enableLog && (canLogCall || canLogSms)) {
            BmsUtils.writeLog("LOG::BkavApplication::checkBrandName()::kq = " + checkInBrandName);
        }
        return checkInBrandName;
    }

    /**
     * Loads the blacklist when it is null or empty, then lower-cases the address and applies the
     * same containment and '*' wildcard rules as checkInNHCWhitelist2. The collector flag forces
     * false after logging.
     */
    public boolean checkInNHCBlacklist2(Context context, String address) {
        if (blackList == null || blackList.size() == 0) {
            loadBlackList2(context);
        }
        boolean result;

        if (blackList != null && blackList.size() > 0) {
            result = false;
            address = address.toLowerCase(Locale.getDefault());
            for (int i = 0; i < blackList.size(); i++) {
                String bao = blackList.get(i);
                if (bao.contains(address)) {
                    result = true;
                    break;
                }
                int index = bao.lastIndexOf("*");
                if ((index == 0 && address.matches("." + bao + "$"))
                        || (index == bao.length() - 1 && address
                        .matches("^"
                                + bao.substring(0, bao.length() - 1) + ".*"))) {
                    result = true;
                    break;
                } else if (index > 0 && index < bao.length() - 1) {
                    if (address.matches("^" + bao.substring(0, index)
                            + ".*" + bao.substring(index + 1))) {
                        result = true;
                        break;
                    }

                }
            }
        } else {
            result = false;
        }
        if (AppPreferences.getInstance(context).isBuildLog(false)) {
            boolean enableLogs = AppPreferences.getInstance(context).isBuildSmsLog(false);
            boolean canLogCall = AppPreferences.getInstance(context).isBuildCallLog(false);
            if (enableLogs || canLogCall)
                BmsUtils.writeLog("LOG::BkavApplication::checkInNHCBlacklist():: kq = " + result);
        }
        if (AppPreferences.getInstance(context).isBuildSmsCollecter(false))
            result = false;
        return result;
    }

    /**
     * The lookup by BmsUtils.getContactName decides first. A name equal to "SPAM" returns false
     * without consulting the phone cache, and any other non-empty name returns true. Only when no
     * name is found is the cached phone string searched.
     */
    public boolean checkInContactList(Context context, String address) {

        boolean inContactlist = false;
        boolean enableLogs = AppPreferences.getInstance(context).isBuildLog(false);
        boolean canLogSms = AppPreferences.getInstance(context).isBuildSmsLog(false);
        boolean canLogCall = AppPreferences.getInstance(context).isBuildCallLog(false);

        String name = BmsUtils.getContactName(context, address);
        if (name != null && name.equals("SPAM")) {

            if (enableLogs && (canLogCall || canLogSms)) {
                BmsUtils.writeLog("LOG::BkavApplication::checkInContactlist()::phone = "
                        + address
                        + "; kq = "
                        + "in SPAM contact");
            }

            return false;
        } else if (name != null && name.length() > 0) {
            inContactlist = true;
        }

        if (!inContactlist) {
            try {

                // Reloaded when null or equal to "", so the phone table is only read again after
                // an empty result.
                if (contactPhones == null || contactPhones.equals("")) {
                    loadContactPhones(context);
                }

                if (contactPhones != null) {
                    if (contactPhones == null
                            || !contactPhones.contains(address)) {
                        inContactlist = inContactlist || false;
                    } else {
                        // Addresses of seven or more characters need only a substring match.
                        // Shorter ones must sit exactly between separators at their first
                        // occurrence. In ";0912345;113;", "113" at index 9 has ';' on both sides
                        // and matches, while "234" at index 4 follows '1' and does not.
                        int numphone = address.length();
                        if (numphone < 7) {
                            // check chuoi truoc hoac sau so so ';'
                            int kVitri = contactPhones.indexOf(address);

                            if (kVitri <= 0) {
                                inContactlist = inContactlist || false;
                            } else {

                                // An occurrence that reaches the end of the string has no closing
                                // ';' after it and is rejected.
                                if (kVitri + numphone >= contactPhones.length()) {
                                    inContactlist = inContactlist || false;
                                } else if (contactPhones.charAt(kVitri - 1) != ';' ||
                                        contactPhones.charAt(kVitri + numphone) != ';') {
                                    inContactlist = inContactlist || false;
                                } else {
                                    inContactlist = inContactlist || true;
                                }
                            }

                        } else {
                            inContactlist = inContactlist || true;
                        }

                    }
                } else {
                    // A cache that is still null after loading is treated as a match, as
                    // checkInContactNames does.
                    inContactlist = inContactlist || true;
                }

            } catch (Exception ex) {

                // An exception is only logged. The result keeps the value from the name lookup,
                // which is false here.
                if (enableLogs && (canLogCall || canLogSms)) {
                    StringBuilder sb = new StringBuilder(
                            "LOG::BkavApplication::checkInContactlist():: Exception = ");
                    StringUtils.logException(ex, sb);
                }

            }
        }

        if (enableLogs && (canLogCall || canLogSms)) {
            BmsUtils.writeLog("LOG::BkavApplication::checkInContactlist()::phone = "
                    + address + "; kq = " + inContactlist);
        }

        return inContactlist;
    }

    /**
     * Looks through installed packages for one specific package name. When it is present, its
     * contacts provider is queried for the "address" column. The database is opened before the
     * scan and closed after it whether or not an exception occurred. Any exception is swallowed
     * and privateBoxList keeps what was collected so far, "" if nothing.
     */
    public void loadPrivateBoxList(Context context) {
        boolean enableLogs = AppPreferences.getInstance(context).isBuildLog(false);
        boolean canLogSms = AppPreferences.getInstance(context).isBuildSmsLog(false);
        boolean canLogCall = AppPreferences.getInstance(context).isBuildCallLog(false);

        StringBuilder sb = new StringBuilder("");

        DatabaseAdapter db = new DatabaseAdapter(context);
        db.openDatabase();

        try {

            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packs = pm.getInstalledPackages(0);
            for (int n = 0; n < packs.size(); n++) {
                PackageInfo p = packs.get(n);
                if (p.packageName.equals("bkav.bpb.main")) {
                    ContentResolver dryve = context.getContentResolver();
                    Uri contentUri = Uri
                            .parse("content://bkav.bpb.contentprovider.contact/contacts");
                    Cursor c = dryve.query(contentUri, null, null, null, null);
                    if (c != null && c.getCount() > 0) {
                        c.moveToFirst();
                        while (!c.isAfterLast()) {
                            String temp = c.getString(c.getColumnIndex("address"));
                            // Addresses longer than six characters get their last six characters
                            // reversed back, for example "0987123456" becomes "0987654321". Only
                            // these restored addresses are also added to the database whitelist;
                            // shorter ones go into the list unchanged.
                            if (temp.length() > 6) {
                                // the provider stores the last six characters reversed
                                String eight = temp.substring(temp.length() - 6);
                                StringBuffer sb1 = new StringBuffer(eight);
                                sb1.reverse();
                                String secret = temp.substring(0, temp.length() - 6);
                                temp = secret + sb1.toString();
                                db.addNHCWhitelist(temp, "", 0);
                            }
                            sb.append(temp + ";");
                            c.moveToNext();
                        }
                        c.close();
                    }
                }
            }

        } catch (Exception ex) {
        }

        db.close();

        privateBoxList = sb.toString();

        if (enableLogs && (canLogCall || canLogSms)) {
            BmsUtils.writeLog("LOG::BkavApplication::loadPrivateBoxWhiteList()::privateBoxWhiteList = "
                    + privateBoxList);
        }
    }

    /**
     * Returns false when no time rules are loaded. dayval is a weekday bitmask and times are
     * minutes since midnight. Types 1 and 3 use an inclusive same-day window. Types 2 and 4 use an
     * overnight window: on a selected day, from timeStart on; on the day after a selected day, up
     * to timeEnd. Any other type gives false. The collector flag forces false.
     */
    public boolean checkTime(Context context, int dayval, int timeStart, int timeEnd,
                             int type) {
        boolean enableLogs = AppPreferences.getInstance(context).isBuildLog(false);
        boolean canLogSms = AppPreferences.getInstance(context).isBuildSmsLog(false);
        boolean canLogCall = AppPreferences.getInstance(context).isBuildCallLog(false);
        boolean res = false;
        if (timeRules != null) {
            res = true;
            Calendar cal = Calendar.getInstance();
            int day = cal.get(Calendar.DAY_OF_WEEK);
            // Calendar numbers Monday 2 through Saturday 7 and Sunday 1. Adding 7 makes Sunday 8,
            // so day - 2 runs 0 to 6.
            if (day == Calendar.SUNDAY) {
                day += 7;
            }
            // bit 0 is Monday, bit 6 is Sunday
            int valCheck = (1 << (day - 2));
            if (type == 1 || type == 3) {
                if (valCheck > 0 && (valCheck & dayval) > 0) {
                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                    // Converts the current clock time to minutes, for example 22:30 becomes 1350,
                    // to compare with timeStart and timeEnd.
                    int minute = hour * 60 + cal.get(Calendar.MINUTE);
                    if (minute < timeStart || minute > timeEnd)
                        res = false;
                } else
                    res = false;
            } else if (type == 2 || type == 4) {
                if (valCheck > 0 && (valCheck & dayval) > 0) {
                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                    int minute = hour * 60 + cal.get(Calendar.MINUTE);
                    // When today's bit is set, only the part from timeStart onward counts, and the
                    // previous day is not consulted.
                    if (minute < timeStart)
                        res = false;
                } else {
                    // previous day; Monday wraps around to Sunday
                    int previousDay = day - 3;
                    // For Friday selected (16), start 1320 and end 360, a Saturday at 05:00 gives
                    // day 7 and previousDay 4. Bit 4 is set and 300 is within 360, so the result
                    // is true.
                    valCheck = (1 << (previousDay == -1 ? 6 : previousDay));
                    if (valCheck > 0 && (valCheck & dayval) > 0) {
                        int hour = cal.get(Calendar.HOUR_OF_DAY);
                        int minute = hour * 60 + cal.get(Calendar.MINUTE);
                        if (minute > timeEnd)
                            res = false;
                    } else
                        res = false;
                }
            } else {
                res = false;
            }
        }
        if (enableLogs && (canLogCall || canLogSms)) {
            BmsUtils.writeLog("LOG::BkavApplication::CheckTime():: kq = " + res);
        }
        if (AppPreferences.getInstance(context).isBuildSmsCollecter(false))
            res = false;
        return res;
    }

    /**
     * Replaces the shared blacklist. From getBlacklist it keeps only rows whose third column is 2
     * or 3; from getCallRules it keeps every row. First columns are stripped and lower-cased. It
     * opens its own adapter on the application context rather than using StringUtils.getDatabase.
     */
    public void loadBlackList2(Context context) {
        blackList = new ArrayList<>();
        DatabaseAdapter db = new DatabaseAdapter(context.getApplicationContext());
        db.openDatabase();
        Cursor blacklistCursor = db.getBlacklist();
        if (blacklistCursor != null) {
            while (blacklistCursor.moveToNext()) {
                if (blacklistCursor.getInt(2) != 2 && blacklistCursor.getInt(2) != 3) {
                    continue;
                }
                String number = blacklistCursor.getString(0);
                number = BmsUtils.stripPhoneFormatting(number);
                blackList.add(number.toLowerCase(Locale.getDefault()));
            }
            blacklistCursor.close();
        }
        Cursor nhcBlacklistCursor = db.getCallRules();
        if (nhcBlacklistCursor != null) {
            while (nhcBlacklistCursor.moveToNext()) {
                String number = nhcBlacklistCursor.getString(0);
                number = BmsUtils.stripPhoneFormatting(number);
                blackList.add(number.toLowerCase(Locale.getDefault()));
            }
            nhcBlacklistCursor.close();
        }
        db.close();
        boolean enableLogs = AppPreferences.getInstance(context).isBuildLog(false);
        boolean canLogSms = AppPreferences.getInstance(context).isBuildSmsLog(false);
        boolean canLogCall = AppPreferences.getInstance(context).isBuildCallLog(false);

        if (enableLogs && (canLogSms || canLogCall)) {
            String temp = "";
            for (String temp2 : blackList)
                temp = StringUtils.concat(temp, temp2);
            BmsUtils.writeLog("LOG::BkavApplication::loadBlackList()::BlackList = " + temp);
        }
    }
}
