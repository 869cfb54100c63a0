package unnamed;

public final class ContextHolder implements ValueProvider {
	
	public final ValueProvider<ContextFlagSet> provider;
    public static ContextHolder INSTANCE = new ContextHolder();

	public ContextHolder() {
		ContextFlagSetImpl flags = new ContextFlagSetImpl();
		InstanceProvider instanceProvider = new InstanceProvider<>(flags);
		provider = AppUtils.wrap(instanceProvider);
 	}

	@Override
	public final Object get() {
		return (ContextFlagSet) provider.get();
	}
}
