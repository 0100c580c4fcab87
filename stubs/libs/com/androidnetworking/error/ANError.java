// Stand-in for Fast Android Networking (the GET the order screen makes), a library that no registry here serves.
package com.androidnetworking.error;

public class ANError extends Exception {
    public ANError(String message) {
        super(message);
    }

    public ANError(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
