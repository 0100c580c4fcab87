// Stand-in for firebase-perf's FirebasePerfUrlConnection, a library that no registry here serves.
package com.google.firebase.perf.network;

import java.net.URLConnection;

/** No performance monitoring here: instrument hands back the connection it is given, unchanged. */
public class FirebasePerfUrlConnection {
    public static Object instrument(URLConnection connection) {
        return connection;
    }
}
