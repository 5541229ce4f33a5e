// Stand-in for Firebase Realtime Database (stubs/): serves the JSON tree named by -Dibo.firebase.json.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path.split("/"));
    }
}
