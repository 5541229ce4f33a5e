/*
 * Forces Crashlytics crash-data collection on at process start. It reaches into the SDK's internal
 * DataCollectionArbiter and, under its lock, sets the in-memory flag, stores it in the arbiter's
 * SharedPreferences, and resolves the task that gates crash reporting. The static userInfo field
 * is a process-wide slot that other screens read; nothing here assigns it.
 */
package com.cyvato.iboplayerpro;

import android.app.Application;
import android.content.SharedPreferences;

import com.cyvato.iboplayerpro.models.IboOldUserInfoModel;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;
import com.google.firebase.crashlytics.internal.common.DataCollectionArbiter;

import java.util.Objects;

public class IBOApplication extends Application {
    /**
     * Process-wide user record that MainActivity reads for trial state, device key and theme list;
     * it stays null until assigned elsewhere.
     */
    public static IboOldUserInfoModel userInfo;
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp firebaseApp = FirebaseApp.getInstance();
        firebaseApp.checkNotDeleted();
        // The component is fetched from the app's component runtime, so a missing Crashlytics
        // component surfaces as the NullPointerException from requireNonNull with the message
        // below.
        FirebaseCrashlytics crashlytics = firebaseApp.componentRuntime.get(FirebaseCrashlytics.class);
        Objects.requireNonNull(crashlytics, "FirebaseCrashlytics component is not present.");
        CrashlyticsCore core = crashlytics.core;
        // Held as a nullable Boolean because the branches below also cover null, which would fall
        // back to the manifest value and remove the stored preference.
        Boolean enabled = Boolean.TRUE;
        DataCollectionArbiter arbiter = core.dataCollectionArbiter;
        // Turns Crashlytics data collection on and stores the choice in its preferences
        synchronized (arbiter) {
            if (enabled != null) {
                arbiter.setInManifest = false;
            }
            Boolean collectionEnabled;
            if (enabled != null) {
                collectionEnabled = enabled;
            } else {
                FirebaseApp app = arbiter.firebaseApp;
                app.checkNotDeleted();
                collectionEnabled = arbiter.getDataCollectionValueFromManifest(app.applicationContext);
            }
            arbiter.crashlyticsDataCollectionEnabled = collectionEnabled;
            SharedPreferences.Editor editor = arbiter.sharedPreferences.edit();
            if (enabled != null) {
                editor.putBoolean("firebase_crashlytics_collection_enabled", true);
            } else {
                editor.remove("firebase_crashlytics_collection_enabled");
            }
            // commit writes synchronously, so the preference is on disk before the task state
            // below changes.
            editor.commit();
            // With automatic collection on, the pending task is resolved once, and taskResolved
            // blocks a second trySetResult; with it off after a resolve, a fresh unresolved
            // TaskCompletionSource replaces the task so that waiters block again.
            synchronized (arbiter.taskLock) {
                if (arbiter.isAutomaticDataCollectionEnabled()) {
                    if (!arbiter.taskResolved) {
                        arbiter.dataCollectionEnabledTask.trySetResult(null);
                        arbiter.taskResolved = true;
                    }
                } else if (arbiter.taskResolved) {
                    arbiter.dataCollectionEnabledTask = new TaskCompletionSource<>();
                    arbiter.taskResolved = false;
                }
            }
        }
    }

}
