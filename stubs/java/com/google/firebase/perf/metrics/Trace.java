// Stand-in for Firebase Performance Monitoring's Trace (not served here): reported nowhere.
package com.google.firebase.perf.metrics;

public class Trace {

    public void start() {
    }

    public void stop() {
    }
}
