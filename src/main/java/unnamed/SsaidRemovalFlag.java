package unnamed;

/**
 * The static block registers two flags under one package authority: a boolean defaulting to true,
 * which is kept, and a long defaulting to 0, which is discarded. isEnabled unboxes the kept flag's
 * current value.
 */
public final class SsaidRemovalFlag implements FeatureFlag {
  public static final Flag<Boolean> ssaidRemovalFlag;
  
  static {
    ConfigBuilder configBuilder = new ConfigBuilder(Authority.forPackage("com.google.android.gms.measurement"));
    Flag<Boolean> flag = Flag.create(configBuilder, "measurement.service.ssaid_removal", true);
    ssaidRemovalFlag = flag;
    // registered only; the value is not read here
    Flag.create(configBuilder, "measurement.id.ssaid_removal", 0L);
  }
  
  public final boolean isEnabled() {
    return ((Boolean)ssaidRemovalFlag.get()).booleanValue();
  }
}
