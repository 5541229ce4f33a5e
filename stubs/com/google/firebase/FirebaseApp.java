// Stand-in for Firebase's app object (stubs/): one instance holding the app context and its components.
package com.google.firebase;

import android.content.Context;

import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class FirebaseApp {
    private static FirebaseApp instance;
    private boolean deleted;
    public final ComponentRuntime componentRuntime = new ComponentRuntime();
    public final Context applicationContext;

    private FirebaseApp(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    // The real library initialises the app from a manifest provider before Application.onCreate;
    // Robolectric creates no provider then, so the running application is taken on first use.
    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            try {
                initializeApp((Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null));
            } catch (ReflectiveOperationException | NullPointerException e) {
                throw new IllegalStateException("FirebaseApp is not initialized", e);
            }
        }
        return instance;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context);
            instance.componentRuntime.register(FirebaseCrashlytics.class, new FirebaseCrashlytics(instance));
        }
        return instance;
    }

    public void checkNotDeleted() {
        if (deleted) throw new IllegalStateException("FirebaseApp was deleted");
    }
}
