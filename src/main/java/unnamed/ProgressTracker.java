/*
 * Tracks the bytes done against a total, derives a percentage capped at 100, and blocks the thread
 * calling advance while paused is set.
 */
package unnamed;

public class ProgressTracker {
    public int status;
    public String currentName;
    public long total;
    public long done;
    public int percent;

    public boolean cancelled;
    public boolean paused;

    public ProgressTracker() {
        reset();

        this.percent = 0;
    }

    public void onPercent(int p) {
    }

    public void cancel() {
        this.cancelled = true;
    }


    public long getTotal() {
        return this.total;
    }

    public long getDone() {
        return this.done;
    }

    public void reset() {
        this.status = 0;
        this.currentName = null;
        this.total = 0L;
        this.done = 0L;
        this.percent = 0;
    }

    public void advance(long n) {
        this.done += n;
        if (this.total > 0) {
            // The percentage is computed only when total is positive: 150 done of 400 gives 15000
            // / 400 = 37 in integer division, and a done value above the total is held at 100.
            this.percent = (int) ((this.done * 100) / this.total);
            if (this.percent > 100) {
                this.percent = 100;
            }
        }
        // Polls every 150 ms while paused; interrupts are swallowed, so advance returns only after
        // paused is cleared. cancel only sets a flag for callers to check.
        while (this.paused) {
            try {
                Thread.sleep(150L);
            } catch (InterruptedException ignored) {
            }
        }
    }

}
