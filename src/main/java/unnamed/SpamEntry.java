package unnamed;

/**
 * One row of the spam diary (SpamDatabase) or of the private diary (CallRecordDatabase).
 * type 1 is a blocked SMS and 2 a blocked call; 3 and 4 are SMS and call rows that can only be
 * removed from the log.
 */
public class SpamEntry {
    // -1 until the row has been stored
    public long id = -1;
    public int type;
    public String number = "";
    public String name = "";
    public String body = "";
    // epoch milliseconds of the block
    public long date;
    // date as shown in the lists
    public String timeText = "";
    public int status;
    // filter result code of a blocked SMS (NumberUtils.filterSms), reported as "7" + code
    public int code;
    // private diary: block kind (CallBlockUtils.reportEndedCall) and the number as stored
    public int flag;
    public String key = "";
}
