/*
 * Receives Firebase instance-ID token refreshes: it reads the current token from
 * FirebaseInstanceId, logs it under the tag, and passes it to sendRegistrationToServer.
 */
package com.miveto.autostartandstay.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FBInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "AndsyFirebaseIIDService";
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {
    }
}
