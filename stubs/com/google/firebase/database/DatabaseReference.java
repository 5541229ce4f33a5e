// Stand-in for a Realtime Database reference (stubs/): reads its node from the local JSON file on listen.
package com.google.firebase.database;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DatabaseReference {
    private final String[] path;
    private final List<ValueEventListener> listeners = new ArrayList<>();

    DatabaseReference(String[] path) {
        this.path = path;
    }

    public ValueEventListener addValueEventListener(ValueEventListener l) {
        listeners.add(l);
        Object node;
        try {
            String file = System.getProperty("ibo.firebase.json");
            node = file != null && new File(file).isFile() ? new JSONObject(Files.readString(new File(file).toPath())) : new JSONObject();
            for (String segment : path) {
                if (!segment.isEmpty()) node = node instanceof JSONObject o ? o.opt(segment) : null;
            }
        } catch (Exception e) {
            l.onCancelled(new DatabaseError(String.valueOf(e.getMessage())));
            return l;
        }
        // The listener is called once and synchronously here, while Firebase calls it later on the
        // main thread and again after every change.
        l.onDataChange(new DataSnapshot(node));
        return l;
    }

    public void removeEventListener(ValueEventListener l) {
        listeners.remove(l);
    }
}
