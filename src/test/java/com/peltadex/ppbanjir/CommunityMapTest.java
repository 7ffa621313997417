/*
 * Checks the community map screen. In tests, its map fragment's view gives one text line for the
 * camera and then one line per centre marker. The first test follows a marker click through the
 * DetailFragment intent, the detail's map button and MapDetailActivity. It then checks that
 * switching drawer items drops the map fragment and that reopening the item rebuilds it. The other
 * tests check that coordinates leave as dot decimals under a German locale, and that
 * MapDetailActivity shows a toast when its marker feed fails.
 */
package com.peltadex.ppbanjir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The community map (nav_tinjau): the centres' map, its marker-to-detail path and leaving it. */
public class CommunityMapTest extends AppTest {

	/** Every centre of data.xml as "name · daerah", in feed order. */
	static final List<String> CENTRES = Arrays.asList("SK Kubang Kerian 1 · Kota Bharu",
			"Dewan Orang Ramai Kampung Sireh · Kota Bharu", "SMK Pengkalan Chepa · Kota Bharu",
			"SK Kampung Puteh · Kota Bharu", "SK Tendong · Pasir Mas", "Dewan Serbaguna Pasir Mas · Pasir Mas",
			"SK Kubang Gadong · Pasir Mas", "SMK Sultan Yahya Petra · Kuala Krai", "SK Bukit Tunggal · Kuala Terengganu",
			"Dewan Komuniti Chukai · Kemaman", "SK Sungai Isap · Kuantan", "Dewan Jubli Intan Segamat · Segamat");

	@Test
	public void mapListsCentresAndATapLeadsToDetailAndItsMap() {
		// The map camera opens on this Kota Bharu fix at zoom 15, with my-location turned on.
		fixAt(KOTA_BHARU_LAT, KOTA_BHARU_LNG);
		MainActivity a = start(MainActivity.class, null);
		select(a, R.id.nav_tinjau);
		CommunityFragment community = (CommunityFragment) shown(a);
		// The map is a child fragment of CommunityFragment, so it is looked up in the child
		// manager by its container id.
		ViewGroup map = (ViewGroup) community.getChildFragmentManager().findFragmentById(R.id.map).getView();
		List<String> lines = texts(map);
		assertEquals("camera: lat/lng: (6.1254,102.2381), zoom 15.0, my location", lines.get(0));
		assertEquals(CENTRES, lines.subList(1, lines.size()));

		// Child 0 holds the camera line, so child i is entry i-1 of CENTRES; child 3 is the third
		// centre.
		map.getChildAt(3).performClick(); // SMK Pengkalan Chepa, at 6.1580, 102.2870
		Intent detail = next(a);
		assertEquals(DetailFragment.class.getName(), detail.getComponent().getClassName());
		// The coordinates arrive as 6.158 and 102.287, with no trailing zeros. The button extra is
		// nope here, whereas the centre-list intents in DetailFragmentTest carry yes.
		assertEquals(Arrays.asList("SMK Pengkalan Chepa", "Kota Bharu", "6.158", "102.287", "nope"),
				Arrays.asList(detail.getStringExtra("name"), detail.getStringExtra("daerah"),
						detail.getStringExtra("lat"), detail.getStringExtra("lng"), detail.getStringExtra("button")));

		DetailFragment d = start(DetailFragment.class, detail);
		d.findViewById(R.id.viewMap2).performClick();
		MapDetailActivity m = start(MapDetailActivity.class, next(d));
		assertEquals("SMK Pengkalan Chepa", m.getSupportActionBar().getTitle());
		List<String> detailLines = texts(m.getFragmentManager().findFragmentById(R.id.mapDetail).getView());
		assertEquals("camera: lat/lng: (6.158,102.287), zoom 15.0, my location", detailLines.get(0));
		assertEquals(12, detailLines.size() - 1);
		assertEquals("▶ SMK Pengkalan Chepa · Kota Bharu", detailLines.get(3));
		assertEquals(1, detailLines.stream().filter(l -> l.startsWith("▶ ")).count());

		select(a, R.id.nav_buka);
		assertTrue(shown(a) instanceof BukaNegeriFragment);
		// Leaving for nav_buka removes the fragment tagged tinjau, so returning builds a fresh map
		// with 1 camera line plus 12 centres, 13 lines in all.
		assertNull(a.getFragmentManager().findFragmentByTag("tinjau"));
		select(a, R.id.nav_tinjau);
		assertEquals(13, texts(shown(a).getChildFragmentManager().findFragmentById(R.id.map).getView()).size());
	}

	@Test
	public void markerTapSendsDotDecimalsUnderACommaLocale() {
		Locale was = Locale.getDefault();
		// German formatting uses a decimal comma, yet the extras must still read 6.158; the
		// default locale is restored in finally so later tests are unaffected.
		Locale.setDefault(Locale.GERMANY);
		try {
			MainActivity a = start(MainActivity.class, null);
			select(a, R.id.nav_tinjau);
			((ViewGroup) shown(a).getChildFragmentManager().findFragmentById(R.id.map).getView()).getChildAt(3).performClick();
			Intent detail = next(a);
			assertEquals(Arrays.asList("6.158", "102.287"), Arrays.asList(detail.getStringExtra("lat"), detail.getStringExtra("lng")));
		} finally {
			Locale.setDefault(was);
		}
	}

	@Test
	public void mapDetailToastsWhenItsMarkerFeedFails() throws Exception {
		serverDown(() -> {
			Intent in = new Intent().putExtra("name", "SMK Pengkalan Chepa").putExtra("lat", "6.158").putExtra("lng", "102.287");
			MapDetailActivity m = start(MapDetailActivity.class, in);
			// With the feed down, only the camera line is drawn and no markers are added.
			assertEquals(1, texts(m.getFragmentManager().findFragmentById(R.id.mapDetail).getView()).size());
			assertEquals("Loading Pusat Penempatan dari Server Gagal!", ShadowToast.getTextOfLatestToast());
		});
	}
}
