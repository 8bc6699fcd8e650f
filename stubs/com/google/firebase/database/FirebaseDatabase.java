// Stand-in for Firebase Realtime Database's FirebaseDatabase: one small working in-memory tree
// shared by the process. Nodes are Maps (children in key order), leaves are Long, Double, String
// or Boolean. Listeners get their calls on the main thread, as from the real service.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    /** Keys that are integers come first in number order, then the others in string order. */
    private static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Long x = asInteger(a);
            Long y = asInteger(b);
            if (x != null && y != null) return x.compareTo(y);
            if (x != null) return -1;
            if (y != null) return 1;
            return a.compareTo(b);
        }
    };

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private final Set<List<String>> deniedReads = new HashSet<>();

    private static class Registration {
        List<String> path;
        ValueEventListener listener;
        Object lastValue;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    /**
     * For tests: while denied, reads (listeners added) at path or under it get onCancelled with
     * PERMISSION_DENIED instead of data.
     */
    public static void setReadsDenied(String path, boolean denied) {
        FirebaseDatabase db = getInstance();
        synchronized (db) {
            if (denied) {
                db.deniedReads.add(split(path));
            } else {
                db.deniedReads.remove(split(path));
            }
        }
    }

    synchronized void write(List<String> path, Object value) {
        Object normalized = normalize(value);
        if (Objects.equals(get(root, path), normalized)) {
            return;
        }
        root = put(root, path, 0, normalized);
        for (Registration r : registrations) {
            if (isPrefix(r.path, path) || isPrefix(path, r.path)) {
                Object now = copy(get(root, r.path));
                if (!Objects.equals(now, r.lastValue)) {
                    r.lastValue = now;
                    deliver(r.listener, now);
                }
            }
        }
    }

    synchronized void listen(List<String> path, final ValueEventListener listener, boolean single) {
        for (List<String> denied : deniedReads) {
            if (isPrefix(denied, path)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCancelled(DatabaseError.fromCode(DatabaseError.PERMISSION_DENIED));
                    }
                });
                return;
            }
        }
        Registration r = new Registration();
        r.path = path;
        r.listener = listener;
        r.lastValue = copy(get(root, path));
        if (!single) {
            registrations.add(r);
        }
        deliver(listener, r.lastValue);
    }

    synchronized void unlisten(List<String> path, ValueEventListener listener) {
        registrations.removeIf(r -> r.path.equals(path) && r.listener == listener);
    }

    private static void deliver(final ValueEventListener listener, Object value) {
        final DataSnapshot snapshot = new DataSnapshot(value);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static List<String> split(String path) {
        List<String> segments = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) segments.add(s);
        }
        return segments;
    }

    static Object get(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<String, Object>(KEY_ORDER);
        Object child = put(map.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            map.remove(path.get(i));
        } else {
            map.put(path.get(i), child);
        }
        return map.isEmpty() ? null : map;
    }

    /** Maps become nodes (lists become nodes keyed 0, 1, ...), numbers become Long or Double. */
    private static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) {
            if (value instanceof Double || value instanceof Float) {
                double d = ((Number) value).doubleValue();
                return d == Math.rint(d) && Math.abs(d) < 9.0E18 ? (Object) (long) d : (Object) d;
            }
            return ((Number) value).longValue();
        }
        Map<String, Object> node = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) node.put(String.valueOf(e.getKey()), child);
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                Object child = normalize(list.get(i));
                if (child != null) node.put(String.valueOf(i), child);
            }
        } else {
            throw new IllegalArgumentException("Stand-in database stores maps, lists, strings, numbers and booleans only: " + value.getClass());
        }
        return node.isEmpty() ? null : node;
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        Map<String, Object> node = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            node.put((String) e.getKey(), copy(e.getValue()));
        }
        return node;
    }

    private static boolean isPrefix(List<String> prefix, List<String> path) {
        return prefix.size() <= path.size() && prefix.equals(path.subList(0, prefix.size()));
    }

    private static Long asInteger(String key) {
        try {
            return key.matches("-?[0-9]+") ? Long.valueOf(Integer.parseInt(key)) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
