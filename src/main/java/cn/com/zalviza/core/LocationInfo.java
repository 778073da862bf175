package cn.com.zalviza.core;

import android.util.Log;

import java.util.LinkedList;

public class LocationInfo {
    private static final String TAG = "LocationInfo";
    double longitude;
    double latitude;
    double accuracy;
    long timestamp;
    boolean updated;
    
    /**
     * Entries are only ever added; none are removed.
     */
    private static final LinkedList<LocationInfo> list = new LinkedList<LocationInfo>();
    
    private LocationInfo(double lat, double ltd, double acc, long time) {
        longitude = ltd;
        latitude = lat;
        accuracy = acc;
        timestamp = time;
        updated = false;
    }
    
    /**
     * Sends only the newest location, and sends it at most once.
     */
    static void pumpData() {
        if (!list.isEmpty()) {
            LocationInfo li = list.getLast();
            if (null != li && !li.updated) {
                Log.i(TAG, "Updating Location info");
                li.updated = true;
                FileCache fc = FileCache.getInstance();
                fc.pushLocationInfo(li);
            }
        }
    }
    
    static void push(double lat, double ltd, double acc, long time) {
        LocationInfo li = new LocationInfo(lat, ltd, acc, time);
        list.addLast(li);
    }
}
