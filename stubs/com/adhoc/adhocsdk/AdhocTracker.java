// Plain stand-in for the AdHoc A/B-test SDK (not served): records nothing, every flag is its default.
package com.adhoc.adhocsdk;

public class AdhocTracker {

    public static void track(String actionId, int count) {
    }

    public static Boolean getFlag(String name, Boolean defaultValue) {
        return defaultValue;
    }
}
