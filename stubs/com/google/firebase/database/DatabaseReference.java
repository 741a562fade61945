// Stand-in for the realtime database client's reference (no registry serves it here): a path
// into the in-memory tree kept by FirebaseDatabase.
package com.google.firebase.database;

import java.util.Locale;

public class DatabaseReference {
    private static long lastPush;
    final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String key) {
        return new DatabaseReference(path.isEmpty() ? key : path + "/" + key);
    }

    // Keys are unique in this process and sort in the order they were made.
    public DatabaseReference push() {
        synchronized (DatabaseReference.class) {
            // Push keys here are a dash and 19 digits, unlike the real client's 20-character keys.
            lastPush = Math.max(lastPush + 1, System.currentTimeMillis() * 1000);
            return child(String.format(Locale.US, "-%019d", lastPush));
        }
    }

    public void setValue(Object value) {
        FirebaseDatabase.write(path, value);
    }

    public DatabaseReference getRef() {
        return this;
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        FirebaseDatabase.listen(this, listener);
        return listener;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.listen(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.unlisten(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        FirebaseDatabase.unlisten(this, listener);
    }
}
