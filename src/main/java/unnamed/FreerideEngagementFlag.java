package unnamed;

public final class FreerideEngagementFlag implements FreerideFlags {
	
	public static final Flag<Boolean> freerideFixFlag = Flag.create(new ConfigBuilder(Authority.forPackage("com.google.android.gms.measurement")), "measurement.client.freeride_engagement_fix", true);

	public final boolean isEnabled() {
		return freerideFixFlag.get().booleanValue();
	}	
	
	public final boolean isAvailable()
    {
        return true;
    }    

}
