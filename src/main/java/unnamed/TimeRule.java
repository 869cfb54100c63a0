package unnamed;

/**
 * One time-block rule of the spam filter (table nhcTimesBlock): the days as a bit mask (bit 0
 * Monday .. bit 6 Sunday), start and end in minutes of the day, and the type (1/2 unknown numbers
 * within one day / overnight, 3/4 every number within one day / overnight).
 */
public class TimeRule {
    public final String name;
    public final int timeStart;
    public final int timeEnd;
    public final int dayBlock;
    public final int type;

    public TimeRule(String name, int timeStart, int timeEnd, int dayBlock, int type) {
        this.name = name;
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
        this.dayBlock = dayBlock;
        this.type = type;
    }
}
