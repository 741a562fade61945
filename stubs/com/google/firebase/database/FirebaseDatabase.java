// Stand-in for the realtime database client (no registry serves it here): an in-memory tree
// shared by the whole process; listeners are called on the main thread after each write.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    // The tree is never changed in place: a write copies the maps along its path, so a
    // snapshot can keep the subtree it was given. Inner nodes are TreeMaps, leaves are
    // String, Boolean, Long or Double; an empty node is null.
    private static Object root;
    private static final List<Listener> listeners = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    static synchronized Object read(String path) {
        return get(root, path);
    }

    static synchronized void write(String path, Object value) {
        Object before = root;
        root = put(root, path.isEmpty() ? new String[0] : path.split("/"), 0, toTree(value));
        for (Listener l : listeners) {
            l.changed(get(before, l.path), get(root, l.path));
        }
    }

    static synchronized void listen(DatabaseReference ref, Object listener) {
        Listener l = new Listener(ref, listener);
        listeners.add(l);
        if (listener instanceof ValueEventListener) {
            l.dataChanged(get(root, ref.path));
        } else {
            l.changed(null, get(root, ref.path));
        }
    }

    static synchronized void unlisten(DatabaseReference ref, Object listener) {
        for (Listener l : new ArrayList<>(listeners)) {
            if (l.listener == listener && l.path.equals(ref.path)) {
                l.active = false;
                listeners.remove(l);
            }
        }
    }

    private static Object get(Object node, String path) {
        if (!path.isEmpty()) {
            for (String key : path.split("/")) {
                node = node instanceof Map ? ((Map) node).get(key) : null;
            }
        }
        return node;
    }

    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof Map
                ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<String, Object>();
        Object child = put(map.get(keys[i]), keys, i + 1, value);
        if (child == null) {
            map.remove(keys[i]);
        } else {
            map.put(keys[i], child);
        }
        return map.isEmpty() ? null : map;
    }

    // Objects are stored under the database's naming rules: public fields by name, getters
    // getX()/isX() as "x" (leading capitals lowercased).
    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            return d == (long) d ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        // Every value that is not a String, Boolean, number or null is walked as a bean here. The
        // library instead stores a List as children keyed 0, 1, 2 and so on, and an enum as its
        // name, and this stub has no case for either.
        TreeMap<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                // Any key is turned into a String through toString here, while the library's
                // mapper rejects a Map whose keys are not Strings.
                putChild(map, e.getKey().toString(), e.getValue());
            }
        } else {
            for (Field f : value.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                    try {
                        putChild(map, f.getName(), f.get(value));
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            for (Method m : value.getClass().getMethods()) {
                String name = m.getName();
                int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                if (prefix > 0 && name.length() > prefix && m.getParameterTypes().length == 0
                        && !Modifier.isStatic(m.getModifiers()) && !name.equals("getClass")) {
                    try {
                        putChild(map, property(name.substring(prefix)), m.invoke(value));
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        // An object with no public fields or getters with values gives null here, so the write
        // deletes the node. The library's mapper throws instead for a class that has no properties
        // to serialize.
        return map.isEmpty() ? null : map;
    }

    private static void putChild(TreeMap<String, Object> map, String key, Object value) {
        Object child = toTree(value);
        if (child != null) {
            map.put(key, child);
        }
    }

    static String property(String name) {
        char[] c = name.toCharArray();
        for (int i = 0; i < c.length && Character.isUpperCase(c[i]); i++) {
            c[i] = Character.toLowerCase(c[i]);
        }
        return new String(c);
    }

    // One registered listener; it compares its node before and after a write and posts the
    // resulting calls to the main thread.
    private static class Listener {
        final DatabaseReference ref;
        final String path;
        final Object listener;
        volatile boolean active = true;

        Listener(DatabaseReference ref, Object listener) {
            this.ref = ref;
            this.path = ref.path;
            this.listener = listener;
        }

        void changed(Object before, Object after) {
            if (before == after || (before != null && before.equals(after))) {
                return;
            }
            if (listener instanceof ValueEventListener) {
                dataChanged(after);
                return;
            }
            final ChildEventListener child = (ChildEventListener) listener;
            Map<String, Object> old = before instanceof Map ? (Map) before : new TreeMap<String, Object>();
            Map<String, Object> now = after instanceof Map ? (Map) after : new TreeMap<String, Object>();
            for (Map.Entry<String, Object> e : old.entrySet()) {
                if (!now.containsKey(e.getKey())) {
                    final DataSnapshot snap = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                    post(new Runnable() {
                        public void run() {
                            child.onChildRemoved(snap);
                        }
                    });
                }
            }
            String previous = null;
            for (Map.Entry<String, Object> e : now.entrySet()) {
                final DataSnapshot snap = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                final String prev = previous;
                previous = e.getKey();
                if (!old.containsKey(e.getKey())) {
                    post(new Runnable() {
                        public void run() {
                            child.onChildAdded(snap, prev);
                        }
                    });
                } else if (!old.get(e.getKey()).equals(e.getValue())) {
                    post(new Runnable() {
                        public void run() {
                            child.onChildChanged(snap, prev);
                        }
                    });
                }
            }
        }

        void dataChanged(final Object value) {
            post(new Runnable() {
                public void run() {
                    ((ValueEventListener) listener).onDataChange(new DataSnapshot(ref, value));
                }
            });
        }

        private void post(final Runnable call) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    if (active) {
                        call.run();
                    }
                }
            });
        }
    }
}
