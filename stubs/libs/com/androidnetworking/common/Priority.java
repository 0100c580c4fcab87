// Stand-in for Fast Android Networking (the GET the order screen makes), a library that no registry here serves.
package com.androidnetworking.common;

public enum Priority {
    LOW
}
