/*
 * Wraps an image URL together with a stream and a bitmap result slot. fromUrl returns null for
 * empty or malformed input, and close closes whatever stream is currently set.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class UrlImageSource implements Closeable {

	public final URL url;

	/**
	 * Because the field is volatile, a stream assigned on one thread is visible to close() called
	 * on another.
	 */
	public volatile InputStream stream;

	public TaskResult<Bitmap> bitmap;

	public static UrlImageSource fromUrl(String src) {
		if (TextUtils.isEmpty(src)) {
			return null;
		}
		try {
			// new URL throws MalformedURLException for, among other things, a missing or unknown
			// protocol, and that case also returns null.
			return new UrlImageSource(new URL(src));
		} catch (MalformedURLException ex) {
			String value = String.valueOf(src);
			if (value.length() != 0) {
				"Not downloading image, bad URL: ".concat(value);
			} else {
				new String("Not downloading image, bad URL: ");
			}
			return null;
		}
	}


	public UrlImageSource(URL url) {
		this.url = url;
	}

	@Override
	public void close() {
		try {
			CloseUtils.closeQuietly(stream);
		} catch (NullPointerException e) {
		}

	}
}
