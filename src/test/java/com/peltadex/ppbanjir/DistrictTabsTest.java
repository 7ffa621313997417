/*
 * Checks the activities that show one tab per Kelantan district, each tab holding a list. Each
 * test opens one through the drawer or directly, pages to Kota Bharu and taps a row. Centre tabs
 * start DetailFragment with the centre's name, district and coordinates, while facility and
 * helipad tabs start a geo view intent. The open, tapOpensDetail and tapStartsGeo helpers assert
 * each intent's target before a test goes on, and the Before method stores Kelantan and a Kota
 * Bharu fix for every test.
 */
package com.peltadex.ppbanjir;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

/** Tabbed district lists (SenaraiBukaFragment among them), Kelantan stored, fix in Kota Bharu. */
public class DistrictTabsTest extends TabsTest {

	@Before
	public void kelantanAndFix() {
		store("pref_negeri", "3");
		fixAt(KOTA_BHARU_LAT, KOTA_BHARU_LNG);
	}

	/** Picks the drawer item in MainActivity and runs the screen it starts, which must be of that type. */
	static <T extends Activity> T open(int item, Class<T> type) {
		MainActivity main = start(MainActivity.class, null);
		select(main, item);
		Intent in = next(main);
		assertEquals(type.getName(), in.getComponent().getClassName());
		T a = start(type, in);
		// The new activity's tabs must be Kelantan's districts, which shows that the stored state
		// reached it.
		assertEquals(KELANTAN, tabs(a));
		return a;
	}

	/** Taps row i and checks the DetailFragment intent carries that Kota Bharu centre's name and place. */
	static void tapOpensDetail(Activity a, ListView list, int i, String name, String lat, String lng) {
		tap(list, i);
		Intent in = next(a);
		assertEquals(DetailFragment.class.getName(), in.getComponent().getClassName());
		assertEquals(Arrays.asList(name, "Kota Bharu", lat, lng), Arrays.asList(in.getStringExtra("name"),
				in.getStringExtra("daerah"), in.getStringExtra("lat"), in.getStringExtra("lng")));
	}

	static void tapStartsGeo(Activity a, ListView list, int i, String lat, String lng, String name) {
		tap(list, i);
		Intent in = next(a);
		assertEquals(Intent.ACTION_VIEW, in.getAction());
		// For example, row 1 of the helipad tab expects
		// geo:6.1669,102.2930?q=6.1669,102.2930(Lapangan Terbang Sultan Ismail Petra).
		assertEquals("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + name + ")", in.getData().toString());
	}

	@Test
	public void centresTabListsOpenNearestFirstThenClosedAndOpensDetail() {
		SenaraiFragment a = open(R.id.nav_pusat, SenaraiFragment.class);
		ListView list = page(a, KOTA_BHARU);
		// Open centres come first, nearest first, and the closed SK Kampung Puteh comes last even
		// though it lies nearer than SK Kubang Kerian 1.
		assertEquals(Arrays.asList("Dewan Orang Ramai Kampung Sireh", "SK Kubang Kerian 1", "SMK Pengkalan Chepa",
				"SK Kampung Puteh"), column(list, R.id.name));
		assertEquals(Arrays.asList("Buka", "Buka", "Buka", "Tutup"), column(list, R.id.status));
		tapOpensDetail(a, list, 1, "SK Kubang Kerian 1", "6.0965", "102.2804");
	}

	@Test
	public void openCentresTabListsDistrictOpenCentresNearestFirstAndOpensDetail() {
		// Started directly with a bare intent rather than through the drawer; its tabs still come
		// from the stored state.
		SenaraiBukaFragment a = start(SenaraiBukaFragment.class, new Intent(app(), SenaraiBukaFragment.class));
		assertEquals(KELANTAN, tabs(a));
		ListView list = page(a, KOTA_BHARU);
		// Only the three open Kota Bharu centres are listed; the closed one is left out.
		assertEquals(Arrays.asList("Dewan Orang Ramai Kampung Sireh", "SK Kubang Kerian 1", "SMK Pengkalan Chepa"),
				column(list, R.id.name));
		tapOpensDetail(a, list, 2, "SMK Pengkalan Chepa", "6.1580", "102.2870");
	}

	@Test
	public void facilitiesTabListsDistrictFacilitiesAndTapShowsOnMap() {
		SenaraiFasilitiFragment a = open(R.id.nav_fasiliti, SenaraiFasilitiFragment.class);
		ListView list = page(a, KOTA_BHARU);
		assertEquals(Arrays.asList("Hospital Raja Perempuan Zainab II", "Balai Bomba dan Penyelamat Kota Bharu",
				"Balai Polis Pengkalan Chepa"), column(list, R.id.name));
		tapStartsGeo(a, list, 1, "6.1199", "102.2391", "Balai Bomba dan Penyelamat Kota Bharu");
	}

	@Test
	public void helipadsTabListsDistrictHelipadsAndTapShowsOnMap() {
		SenaraiHeliFragment a = open(R.id.nav_helipad, SenaraiHeliFragment.class);
		ListView list = page(a, KOTA_BHARU);
		assertEquals(Arrays.asList("Padang Stadium Sultan Muhammad IV", "Lapangan Terbang Sultan Ismail Petra"),
				column(list, R.id.name));
		tapStartsGeo(a, list, 1, "6.1669", "102.2930", "Lapangan Terbang Sultan Ismail Petra");
	}
}
