package unnamed;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;
import net.lingala.zip4j.progress.ProgressMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The password zip that holds one private folder, handed on to zip4j. With runInThread set, each
 * operation runs on a worker thread and mirrors zip4j's progress into tracker (status 1 while it
 * runs, then 0, or 2 when it failed or was cancelled), which the callers poll; a cancel on the
 * tracker cancels the zip4j task.
 * <p>
 * The zip settings come in a TimeFormatSettings, read as zip4j's parameters: tabSize the
 * compression method (0 store, 8 deflate), indentLevel the compression level, trailingNewline
 * whether entries are encrypted, maxDepth the encryption method (99 AES, 0 standard), lineWidth the
 * AES strength (1 128-bit, 2 192-bit, 3 256-bit), escapeHtml whether the folder itself is the
 * archive's root entry, sorted whether hidden files are read, buffer the password.
 */
public class ConfigMerger {

    public final File file;
    public char[] password;
    public boolean runInThread;
    public final ProgressTracker tracker = new ProgressTracker();

    public interface Operation {
        void run(ZipFile zipFile) throws ZipException;
    }

    public ConfigMerger(String path) {
        this(new File(path));
    }

    public ConfigMerger(File file) {
        this.file = file;
    }

    public void setPassword(String password) throws ByteDecodeException {
        if (password == null || password.length() == 0) {
            throw new ByteDecodeException("empty password");
        }
        this.password = password.toCharArray();
    }

    public ZipFile open(char[] password) {
        return password == null ? new ZipFile(file) : new ZipFile(file, password);
    }

    public boolean isValidArchive() throws ByteDecodeException {
        if (!file.exists()) {
            throw new ByteDecodeException("no archive " + file);
        }
        return open(password).isValidZipFile();
    }

    public List<ArchiveEntry> getFileHeaders() throws ByteDecodeException {
        try {
            List<ArchiveEntry> entries = new ArrayList<>();
            for (FileHeader header : open(password).getFileHeaders()) {
                entries.add(new ArchiveEntry(header));
            }
            return entries;
        } catch (ZipException e) {
            throw new ByteDecodeException(e.getMessage());
        }
    }

    /** Zips the folder itself into a new archive (the split arguments are not used: no split). */
    public void addFolder(File folder, TimeFormatSettings settings, boolean split, long splitLength)
            throws ByteDecodeException {
        final ZipParameters parameters = toParameters(settings);
        final File source = folder;
        run(settings.buffer, new Operation() {
            @Override
            public void run(ZipFile zipFile) throws ZipException {
                zipFile.addFolder(source, parameters);
            }
        });
    }

    /** Adds each file and folder inside the folder, without the folder itself as root. */
    public void addFolderContents(File folder, TimeFormatSettings settings) throws ByteDecodeException {
        final ZipParameters parameters = toParameters(settings);
        parameters.setIncludeRootFolder(false);
        final File source = folder;
        run(settings.buffer, new Operation() {
            @Override
            public void run(ZipFile zipFile) throws ZipException {
                zipFile.addFolder(source, parameters);
            }
        });
    }

    public void extract(final String destination) throws ByteDecodeException {
        run(password, new Operation() {
            @Override
            public void run(ZipFile zipFile) throws ZipException {
                zipFile.extractAll(destination);
            }
        });
    }

    public void extractFile(final ArchiveEntry entry, final String destination) throws ByteDecodeException {
        run(password, new Operation() {
            @Override
            public void run(ZipFile zipFile) throws ZipException {
                zipFile.extractFile(entry.header, destination);
            }
        });
    }

    public void removeFile(ArchiveEntry entry) throws ByteDecodeException {
        try {
            open(password).removeFile(entry.header);
        } catch (ZipException e) {
            throw new ByteDecodeException(e.getMessage());
        }
    }

    public static ZipParameters toParameters(TimeFormatSettings settings) {
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(settings.tabSize == 0 ? CompressionMethod.STORE : CompressionMethod.DEFLATE);
        parameters.setCompressionLevel(settings.indentLevel <= 1 ? CompressionLevel.FASTEST
                : settings.indentLevel >= 9 ? CompressionLevel.ULTRA
                : settings.indentLevel >= 7 ? CompressionLevel.MAXIMUM
                : settings.indentLevel >= 5 ? CompressionLevel.NORMAL : CompressionLevel.FAST);
        parameters.setEncryptFiles(settings.trailingNewline);
        if (settings.trailingNewline) {
            parameters.setEncryptionMethod(settings.maxDepth == 99 ? EncryptionMethod.AES : EncryptionMethod.ZIP_STANDARD);
            parameters.setAesKeyStrength(settings.lineWidth == 1 ? AesKeyStrength.KEY_STRENGTH_128
                    : settings.lineWidth == 2 ? AesKeyStrength.KEY_STRENGTH_192 : AesKeyStrength.KEY_STRENGTH_256);
        }
        parameters.setIncludeRootFolder(settings.escapeHtml);
        parameters.setReadHiddenFiles(settings.sorted);
        return parameters;
    }

    /**
     * Runs one zip4j operation, on a worker thread when runInThread is set. zip4j errors end the
     * operation; in the foreground they are thrown as ByteDecodeException.
     */
    public void run(char[] key, final Operation operation) throws ByteDecodeException {
        final ZipFile zipFile = open(key);
        tracker.reset();
        tracker.cancelled = false;
        if (!runInThread) {
            try {
                operation.run(zipFile);
                return;
            } catch (ZipException e) {
                throw new ByteDecodeException(e.getMessage());
            }
        }
        tracker.currentName = "";
        tracker.status = 1;
        new Thread("ConfigMerger") {
            @Override
            public void run() {
                boolean succeeded = false;
                try {
                    zipFile.setRunInThread(true);
                    operation.run(zipFile);
                    ProgressMonitor monitor = zipFile.getProgressMonitor();
                    while (monitor.getState() == ProgressMonitor.State.BUSY) {
                        String name = monitor.getFileName();
                        tracker.currentName = name == null ? "" : name;
                        tracker.total = monitor.getTotalWork();
                        tracker.done = monitor.getWorkCompleted();
                        tracker.percent = monitor.getPercentDone();
                        if (tracker.cancelled) {
                            monitor.setCancelAllTasks(true);
                        }
                        Thread.sleep(50);
                    }
                    succeeded = monitor.getResult() == ProgressMonitor.Result.SUCCESS;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    tracker.status = succeeded ? 0 : 2;
                }
            }
        }.start();
    }
}
