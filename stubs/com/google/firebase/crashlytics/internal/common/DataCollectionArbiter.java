// Stand-in for Crashlytics' data collection arbiter (stubs/): the stored/manifest collection choice.
package com.google.firebase.crashlytics.internal.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.firebase.FirebaseApp;
import com.google.android.gms.tasks.TaskCompletionSource;

public class DataCollectionArbiter {
    private static final String KEY = "firebase_crashlytics_collection_enabled";
    public boolean setInManifest;
    public FirebaseApp firebaseApp;
    public Boolean crashlyticsDataCollectionEnabled;
    public SharedPreferences sharedPreferences;
    public final Object taskLock = new Object();
    public boolean taskResolved;
    public TaskCompletionSource<Void> dataCollectionEnabledTask = new TaskCompletionSource<>();

    public DataCollectionArbiter(FirebaseApp app) {
        firebaseApp = app;
        Context context = app.applicationContext;
        sharedPreferences = context.getSharedPreferences("com.google.firebase.crashlytics", Context.MODE_PRIVATE);
        if (sharedPreferences.contains(KEY)) {
            crashlyticsDataCollectionEnabled = sharedPreferences.getBoolean(KEY, true);
        } else {
            crashlyticsDataCollectionEnabled = getDataCollectionValueFromManifest(context);
            setInManifest = crashlyticsDataCollectionEnabled != null;
        }
        taskResolved = isAutomaticDataCollectionEnabled();
        if (taskResolved) dataCollectionEnabledTask.trySetResult(null);
    }

    public Boolean getDataCollectionValueFromManifest(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null && info.metaData.containsKey(KEY) ? info.metaData.getBoolean(KEY) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public synchronized boolean isAutomaticDataCollectionEnabled() {
        // When neither a stored nor a manifest value exists, this stub answers true, whereas the
        // Crashlytics library falls back to the FirebaseApp's automatic data collection default.
        return crashlyticsDataCollectionEnabled == null || crashlyticsDataCollectionEnabled;
    }
}
