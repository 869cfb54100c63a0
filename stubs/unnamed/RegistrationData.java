package unnamed;

/**
 * Stand-in for Firebase's InstanceIdResult implementation: holds the push registration id.
 */
public class RegistrationData implements RegistrationResponse {

    public final String registrationId;

    public RegistrationData(String registrationId) {
        this.registrationId = registrationId;
    }
}
