package unnamed;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds junk files on the storage roots: temporary files, logs, and whatever lies in LOST.DIR.
 * Listeners hear when a scan starts, of its progress (files seen, bytes found) and of its end.
 * clean deletes what the last scan found.
 */
public class JunkFileScanner {
    public interface StartListener {
        void onScanStarted();
    }

    public interface ProgressListener {
        void onProgress(int filesSeen, double junkBytes);
    }

    public interface DoneListener {
        void onScanCompleted(double junkBytes);
    }

    public final Context context;
    public final List<StartListener> startListeners = new ArrayList<StartListener>();
    public final List<ProgressListener> progressListeners = new ArrayList<ProgressListener>();
    public final List<DoneListener> doneListeners = new ArrayList<DoneListener>();
    public final List<File> found = new ArrayList<File>();
    public double totalSize;
    public int filesSeen;

    public JunkFileScanner(Context context) {
        this.context = context;
    }

    public void addListener(StartListener listener) {
        startListeners.add(listener);
    }

    public void addListener(ProgressListener listener) {
        progressListeners.add(listener);
    }

    public void addListener(DoneListener listener) {
        doneListeners.add(listener);
    }

    public double getTotalSize() {
        return totalSize;
    }

    /** Scans the device's storage roots on a thread of its own. */
    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                scan(BkavUtils.getStorageLocation(context, "external_SDCard"),
                        BkavUtils.getStorageLocation(context, "internal_SDCard"));
            }
        }).start();
    }

    /** Scans both storage roots; either may be null. */
    public void scan(StorageLocation external, StorageLocation internal) {
        begin();
        if (internal != null && internal.file != null) {
            walk(internal.file, false);
        }
        if (external != null && external.file != null && (internal == null || !external.file.equals(internal.file))) {
            walk(external.file, false);
        }
        finish();
    }

    public final synchronized void begin() {
        found.clear();
        totalSize = 0;
        filesSeen = 0;
        for (StartListener listener : startListeners) {
            listener.onScanStarted();
        }
    }

    public final void finish() {
        for (DoneListener listener : doneListeners) {
            listener.onScanCompleted(totalSize);
        }
    }

    /** Walks dir; with allJunk every file below counts as junk. */
    public final void walk(File dir, boolean allJunk) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                walk(child, allJunk || isJunkDirectory(child));
                continue;
            }
            filesSeen++;
            if (allJunk || isJunkFile(child)) {
                found.add(child);
                totalSize += child.length();
            }
            for (ProgressListener listener : progressListeners) {
                listener.onProgress(filesSeen, totalSize);
            }
        }
    }

    public boolean isJunkDirectory(File dir) {
        return dir.getName().equals("LOST.DIR");
    }

    public boolean isJunkFile(File file) {
        String name = file.getName().toLowerCase();
        return name.endsWith(".tmp") || name.endsWith(".temp") || name.endsWith(".log");
    }

    /** Deletes the files the last scan found and returns the bytes freed. */
    public synchronized double clean() {
        double freed = 0;
        for (File file : found) {
            long length = file.length();
            if (file.delete()) {
                freed += length;
            }
        }
        found.clear();
        totalSize = 0;
        return freed;
    }
}
