/*
 * Helpers for choosing and measuring storage locations for anti-theft files. makeFile compares
 * free space on external storage, the app cache and the app files directory against
 * STORAGE_REQUIREMENT. It picks one location, creates a "batman" subfolder there where needed, and
 * returns a File handle without creating the file itself. Other helpers build timestamp file
 * names, list mounted storage paths from /proc/mounts, and read a stream into text.
 */
package com.braverex.mobile.bms.batman.common;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.braverex.mobile.bms.batman.common.logging.Logger;
import com.braverex.mobile.bms.batman.common.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.StringTokenizer;

public class StorageUtils {
    public static final Logger LOGGER = LoggerFactory.getLogger("StorageUtils");
    /**
     * Free-space threshold in bytes that a location must exceed before makeFile picks it.
     */
    public static final long STORAGE_REQUIREMENT = 1000000;

    public static final String ANTI_THEFT_DIR_NAME = "batman";
    /**
     * Returned by getAvailableExternalStorageSize when external storage is not mounted; -1 never
     * exceeds STORAGE_REQUIREMENT, so makeFile then chooses another location.
     */
    public static final int ERROR = -1;

    /**
     * Names have one-second resolution in the pattern yyyyMMddHHmmss.ext, so two calls with the
     * same ext within the same second return the same name.
     */
    public static String generateFileName(String ext) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date) + "." + ext;
    }

    /**
     * Produces exactly the same format as generateFileName.
     */
    public static String generatePostfixFileName(String ext) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date) + "." + ext;
    }

    public static long getAvailableAppCacheSize(Context context) {
        return getAvailableStorageSize(context.getCacheDir());
    }

    public static long getAvailableAppStorageSize(Context context) {
        return getAvailableStorageSize(context.getFilesDir());
    }

    public static long getAvailableExternalStorageSize() {
        if (isExternalStorageAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            // Free bytes are the block size times the available block count; both are held as long
            // before multiplying, so the product is computed in 64 bits.
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return (availableBlocks * blockSize);
        } else {
            return ERROR;
        }
    }

    public static long getAvailableStorageSize(File f) {
        StatFs stat = new StatFs(f.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return (availableBlocks * blockSize);
    }

    public static String[] getStorageDirectories() {
        BufferedReader bufReader = null;
        try {
            ArrayList<String> list = new ArrayList<String>();
            // Each line of /proc/mounts is "device mountpoint fstype options ..." separated by
            // spaces, so the second token is the mount point.
            bufReader = new BufferedReader(new FileReader("/proc/mounts"));
            // The set drops duplicates, such as the primary external directory showing up again,
            // but it leaves the order of the returned array unspecified.
            HashSet<String> paths = new HashSet<String>();
            paths.add(Environment.getExternalStorageDirectory().getPath());

            String line;
            while ((line = bufReader.readLine()) != null) {
                if (line.contains("vfat") || line.contains("/mnt")) {
                    StringTokenizer tokens = new StringTokenizer(line, " ");
                    tokens.nextToken();
                    String mountPoint = tokens.nextToken();
                    // Only vold-managed block devices are kept, and secure, asec, obb,
                    // device-mapper and tmpfs mounts are skipped. For example,
                    // "/dev/block/vold/179:1 /mnt/sdcard2 vfat ..." adds /mnt/sdcard2.
                    if (line.contains("/dev/block/vold")) {
                        if (!line.contains("/mnt/secure")
                                && !line.contains("/mnt/asec")
                                && !line.contains("/mnt/obb")
                                && !line.contains("/dev/mapper")
                                && !line.contains("tmpfs")) {
                            paths.add(mountPoint);
                        }
                    }
                }
            }

            for (String path : paths) {
                list.add(path);
            }

            String[] result = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                result[i] = list.get(i);
            }
            return result;
        } catch (Exception e) {
            return new String[]{
                    Environment.getExternalStorageDirectory()
                            .getAbsolutePath()
            };
        } finally {
            try {
                if (bufReader != null) {
                    bufReader.close();
                }
            } catch (IOException ignored) {
                LOGGER.info("GetStorageDirectories {0}", ignored);
            }
        }
    }

    /**
     * Like the HTTPS reader, each line is re-terminated with "\n"; closing br also closes in.
     */
    public static String inputStreamToString(InputStream in) throws IOException {
        BufferedReader br;
        br = new BufferedReader(new InputStreamReader(in));
        StringBuilder response = new StringBuilder();
        String temp;
        while ((temp = br.readLine()) != null) {
            response.append(temp);
            response.append("\n");
        }
        br.close();

        return response.toString();
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public static File makeFile(Context context, String filename) {
        boolean useExternalDir = false;
        boolean useCacheDir = false;
        boolean usePrivateDir = false;

        // Later checks take precedence: private dir over cache dir over external dir
        if (getAvailableExternalStorageSize() > STORAGE_REQUIREMENT) {
            useExternalDir = true;
        } else {
            usePrivateDir = true;
        }

        if (getAvailableAppCacheSize(context) > STORAGE_REQUIREMENT) {
            useExternalDir = false;
            useCacheDir = true;
            usePrivateDir = false;
        }

        // Example: with 5 MB free on external storage, 0.5 MB in the cache and 2 MB in the files
        // dir, this check wins and the private dir is used. With under 1 MB in the files dir but
        // over 1 MB in the cache, the cache is used.
        if (getAvailableAppStorageSize(context) > STORAGE_REQUIREMENT) {
            useExternalDir = false;
            useCacheDir = false;
            usePrivateDir = true;
        }

        // This one package name overrides every space check and forces the external folder, even
        // when external storage has too little space.
        if ("com.braverex.bphone.bms".equalsIgnoreCase(
                context.getApplicationInfo().packageName)) {
            useExternalDir = true;
            useCacheDir = false;
            usePrivateDir = false;
        }

        LOGGER.debug("Package name: " + context.getApplicationInfo().packageName);

        File file = null;
        if (useExternalDir) {
            LOGGER.debug("USE_EXTERNAL_DIR");
            try {
                // Checked again because the package override can choose external storage without
                // any space check having seen it mounted; when it is not mounted, null is returned
                // rather than trying another location.
                if (!isExternalStorageAvailable()) {
                    LOGGER.warn("External storage is not available!");
                    return null;
                } else {
                    File filesDir = new File(
                            Environment.getExternalStorageDirectory(), "BKAV");
                    File filesDirTemp = new File(filesDir, ANTI_THEFT_DIR_NAME);
                    // Creates the folder chain if it is missing and leaves an existing folder as
                    // it is.
                    filesDirTemp.mkdirs();
                    file = new File(filesDirTemp, filename);
                }
            } catch (Exception ex) {
                LOGGER.warn("Error when creating file", ex);
                return null;
            }
        } else if (useCacheDir) {
            LOGGER.debug("USE_CACHE_DIR");
            try {
                File filesDir = new File(context.getCacheDir(), ANTI_THEFT_DIR_NAME);
                filesDir.mkdirs();
                file = new File(filesDir, filename);
            } catch (Exception ex) {
                LOGGER.warn("Error when creating file", ex);
                return null;
            }
        } else if (usePrivateDir) {
            LOGGER.debug("USE_PRIVATE_DIR");
            try {
                // getDir creates the app-private directory itself when it is missing, so no mkdirs
                // is needed here.
                File filesDir = context.getDir(ANTI_THEFT_DIR_NAME, Context.MODE_PRIVATE);
                file = new File(filesDir, filename);
            } catch (Exception ex) {
                LOGGER.warn("Error when creating file", ex);
                return null;
            }
        } else {
            LOGGER.warn("No mode was selected!");
            return null;
        }

        // Only a path is returned; callers create or write the file themselves.
        return file;
    }

    /**
     * Builds a path in the cache root only, with no subfolder, no space check and no file
     * creation.
     */
    public static File makeTemporaryFile(Context context, String filename) {
        File file;
        try {
            file = new File(context.getCacheDir(), filename);
        } catch (Exception ex) {
            LOGGER.warn("Error when creating file", ex);
            return null;
        }

        return file;
    }
}
