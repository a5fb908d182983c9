package com.alrobex;

import android.app.Application;
import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.alrobex.dating.BuildConfig;
import com.dating.justshe.R;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

/**
 * The application: holds the app context, the app component and the Google Analytics tracker for
 * static access, and starts the SDKs that the code uses before the first screen.
 */
public class App extends Application {

    private static App sInstance;
    private static AppComponent sAppComponent;
    private static Tracker sTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        initFirebase();
        // The Facebook app events logger and login manager refuse to work before this.
        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
        FacebookSdk.sdkInitialize(this);

        sAppComponent = DaggerAppComponent.create();
        // The library's own start-up provider is not merged into the manifest, and the code asks
        // for WorkManager.getInstance() without a context.
        WorkManager.initialize(this, new Configuration.Builder().build());

        registerActivityLifecycleCallbacks(new ScreenSequenceTracker());
    }

    /**
     * The options come from the app's own string resources, so no Google services file or
     * provider is involved.
     */
    private void initFirebase() {
        FirebaseOptions options = new FirebaseOptions.Builder()
                .setApplicationId(getString(R.string.google_app_id))
                .setApiKey(getString(R.string.google_api_key))
                .setGcmSenderId(getString(R.string.gcm_defaultSenderId))
                .setProjectId(getString(R.string.project_id))
                .build();
        FirebaseApp.initializeApp(this, options);
    }

    public static Context getContext() {
        return sInstance;
    }

    public static AppComponent getAppComponent() {
        return sAppComponent;
    }

    /**
     * The tracker is made on first use. Hits are dropped (the app opts out) when the build does
     * not track analytics.
     */
    public static synchronized Tracker getTracker() {
        if (sTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(sInstance);
            analytics.setAppOptOut(!BuildConfig.TRACK_ANALYTICS);
            sTracker = analytics.newTracker(sInstance.getString(R.string.ga_tracking_id));
        }
        return sTracker;
    }
}
