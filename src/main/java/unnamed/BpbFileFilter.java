/*
 * Filename filter that accepts any name containing ".bpb" anywhere, not only as the extension.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class BpbFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String filename) {
        return filename.contains(".bpb");
    }
}
