/*
 * Wraps a JCA Mac for one algorithm and turns its checked exceptions into RuntimeException; setKey
 * must run before update or doFinal.
 */
package unnamed;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacCalculator {

    public String algorithm;
    public Mac mac;
    public int macLength;

    public HmacCalculator(String algorithm) {
        this.algorithm = algorithm;

        try {
            this.mac = Mac.getInstance(this.algorithm);
            // Read once in the constructor; for HMAC the output length depends only on the
            // algorithm, so it stays valid across keys.
            this.macLength = this.mac.getMacLength();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }

    }

    public byte[] doFinal() {
        // Mac.doFinal resets the Mac to its keyed state, so the next message can be hashed with
        // the same key without calling setKey again.
        return this.mac.doFinal();
    }

    public void setKey(byte[] key) {
        try {
            this.mac.init(new SecretKeySpec(key, this.algorithm));
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e);
        }
    }

    public void update(byte[] input, int offset, int length) {
        try {
            this.mac.update(input, offset, length);
        } catch (IllegalStateException e) {
            throw new RuntimeException(e);
        }
    }
}
