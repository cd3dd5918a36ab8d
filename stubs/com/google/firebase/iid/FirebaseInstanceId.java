// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase): the instance ID token, made on this machine.
package com.google.firebase.iid;

import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null)
            instance = new FirebaseInstanceId();
        return instance;
    }

    /** The token of this instance, made once from random bytes when first asked for. */
    public synchronized String getToken() {
        if (token == null) {
            byte[] bytes = new byte[24];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes)
                sb.append(String.format("%02x", b));
            token = sb.toString();
        }
        return token;
    }

    boolean hasToken() {
        return token != null;
    }
}
