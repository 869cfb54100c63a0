package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.RandomAccessFile;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Scans installed packages. The local checks come first (trusted keys, then the signature and
 * fingerprint tables of bmbsvrdb), then the heuristic rules and, with a network, the online check.
 */
public class ApkScanner {

    /** Preinstalled packages, and those installed with the last system update, are not scanned. */
    public static boolean isSystemApp(PackageInfo info, long lastSystemInstallTime) {
        return (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                || info.firstInstallTime <= lastSystemInstallTime;
    }

    public static boolean isExcludedPackage(Context context, String packageName) {
        return ExcludeChecker.getInstance(context).isExcluded(packageName, null, 2);
    }

    public static ScanResult2 scanPackage(Context context, PackageInfo info, boolean logEnabled) {
        if (isExcludedPackage(context, info.packageName)) {
            return new ScanResult2(0, info.packageName);
        }
        String sourceDir = info.applicationInfo == null ? null : info.applicationInfo.sourceDir;
        String md5 = ScanUtils.computeFileMd5(sourceDir);
        String[] signHashes = ScanUtils.getSignatureHashes(info, logEnabled);
        if (signHashes != null) {
            int trusted = ScanUtils.checkSignatureWhitelist(context, info, signHashes, logEnabled);
            if (trusted == 1) {
                return new ScanResult2(0, info.packageName);
            }
            if (trusted == 0) {
                return new ScanResult2(11, info.packageName);
            }
        }
        if (isInVirusDatabase(context, info.packageName, sourceDir, signHashes)) {
            if (logEnabled) {
                BmsUtils.writeLog("LOG::ApkScanner::scanPackage():: " + info.packageName + " is in the virus database");
            }
            return new ScanResult2(11, info.packageName);
        }
        return scanPackage(context, info, logEnabled, md5, signHashes, ScanUtils.getPermissionBits(info));
    }

    /**
     * The checks that need no local file: the heuristic rules on the requested permissions, then
     * the online check when a network is up.
     */
    public static ScanResult2 scanPackage(Context context, PackageInfo info, boolean logEnabled, String md5,
                                          String[] signHashes, char[] permissionBits) {
        HeuristicRuleRepository repository = new SqlHeuristicRuleRepository(new HeuristicDbHelper(context), new HeuristicRuleMapper());
        if (repository.open()) {
            try {
                List<HeuristicRule> rules = repository.getRules();
                for (HeuristicRule rule : rules) {
                    if (rule.matches(info.requestedPermissions)) {
                        return new ScanResult2(100 + rule.getId(), info.packageName);
                    }
                }
            } finally {
                repository.close();
            }
        }
        if (ScanUtils.isNetworkAvailable(context)) {
            ScanResult2 online = ScanUtils.runPackageScan(context, info.packageName, md5,
                    signHashes == null ? new String[0] : signHashes, permissionBits);
            if (online.type > 0) {
                return online;
            }
        }
        return new ScanResult2(0, info.packageName);
    }

    /**
     * A package is in the database when one of its keys, hashed with its name, is in ApkSignature,
     * or its classes.dex CRC and the fingerprint of its APK are in the virus table.
     */
    public static boolean isInVirusDatabase(Context context, String packageName, String sourceDir, String[] signHashes) {
        DatabaseAdapter db = new DatabaseAdapter(context);
        db.openInFilesDir(context);
        try {
            if (signHashes != null) {
                for (String hash : signHashes) {
                    if (db.checkApkSignature(ScanUtils.sha1Hex(hash + packageName))) {
                        return true;
                    }
                }
            }
            String crc = getDexCrc(sourceDir);
            if (crc != null && db.checkVirusCrc(crc, 1)) {
                VirusSignature signature = ScanUtils2.buildFileRecord(new RandomAccessFile(sourceDir, "r"), crc, 1);
                return signature != null && db.findVirusName(signature, 1) != null;
            }
        } catch (Exception e) {
            BmsUtils.writeLog("ApkScanner::isInVirusDatabase: " + e.toString());
        } finally {
            db.close();
        }
        return false;
    }

    /** The CRC of the APK's classes.dex as the archive stores it, in hex, or null. */
    public static String getDexCrc(String apkPath) {
        if (apkPath == null) {
            return null;
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(apkPath);
            ZipEntry dex = zip.getEntry("classes.dex");
            return dex == null || dex.getCrc() < 0 ? null : Long.toHexString(dex.getCrc());
        } catch (Exception e) {
            return null;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
