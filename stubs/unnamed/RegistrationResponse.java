package unnamed;

/**
 * Stand-in for Firebase's InstanceIdResult: what FirebaseInstanceId's id task yields.
 */
public interface RegistrationResponse {
}
