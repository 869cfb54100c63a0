/*
 * Reads the package name, version code and version name of an APK by opening the file as a zip,
 * streaming its AndroidManifest.xml entry through an XmlStreamParser, and letting the inner
 * listener copy attributes into this instance's fields. Any attribute that is never seen leaves
 * its field null. The entry stream and the zip file are closed in the finally block, whether or
 * not parsing succeeds.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ApkManifest {

	public String packageName;
	public String versionCode;
	public String versionName;

	public ApkManifest(File file) throws IOException {
		ZipFile manifest = new ZipFile(file);
		ZipEntry manifestEntry = manifest.getEntry("AndroidManifest.xml");
		InputStream stream = null;

		try {
			stream = manifest.getInputStream(manifestEntry);
			XmlStreamParser parser = new XmlStreamParser();
			ManifestListener listener = new ManifestListener();
			parser.listeners.add(listener);
			parser.parse(stream);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}

			manifest.close();
		}
	}

	public class ManifestListener implements XmlTagListener {

		public ManifestListener() {
		}

		public void onElement(String uri, String localName, XmlAttribute... attributes) {
			// Only an element with uri "//" and local name "manifest" is read; every other element
			// is ignored.
			if ("//".equals(uri) && "manifest".equals(localName)) {
				XmlAttribute[] attributeArray = attributes;
				int count = attributes.length;

				// If an attribute name repeats, the later value overwrites the earlier one.
				for (int index = 0; index < count; ++index) {
					XmlAttribute attribute = attributeArray[index];
					if ("package".equals(attribute.name)) {
						ApkManifest.this.packageName = attribute.value;
					} else if ("versionName".equals(attribute.name)) {
						ApkManifest.this.versionName = attribute.value;
					} else if ("versionCode".equals(attribute.name)) {
						ApkManifest.this.versionCode = attribute.value;
					}
				}

			}
		}
	}
}
