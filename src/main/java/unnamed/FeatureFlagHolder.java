package unnamed;

public final class FeatureFlagHolder implements ValueProvider {

    public static FeatureFlagHolder INSTANCE = new FeatureFlagHolder();

	public final ValueProvider<FlagSet> provider;

	public FeatureFlagHolder() {
		FlagSetImpl flags = new FlagSetImpl();
		InstanceProvider instanceProvider = new InstanceProvider<>(flags);
		provider = AppUtils.wrap(instanceProvider);
	}
	
    public static boolean isDebugEnabled() {
        ((FlagSetImpl) INSTANCE.get()).isEnabled();
        return true;
    }    

	@Override
	public final Object get() {
		return ((FlagSet) provider.get());
	}
}
