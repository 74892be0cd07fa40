// Stand-in for Firebase Performance's URL-connection wrapper, which no registry serves: connections run unmeasured.
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}
