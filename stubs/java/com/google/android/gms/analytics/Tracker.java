// Stand-in for Google Analytics' Tracker (Google Play services, not served here).
package com.google.android.gms.analytics;

public class Tracker {
}
