package com.peltadex.ppbanjir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListFragment;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;

import java.util.Arrays;

/** The nearest-centres list, through GPSTracker and the notices (drawer item nav_dekat). */
public class LocationListTest extends AppTest {

	@Test
	public void nearestCentresSortedWithFixElseNotices() {
		MainActivity a = start(MainActivity.class, null);

		// No permission, no location: the no-GPS notice.
		select(a, R.id.nav_dekat);
		assertTrue(shown(a) instanceof TiadaGPSFragment);
		assertEquals(Arrays.asList(a.getString(R.string.tiada_gps)), texts(shown(a).getView()));

		// A fix from the network provider only (GPS off), in Kuala Lumpur: no centre within the
		// feed's 50 km (the nearest, Segamat, is ~143 km away), so the nothing-near notice.
		fixAt(3.139, 101.6869);
		LocationManager lm = (LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
		Location kl = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		kl.setProvider(LocationManager.NETWORK_PROVIDER);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, kl);
		select(a, R.id.nav_dekat);
		assertTrue(shown(a) instanceof TiadaDekatFragment);

		// A GPS fix in Kota Bharu: the 7 centres within 50 km (not Kuala Krai, ~66 km), nearest first.
		fixAt(KOTA_BHARU_LAT, KOTA_BHARU_LNG);
		select(a, R.id.nav_dekat);
		ListFragment list = (ListFragment) shown(a);
		assertEquals(Arrays.asList("Dewan Orang Ramai Kampung Sireh", "SK Kampung Puteh", "SK Kubang Kerian 1",
				"SMK Pengkalan Chepa", "SK Tendong", "Dewan Serbaguna Pasir Mas", "SK Kubang Gadong"),
				column(list.getListView(), R.id.name));
		assertEquals(Arrays.asList("Anggaran 608.78 m", "Anggaran 2.21 km", "Anggaran 5.67 km", "Anggaran 6.5 km",
				"Anggaran 13.28 km", "Anggaran 13.76 km", "Anggaran 17.15 km"), column(list.getListView(), R.id.distance));
	}
}
