/*
 * Holds an input byte array with working buffers and position counters: 1024-byte output, data and
 * extra buffers and 7-byte cache and tag buffers. It also holds host and path strings and shared
 * tables of URL prefixes and suffixes.
 */
package unnamed;

public class UrlCompressor {
	public static final String[] URL_PREFIXES = {"", "http://", "http://www.", "https://", "https://www."};
	public static final String[] URL_SUFFIXES = {".com/", ".edu/", ".net/", ".org/"};
	public String host;
	public String path;
	public byte[] outBuffer = new byte[1024];
	public int outBufferPos = 0;
	public byte[] cacheBuffer = new byte[7];
	public int cachePos = 0;
	public byte[] tagBuffer = new byte[7];
	public int tagPos = 0;
	public byte[] dataBuffer = new byte[1024];
	public int dataPos = 0;
	public byte[] extraBuffer = new byte[1024];
	public int extraPos = 0;
	public byte[] input;

	public UrlCompressor(byte[] in) {
		input = in;
	}
}
