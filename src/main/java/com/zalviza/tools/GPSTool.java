package com.zalviza.tools;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.zalviza.global.Config;

/**
 * @ClassName GPSTool
 * @Description Follows the phone's position while the main tabs are open and keeps the last fix
 *              in Config, where the nearby screens read it.
 */
public class GPSTool {

	private static GPSTool instance;
	private LocationManager manager;

	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			save(location);
		}
	};

	public static synchronized GPSTool getInstance() {
		if (instance == null) {
			instance = new GPSTool();
		}
		return instance;
	}

	/**
	 * Asks every enabled provider for updates and keeps the newest known fix at once.
	 * 
	 * @return that fix, or null while none is known
	 */
	public Location getLocation(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		for (String provider : manager.getProviders(true)) {
			manager.requestLocationUpdates(provider, 60000, 100, listener);
			Location fix = manager.getLastKnownLocation(provider);
			if (fix != null && (last == null || fix.getTime() > last.getTime())) {
				last = fix;
			}
		}
		if (last != null) {
			save(last);
		}
		return last;
	}

	public void offGPS() {
		if (manager != null) {
			manager.removeUpdates(listener);
		}
	}

	private void save(Location location) {
		Config.getInstance().setLastGPS(String.valueOf(location.getLatitude()),
				String.valueOf(location.getLongitude()));
	}
}
