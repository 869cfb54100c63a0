package unnamed;

/**
 * Details of the device a client runs on: SDK version (Integer.MIN_VALUE when unknown), then model,
 * hardware, device, product, OS build, manufacturer and fingerprint (null when unknown).
 */
public final class ClientInfo {
    public int sdkVersion = Integer.MIN_VALUE;
    public String model;
    public String hardware;
    public String device;
    public String product;
    public String osBuild;
    public String manufacturer;
    public String fingerprint;
}
