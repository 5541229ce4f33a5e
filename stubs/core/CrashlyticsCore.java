// Stand-in for the Crashlytics core (stubs/): owns the data collection arbiter.
package core;

import firebase.FirebaseApp;

public class CrashlyticsCore {
    public final DataCollectionArbiter dataCollectionArbiter;

    public CrashlyticsCore(FirebaseApp app) {
        dataCollectionArbiter = new DataCollectionArbiter(app);
    }
}
