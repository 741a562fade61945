// Stand-in for the realtime database client's snapshot (no registry serves it here): the data
// at one path of the in-memory tree at the time of an event.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /**
     * The key is looked up as one map entry, so a path such as "a/b" gives a null value here,
     * while the library's snapshot follows a slash-separated relative path down the tree.
     */
    public DataSnapshot child(String key) {
        return new DataSnapshot(ref.child(key), node instanceof Map ? ((Map) node).get(key) : null);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Object key : ((Map) node).keySet()) {
                children.add(child((String) key));
            }
        }
        return children;
    }

    // A map node comes back as a HashMap; leaves as String, Boolean, Long or Double.
    public Object getValue() {
        return plain(node);
    }

    public <T> T getValue(Class<T> type) {
        return (T) convert(node, type);
    }

    private static Object plain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            map.put((String) e.getKey(), plain(e.getValue()));
        }
        return map;
    }

    // Builds the value back: public fields by name, setters setX() for property "x".
    private static Object convert(Object node, Class<?> type) {
        if (node == null) {
            return null;
        }
        if (type == int.class || type == Integer.class) {
            return ((Number) node).intValue();
        }
        if (type == long.class || type == Long.class) {
            return ((Number) node).longValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) node).doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return ((Number) node).floatValue();
        }
        if (!(node instanceof Map) || type.isAssignableFrom(HashMap.class)) {
            return plain(node);
        }
        try {
            Object object = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                String key = (String) e.getKey();
                try {
                    Field f = type.getField(key);
                    f.set(object, convert(e.getValue(), f.getType()));
                    continue;
                } catch (NoSuchFieldException ignored) {
                }
                // A key that matches no public field and no setter is skipped silently in this
                // stub; the library's class mapper logs a warning for it.
                for (Method m : type.getMethods()) {
                    if (m.getName().startsWith("set") && m.getParameterTypes().length == 1
                            && FirebaseDatabase.property(m.getName().substring(3)).equals(key)) {
                        m.invoke(object, convert(e.getValue(), m.getParameterTypes()[0]));
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
