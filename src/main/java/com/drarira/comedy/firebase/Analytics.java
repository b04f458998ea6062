/*
 * Acts as the app-wide Application object. onCreate initializes the ads SDK, the Firebase handle
 * and a Google Analytics tracker, then stores itself so the static getInstance() can return it. It
 * also owns one Volley request queue and an image loader that reads through that queue and caches
 * in an LruBitmapCache, both created on first use. The static getters return null until onCreate
 * has run.
 */
package com.drarira.comedy.firebase;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.a.a;
import com.drarira.comedy.LruBitmapCache;
import com.ucweb.union.ads.AdsInitializer;

public class Analytics extends Application {

    public static final String TAG = Analytics.class
            .getSimpleName();

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private static Analytics instance;
    private static a firebaseAnalytics;
    private static GoogleAnalytics analytics;
    private static Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        AdsInitializer.initialize(getApplicationContext());
        firebaseAnalytics = a.a(this);
        instance = this;
        // Get the shared instance of the GoogleAnalytics object. Use this
        // object to create new Tracker objects.
        analytics = GoogleAnalytics.getInstance(this);
        tracker = analytics.newTracker("UA-XXXXXXXX-X");
        tracker.a(true);
        tracker.c(true);
        tracker.b(true);
    }

    public static a getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    public RequestQueue getRequestQueue() {
        if(requestQueue == null) {
            // Built with the application context, so the queue outlives any single activity.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public ImageLoader getImageLoader(){
        // Called only for its side effect, so that requestQueue is set before the loader is built
        // around it.
        getRequestQueue();
        if(imageLoader == null){
            imageLoader = new ImageLoader(this.requestQueue,
                    new LruBitmapCache());
        }
        return imageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Giving every request the same tag lets the whole group be cancelled at once by that tag.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public static synchronized Analytics getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so that classes in the secondary dex
        // files can load.
        android.support.multidex.MultiDex.install(this);
    }
}
