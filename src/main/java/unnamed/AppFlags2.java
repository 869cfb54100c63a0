package unnamed;

/**
 * The app-info flag set of the analytics service (MeasurementAppInfoFlags).
 */
public interface AppFlags2 {
}
