/*
 * Checks DetailFragment's view of one evacuation centre. This covers the labels filled from the
 * centre feed, the cards and buttons hidden for a closed centre, and the map and directions
 * buttons. It also covers the two screens reached through the bantuan and kampung buttons, and the
 * URLs their WebViews load. Helpers build the intent a centre list sends, read a label or a
 * visibility, and follow a button to the activity it starts, checking that centre id 3041 is
 * passed along. A last test checks the toast shown when the feed server is down.
 */
package com.peltadex.ppbanjir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DetailFragmentTest extends AppTest {

	/** DetailFragment started with the extras a centre list sends. */
	private static DetailFragment detail(String name, String daerah, String lat, String lng) {
		Intent in = new Intent(app(), DetailFragment.class).putExtra("name", name).putExtra("daerah", daerah)
				.putExtra("lat", lat).putExtra("lng", lng).putExtra("button", "yes");
		return start(DetailFragment.class, in);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the raw visibility constant, which callers compare with View.GONE or View.VISIBLE.
	 */
	private static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/** Clicks the button and runs the activity it starts. */
	private static Activity follow(Activity a, int button, Class<? extends Activity> type) {
		a.findViewById(button).performClick();
		Intent in = next(a);
		assertEquals(type.getName(), in.getComponent().getClassName());
		// Each followed screen must receive the centre's id; both calls follow SK Kubang Kerian 1,
		// whose id is 3041.
		assertEquals("3041", in.getStringExtra("id"));
		return start(type, in);
	}

	@Test
	public void openCentreShowsVictimsAndButtonsOpenItsScreens() {
		// The fix supplies the saddr of the directions URL below, 6.1254,102.2381.
		fixAt(KOTA_BHARU_LAT, KOTA_BHARU_LNG);
		DetailFragment d = detail("SK Kubang Kerian 1", "Kota Bharu", "6.0965", "102.2804");
		assertEquals("3041", text(d, R.id.id_label));
		assertEquals("Status : Buka", text(d, R.id.status_label));
		assertEquals("Bil Keluarga : 42 keluarga", text(d, R.id.kel_label));
		assertEquals("Jumlah Mangsa : 157 orang", text(d, R.id.kapasitisemasa_label));
		assertEquals("Perempuan Dewasa : 58 orang", text(d, R.id.perempuan_label));
		assertEquals("OKU Perempuan : 1 orang", text(d, R.id.okup_label));
		assertEquals(View.GONE, shown(d, R.id.ttutup_label));
		assertEquals(View.VISIBLE, shown(d, R.id.titstaCard));
		assertEquals(View.VISIBLE, shown(d, R.id.titmaktCard));
		for (int id : new int[] {R.id.bantuan2, R.id.kampung2, R.id.talian2}) // in the closed menu: not GONE
			assertNotEquals(View.GONE, shown(d, id));

		d.findViewById(R.id.viewMap2).performClick();
		Intent map = next(d);
		assertEquals(MapDetailActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("6.0965", map.getStringExtra("lat"));
		assertEquals("102.2804", map.getStringExtra("lng"));
		assertEquals("SK Kubang Kerian 1", map.getStringExtra("name"));

		d.findViewById(R.id.arahMap2).performClick();
		// Directions run from the fix (saddr) to the centre's lat and lng extras (daddr), kept
		// exactly as the strings passed in.
		assertEquals("http://maps.google.com/maps?saddr=6.1254,102.2381&daddr=6.0965,102.2804", next(d).getDataString());

		Activity iklan = follow(d, R.id.bantuan2, DetailIklanFragment.class);
		assertEquals("Kubang Kerian, Kota Bharu, Kelantan", text(iklan, R.id.status_label));
		// The needs page URL carries the centre id and supernegeri=3 as its query.
		assertEquals("http://infobencanajkm.jkm.gov.my/androidKeperluan.php?id=3041&supernegeri=3",
				shadowOf((WebView) iklan.findViewById(R.id.webViewIklan)).getLastLoadedUrl());

		Activity kampung = follow(d, R.id.kampung2, DetailKampungFragment.class);
		assertEquals("SK Kubang Kerian 1", text(kampung, R.id.name_label));
		assertEquals("http://infobencanajkm.jkm.gov.my/androidKampung.php?id=3041",
				shadowOf((WebView) kampung.findViewById(R.id.webViewIklan)).getLastLoadedUrl());
	}

	@Test
	public void closedCentreHidesVictimCardsAndEmptyButtons() {
		// SK Kampung Puteh is the Kota Bharu centre the feed marks as closed.
		DetailFragment d = detail("SK Kampung Puteh", "Kota Bharu", "6.1170", "102.2200");
		assertEquals("Status : Tutup", text(d, R.id.status_label));
		// Here both victim cards, their layouts and all three action buttons are GONE, whereas for
		// an open centre the buttons only have to be not GONE.
		for (int id : new int[] {R.id.titstaCard, R.id.titmaktCard, R.id.lay_titsta, R.id.lay_titmakt,
				R.id.bantuan2, R.id.kampung2, R.id.talian2})
			assertEquals(View.GONE, shown(d, id));
	}

	@Test
	public void serverDownToastsLoadFailure() throws Exception {
		serverDown(() -> {
			detail("SK Kubang Kerian 1", "Kota Bharu", "6.0965", "102.2804");
			assertEquals("Loading Pusat Penempatan dari Server Gagal!", ShadowToast.getTextOfLatestToast());
		});
	}
}
