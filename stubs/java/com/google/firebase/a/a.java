// Stand-in for Firebase Analytics: a(context) gives the app's one instance.
package com.google.firebase.a;

import android.content.Context;

public class a {
    private static a instance;

    public static synchronized a a(Context context) {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }
}
