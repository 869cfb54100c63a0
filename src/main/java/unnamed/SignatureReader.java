package unnamed;

import java.io.InputStream;
import java.security.CodeSigner;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Reads the signing certificates of an APK file the way the package manager reports them: the
 * lowercase hex of each signer's certificate, as Signature.toChars gives it.
 */
public class SignatureReader {
    public static String[] readSignatures(String path) throws Exception {
        JarFile jar = new JarFile(path, true);
        try {
            byte[] buffer = new byte[8192];
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                // The signers are known only once the entry has been read to its end.
                InputStream input = jar.getInputStream(entry);
                try {
                    int read = input.read(buffer);
                    while (read > 0) {
                        read = input.read(buffer);
                    }
                } finally {
                    input.close();
                }
                CodeSigner[] signers = entry.getCodeSigners();
                if (signers == null) {
                    return new String[0];
                }
                List<String> result = new ArrayList<String>();
                for (CodeSigner signer : signers) {
                    Certificate certificate = signer.getSignerCertPath().getCertificates().get(0);
                    result.add(toHex(certificate.getEncoded()));
                }
                return result.toArray(new String[result.size()]);
            }
            return new String[0];
        } finally {
            jar.close();
        }
    }

    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }
}
