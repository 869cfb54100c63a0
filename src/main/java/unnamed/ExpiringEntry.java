/*
 * TimedEntry subclass that adds public begin and end times, a label and a timestamp; only the two
 * times have getters.
 */
package unnamed;

public class ExpiringEntry extends TimedEntry
{
  public long beginTime;
  public long endTime;
  public String label;
  public long timestamp;

  public ExpiringEntry(int i, int j, long l)
  {
    super(i, j, l);
  }

  public long getBeginTime()
  {
    return beginTime;
  }

  public long getEndTime()
  {
    return this.endTime;
  }
}
