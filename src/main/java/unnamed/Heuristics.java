package unnamed;

import java.io.File;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Heuristic check of an APK file by its manifest: an app that may send SMS but has no launcher
 * entry, so the user can neither see nor start it, is reported.
 */
public class Heuristics implements XmlTagListener {
    public boolean sendsSms;
    public boolean hasLauncher;

    public boolean isMalware(String path) {
        sendsSms = false;
        hasLauncher = false;
        ZipFile zip = null;
        try {
            zip = new ZipFile(new File(path));
            ZipEntry entry = zip.getEntry("AndroidManifest.xml");
            if (entry == null) {
                return false;
            }
            InputStream stream = zip.getInputStream(entry);
            try {
                XmlStreamParser parser = new XmlStreamParser();
                parser.listeners.add(this);
                parser.parse(stream);
            } finally {
                stream.close();
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception ignored) {
                }
            }
        }
        return sendsSms && !hasLauncher;
    }

    @Override
    public void onElement(String uri, String localName, XmlAttribute... attributes) {
        for (XmlAttribute attribute : attributes) {
            if (!"name".equals(attribute.name)) {
                continue;
            }
            if ("uses-permission".equals(localName) && "android.permission.SEND_SMS".equals(attribute.value)) {
                sendsSms = true;
            } else if ("category".equals(localName) && "android.intent.category.LAUNCHER".equals(attribute.value)) {
                hasLauncher = true;
            }
        }
    }
}
