// Stand-in for firebase-firestore (not served): checks of document / collection paths.
package com.google.firebase.firestore;

final class Paths {
    private Paths() {}

    static String normalize(String path) {
        if (path == null) throw new NullPointerException("Provided path must not be null.");
        StringBuilder sb = new StringBuilder();
        for (String seg : path.split("/")) {
            if (seg.isEmpty()) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(seg);
        }
        if (sb.length() == 0) throw new IllegalArgumentException("Invalid path (" + path + "). Path must not be empty.");
        if (path.contains("//")) throw new IllegalArgumentException("Invalid path (" + path + "). Paths must not contain // in them.");
        return sb.toString();
    }

    static int segments(String path) {
        return path.split("/").length;
    }

    static String document(String path) {
        String p = normalize(path);
        if (segments(p) % 2 != 0) {
            throw new IllegalArgumentException("Invalid document reference. Document references must have an even "
                    + "number of segments, but " + p + " has " + segments(p));
        }
        return p;
    }

    static String collection(String path) {
        String p = normalize(path);
        if (segments(p) % 2 == 0) {
            throw new IllegalArgumentException("Invalid collection reference. Collection references must have an odd "
                    + "number of segments, but " + p + " has " + segments(p));
        }
        return p;
    }
}
