package com.peltadex.ppbanjir;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

/**
 * Reads the device's last known position once, when it is created. canGetLocation is true only
 * when a location permission is granted and an enabled provider (GPS, else network) has a last
 * known location; latitude and longitude are then that location's, otherwise 0.0.
 */
public class GPSTracker {

	boolean canGetLocation = false;
	double latitude;
	double longitude;

	public GPSTracker(Context context) {
		if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = lastKnown(locationManager, LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = lastKnown(locationManager, LocationManager.NETWORK_PROVIDER);
		}
		if (location != null) {
			canGetLocation = true;
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
	}

	private Location lastKnown(LocationManager locationManager, String provider) {
		if (!locationManager.isProviderEnabled(provider)) {
			return null;
		}
		try {
			return locationManager.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			// the GPS provider needs the fine permission; with only the coarse one, network is used
			return null;
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
