/*
 * Usage-session record whose final fields are set once by a validating constructor; each
 * with-method builds a new record, so the constructor checks run again, and changes only the
 * fields it takes.
 */
package unnamed;

public final class UsageRecord {
    public final String sessionId;
    public final String userId;
    public final long count;
    public final long totalTime;
    public final long startTime;
    public final long endTime;
    public final long uploadedBytes;
    public final Long firstSeen;
    public final Long lastSeen;
    public final Long lastValue;
    public final Boolean isActive;
    /** The app this usage session belongs to. */
    public String packageName;

    public UsageRecord(String sessionId, String userId, long count, long totalTime,
                        long startTime, long endTime, long uploadedBytes,
                        Long firstSeen, Long lastSeen, Long lastValue, Boolean isActive) {
        // sessionId and userId go through Checks.requireNonEmpty, and count, totalTime, startTime
        // and uploadedBytes go through Checks.checkArgument with a non-negative condition.
        Checks.requireNonEmpty(sessionId);
        Checks.requireNonEmpty(userId);

        Checks.checkArgument(count >= 0);
        Checks.checkArgument(totalTime >= 0);
        Checks.checkArgument(startTime >= 0);
        Checks.checkArgument(uploadedBytes >= 0);

        this.sessionId = sessionId;
        this.userId = userId;
        this.count = count;
        this.totalTime = totalTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.uploadedBytes = uploadedBytes;
        this.firstSeen = firstSeen;
        this.lastSeen = lastSeen;
        this.lastValue = lastValue;
        this.isActive = isActive;
    }

    public UsageRecord(String sessionId, String userId, long timestamp) {
        // The single timestamp becomes endTime, and startTime and every counter start at 0: new
        // UsageRecord("s", "u", 5000) has startTime 0 and endTime 5000.
        this(sessionId, userId, 0, 0, 0, timestamp, 0, null, null, null, null);
    }

    public UsageRecord withEndTime(long endTime) {
        // Copies every final field and replaces only endTime.
        return new UsageRecord(
                this.sessionId, this.userId, this.count, this.totalTime, this.startTime, endTime,
                this.uploadedBytes, this.firstSeen, this.lastSeen, this.lastValue, this.isActive);
    }

    /**
     * The parameters come in the order uploadedBytes, totalTime, unlike the constructor's order,
     * and each is passed into its matching constructor slot.
     */
    public UsageRecord withCounters(long uploadedBytes, long totalTime) {
        return new UsageRecord(
                sessionId, userId, count, totalTime, startTime, endTime,
                uploadedBytes, firstSeen, lastSeen, lastValue, isActive);
    }

    public UsageRecord withOptional(
            Long lastSeen, Long lastValue, Boolean isActive) {
        // Boolean.FALSE is stored as null, so isActive ends up as TRUE or null. firstSeen is kept
        // from this record, while a null lastSeen or lastValue replaces the old value.
        if (isActive != null && !isActive) {
            isActive = null;
        }
        return new UsageRecord(
                sessionId, userId, count, totalTime, startTime, endTime,
                uploadedBytes, firstSeen, lastSeen, lastValue, isActive);
    }

}
