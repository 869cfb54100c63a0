package com.google.firebase.iid;

import java.util.UUID;

import unnamed.RegistrationData;
import unnamed.RegistrationResponse;
import unnamed.TaskResult;

/**
 * Stand-in for Firebase's FirebaseInstanceId (no firebase version resolves here), under the short
 * member names the app calls: o() is getInstance() and f() is getInstanceId(). With no push server
 * the instance id is made on this device, once per process, and the task completes at once.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId o() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public TaskResult<RegistrationResponse> f() {
        return new TaskResult<RegistrationResponse>(new RegistrationData(token), null);
    }
}
