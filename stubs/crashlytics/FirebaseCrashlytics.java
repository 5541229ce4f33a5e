// Stand-in for Firebase Crashlytics (stubs/): exposes its core, which holds the collection settings.
package crashlytics;

import core.CrashlyticsCore;
import firebase.FirebaseApp;

public class FirebaseCrashlytics {
    public final CrashlyticsCore core;

    public FirebaseCrashlytics(FirebaseApp app) {
        core = new CrashlyticsCore(app);
    }
}
