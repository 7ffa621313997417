/*
 * Walks the open-centres flow in MainActivity from the feed's per-state list to each state's
 * centres, then into a centre's detail screen and back. It also covers a failed centres fetch that
 * recovers through the no-connection screen's refresh, and the nearest-centres list. The fixed
 * location near Kota Bharu decides the nearest-first orders these tests expect.
 */
package com.peltadex.ppbanjir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ListFragment;
import android.content.Intent;

import org.junit.Test;

import java.util.Arrays;

public class OpenCentresTest extends AppTest {

	/**
	 * Checks that the tap started DetailFragment and passed the centre's name, district and
	 * coordinates as string extras; the coordinates stay strings, not numbers.
	 */
	private static void assertDetail(Intent in, String name, String daerah, String lat, String lng) {
		assertEquals(DetailFragment.class.getName(), in.getComponent().getClassName());
		assertEquals(name, in.getStringExtra("name"));
		assertEquals(daerah, in.getStringExtra("daerah"));
		assertEquals(lat, in.getStringExtra("lat"));
		assertEquals(lng, in.getStringExtra("lng"));
	}

	@Test
	public void statesThenTheirCentresNearestFirstThenDetailAndBack() {
		// The fixed location is what the centres are ranked by, so the expected order below holds
		// only for this position.
		fixAt(KOTA_BHARU_LAT, KOTA_BHARU_LNG);
		MainActivity a = start(MainActivity.class, null);
		select(a, R.id.nav_buka);
		ListFragment states = (ListFragment) shown(a);
		assertEquals(Arrays.asList("Kelantan", "Terengganu", "Pahang"), column(states.getListView(), R.id.name));
		// The three list columns are reused: the address view holds the open-centre count and the
		// distance view holds the district count.
		assertEquals(Arrays.asList("6 Pusat Pemindahan dibuka", "1 Pusat Pemindahan dibuka", "1 Pusat Pemindahan dibuka"),
				column(states.getListView(), R.id.address));
		assertEquals(Arrays.asList("3 daerah terlibat", "1 daerah terlibat", "1 daerah terlibat"),
				column(states.getListView(), R.id.distance));

		// Tapping row 0 (Kelantan) replaces the states list with that state's centres, nearest
		// first.
		tap(states.getListView(), 0);
		ListFragment centres = (ListFragment) shown(a);
		assertTrue(centres instanceof BukaNegeriDetailFragment);
		assertEquals(Arrays.asList("Dewan Orang Ramai Kampung Sireh", "SK Kubang Kerian 1", "SMK Pengkalan Chepa",
				"SK Tendong", "Dewan Serbaguna Pasir Mas", "SMK Sultan Yahya Petra"), column(centres.getListView(), R.id.name));

		// Row 1 is the second-nearest centre, and its detail intent carries that centre's own
		// coordinates.
		tap(centres.getListView(), 1);
		assertDetail(next(a), "SK Kubang Kerian 1", "Kota Bharu, Kelantan", "6.0965", "102.2804");

		// Back: MainActivity leaves a non-empty back stack to Activity.onBackPressed, which pops it
		// (Robolectric's stand-in for that method only finishes, so the pop is done here).
		assertEquals(1, a.getFragmentManager().getBackStackEntryCount());
		a.getFragmentManager().popBackStackImmediate();
		// idle lets the pop finish before the shown fragment is read.
		idle();
		assertTrue(shown(a) instanceof BukaNegeriFragment);
		assertEquals(Arrays.asList("Kelantan", "Terengganu", "Pahang"), column(((ListFragment) shown(a)).getListView(), R.id.name));
	}

	@Test
	public void failedCentresFetchRetriesToTheStatesList() throws Exception {
		fixAt(KOTA_BHARU_LAT, KOTA_BHARU_LNG);
		MainActivity a = start(MainActivity.class, null);
		select(a, R.id.nav_buka);
		ListFragment states = (ListFragment) shown(a);
		serverDown(() -> {
			tap(states.getListView(), 0);
			// The failed tap already replaced the list with TiadaConnFragment while the server was
			// down.
			assertTrue(shown(a) instanceof TiadaConnFragment);
		});
		// The refresh runs after serverDown has ended, so the rebuild reaches a working server and
		// lands on the states list, not on the centres.
		shown(a).getView().findViewById(R.id.refresh).performClick();
		idle();
		assertTrue(shown(a) instanceof BukaNegeriFragment);
	}

	@Test
	public void nearestCentreTapOpensThatCentre() {
		fixAt(KOTA_BHARU_LAT, KOTA_BHARU_LNG);
		MainActivity a = start(MainActivity.class, null);
		select(a, R.id.nav_dekat);
		ListFragment near = (ListFragment) shown(a);
		// Only row 1 is checked, because rows are ordered by distance from the fixed location.
		assertEquals("SK Kampung Puteh", column(near.getListView(), R.id.name).get(1));
		tap(near.getListView(), 1);
		assertDetail(next(a), "SK Kampung Puteh", "Kota Bharu, Kelantan", "6.1170", "102.2200");
	}
}
