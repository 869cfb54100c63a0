/*
 * Reads US-ASCII text lines from an InputStream through an 8192-byte buffer, splitting on LF and
 * dropping a CR just before it. readLine first searches the bytes already buffered; when no LF is
 * there, it copies spans into a growing byte stream and refills until one appears. readLine and
 * close both synchronize on the wrapped stream, and close nulls the buffer so later reads throw
 * IOException.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class LineReader implements Closeable {

    private static final byte CR = (byte) '\r';
    private static final byte LF = (byte) '\n';
    public final InputStream in;
    public final Charset charset;

    public byte[] buf;
    public int pos;
    public int end;

    public LineReader(InputStream in, Charset charset) {
        if (in == null || charset == null) {
            throw new NullPointerException();
        }
        // With US-ASCII each byte is one character, so byte-wise CR and LF checks split lines
        // exactly.
        if (!charset.equals(StandardCharsets.US_ASCII)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }
        this.in = in;
        this.charset = charset;

        buf = new byte[8192];
    }

    /**
     * End of stream throws EOFException instead of returning a short read, so a trailing line with
     * no LF ends in that exception.
     */
    public final void fillBuffer() throws IOException {
        int res = in.read(buf, 0, buf.length);
        if (res == -1) {
            throw new EOFException();
        }
        pos = 0;
        end = res;
    }

    public String readLine() throws IOException {
        synchronized (in) {
            if (buf == null) {
                throw new IOException("LineReader is closed");
            }

            if (pos >= end) {
                fillBuffer();
            }

            for (int i = pos; i != end; i++) {
                if (buf[i] == LF) {
                    // Example: buffer "ab\r\n" with pos 0 finds LF at 3, trims the CR and returns
                    // "ab" with pos set to 4.
                    int lineEnd = (i != pos && buf[i - 1] == CR) ? (i - 1) : i;
                    String res = new String(buf, pos, lineEnd - pos, charset.name());
                    pos = i + 1;
                    return res;
                }
            }

            // toString trims a CR left at the end of the collected bytes, which also covers a CR
            // that ended the previous buffer when LF starts the next one.
            ByteArrayOutputStream out = new ByteArrayOutputStream(end - pos + 80) {
                @Override
                public String toString() {
                    int length = (count > 0 && buf[count - 1] == CR) ? count - 1 : count;
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e);
                    }
                }
            };
            while (true) {
                out.write(buf, pos, end - pos);
                // Setting end to -1 before refilling means that if fillBuffer throws, the next
                // call sees pos >= end and refills instead of rereading old bytes.
                end = -1;
                fillBuffer();
                for (int i = pos; i != end; i++) {
                    if (buf[i] == LF) {
                        if (i != pos) {
                            out.write(buf, pos, i - pos);
                        }
                        pos = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    @Override
    public void close() throws IOException {
        synchronized (in) {
            if (buf != null) {
                buf = null;
                in.close();
            }
        }
    }
}
