/*
 * Starts a background scan of external storage when a broadcast arrives, and separately lists
 * candidate storage roots. onReceive keeps one static worker thread, so a broadcast that arrives
 * while a scan is running does not start a second one. The thread only calls
 * ScanUtils2.scanExternalStorageFiles with the application context. getStorageDirectories reads
 * the kernel mount table for removable volumes and adds the primary external storage path. It then
 * keeps only directories where a probe file can be both created and deleted, and falls back to the
 * primary external storage path when parsing fails or nothing is writable.
 */
package com.braverex.antivirus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import unnamed.AppPreferences;
import unnamed.StringUtils;
import unnamed.BmsUtils;
import unnamed.ScanUtils2;

public class SDCardBroadcastReceiver extends BroadcastReceiver {
    /**
     * Shared by every receiver instance, so a broadcast can see the thread an earlier broadcast
     * started; it is null until the first broadcast.
     */
    public static Thread scanThread;


    @Override
    public void onReceive(final Context context, Intent intent) {
        if (AppPreferences.getInstance(context).isBuildLog(false)) {
            BmsUtils.writeLog("LOG::SDCardBroadcastReceiver::onReceive()");
        }
        final Runnable runnable = new Runnable() {
            public void run() {
                if (AppPreferences.getInstance(context).isBuildLog(false)) {
                    BmsUtils.writeLog("LOG::SDCardBroadcastReceiver:: start thread scan");
                }
                // The application context is used because the scan runs after this onReceive call
                // has returned.
                final Context newContext = context.getApplicationContext();
                ScanUtils2.scanExternalStorageFiles(newContext);
            }
        };
        // The thread is only created here; whether it is started is decided below from its state.
        if (scanThread == null) {
            scanThread = new Thread(runnable);
        }

        // A thread that is alive or runnable is left alone, so a broadcast during a scan is
        // ignored. Otherwise a NEW thread is started and a TERMINATED one is replaced, because a
        // Java Thread cannot be started twice.
        if (!(scanThread.isAlive() || scanThread.getState().equals(Thread.State.RUNNABLE))) {
            if (scanThread.getState().equals(Thread.State.NEW)) {
                scanThread.start();
            } else if (scanThread.getState().equals(Thread.State.TERMINATED)) {
                scanThread = new Thread(runnable);
                scanThread.start();
            }
        }

    }

    public static String[] getStorageDirectories(final Context context) {
        BufferedReader bufReader = null;
        String[] arr;
        try {
            // Each line of /proc/mounts has the form "device mountpoint fstype options ...", with
            // fields separated by spaces.
            bufReader = new BufferedReader(new FileReader("/proc/mounts"));
            // A set is used so that the primary path, and a mount point listed more than once,
            // each appear a single time.
            final Set<String> list = new HashSet<>();
            list.add(Environment.getExternalStorageDirectory().getPath());
            String line;
            while ((line = bufReader.readLine()) != null) {
                // Example: "/dev/block/vold/179:1 /mnt/media_rw/sdcard1 vfat rw 0 0" passes this
                // test and gives mount point "/mnt/media_rw/sdcard1". That is rewritten to
                // "/storage/sdcard1" and added by the vold check below.
                if (line.contains("vfat") || line.contains("/mnt")) {
                    // A matching line with fewer than two tokens makes nextToken throw, and the
                    // catch below then returns the single-path fallback for the whole call.
                    final StringTokenizer tokens = new StringTokenizer(line, " ");
                    final String unused = tokens.nextToken(); //device
                    final String mountPoint = tokens.nextToken(); //mount point
                    final String path = mountPoint.replaceAll("/mnt/media_rw/", "/storage/");

                    // Only vold-managed block devices are kept; secure, asec, obb, device-mapper
                    // and tmpfs mounts are excluded even if they passed the first filter.
                    if (line.contains("/dev/block/vold")
                            && !line.contains("/mnt/secure")
                            && !line.contains("/mnt/asec")
                            && !line.contains("/mnt/obb")
                            && !line.contains("/dev/mapper")
                            && !line.contains("tmpfs")) {
                        list.add(path);
                    }
                }
            }

            final List listd = new ArrayList<String>();
            for (final String s : list) {
                if (!listd.contains(s)) {
                    listd.add(s);
                }
            }
            arr = new String[listd.size()];
            for (int i = 0; i < listd.size(); i++) {
                arr[i] = (String) listd.get(i);
            }
        } catch (Exception e) {
            BmsUtils.writeLog("SDCardBroadcastReceiver::getStorageDirectories: Exception1: \n" + e.toString());
            // Any parse failure returns only the primary external storage directory, and the
            // writable check below is skipped.
            return new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()};
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    BmsUtils.writeLog("SDCardBroadcastReceiver::getStorageDirectories: Exception2: \n" + e.toString());
                }
            }
        }

        // Keep only the directories in which a test file can be created and deleted
        final List<String> writableDirs = new ArrayList<>();
        for (final String dir : arr) {
            // The probe file is placed directly under each candidate root. createNewFile returns
            // false if that name already exists, so such a directory is not counted as writable.
            String testPath = StringUtils.concat(StringUtils.newBuilder(dir), File.separator, "BMSTESTSDCARDONLYONETIME");
            File testFile = new File(testPath);
            try {
                // Both steps must succeed; a directory where the file can be created but not
                // deleted is dropped.
                if (testFile.createNewFile() && testFile.delete()) {
                    writableDirs.add(dir);
                }
            } catch (Exception e) {
                if (AppPreferences.getInstance(context).isBuildSdCardLog(false)) {
                    try {
                        BmsUtils.writeLog(" Check SDcard Exception: " + dir + e.getMessage());
                    } catch (Exception ignored) {
                    }
                }
                e.printStackTrace();
            }
        }
        // When no candidate passes, the primary path is returned without being probed, so callers
        // always get at least one entry.
        if (writableDirs.size() == 0) {
            return new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()};
        }
        String[] result = writableDirs.toArray(new String[writableDirs.size()]);
        if (AppPreferences.getInstance(context).isBuildSdCardLog(false)) {
            try {
                for (String dir : result) {
                    BmsUtils.writeLog(" Check SDcard Result:" + dir);
                }
            } catch (Exception ignored) {
            }
        }
        return result;
    }
}
