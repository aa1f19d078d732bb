// Stand-in for Firebase's FirebaseInstanceId: one registration token for the process, from the system property
// "stub.fcm.token" or else made up at random on first use; not the real library.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * getToken here never returns null and keeps one token for the whole process, whereas the real
 * getToken can return null until a token has been fetched, and the real token can later be
 * refreshed.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) token = System.getProperty("stub.fcm.token", UUID.randomUUID().toString());
        return token;
    }
}
