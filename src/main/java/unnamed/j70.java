package unnamed;

/**
 * Details of the device a client runs on: SDK version in a (Integer.MIN_VALUE when unknown), then
 * model, hardware, device, product, OS build, manufacturer and fingerprint in b to h (null when
 * unknown).
 */
public final class j70 {
    public int a = Integer.MIN_VALUE;
    public String b;
    public String c;
    public String d;
    public String e;
    public String f;
    public String g;
    public String h;
}
