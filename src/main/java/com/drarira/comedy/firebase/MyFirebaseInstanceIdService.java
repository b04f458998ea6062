/*
 * Whenever onTokenRefresh fires, takes the string returned by d() on the FirebaseInstanceId
 * instance and only writes it to the error log.
 */
package com.drarira.comedy.firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {

        String refreshedToken = FirebaseInstanceId.getInstance().d();
        Log.e("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);
    }
}
