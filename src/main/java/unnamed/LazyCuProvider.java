package unnamed;

public final class LazyCuProvider implements Provider2 {
    public final Provider2<CuValue> provider;
    public static LazyCuProvider instance = new LazyCuProvider();

    public static boolean warmUp() {
        ((ServiceLimitFlags) instance.get()).readFlag();
        return true;
    }

    public LazyCuProvider() {
        ServiceLimitFlags flag = new ServiceLimitFlags();
        ProviderFactory factory = new ProviderFactory(flag);
        provider = AppUtils.doubleCheck(factory);
    }

    @Override
    public final Object get() {
        return  provider.get();
    }
}
