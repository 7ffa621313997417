/*
 * Follows the state dashboard down to one district's open centres. The WebView's JavaScript
 * interface named Android is called with openDae, which starts DaerahDashboardFragment, whose rows
 * give each Kelantan district's open-centre count. A row tap starts BukaFragment for that
 * district, and a centre tap there starts DetailFragment. The second test sends requests to a stub
 * server that records each query and answers 404, to check that a state name containing a space
 * arrives whole.
 */
package com.peltadex.ppbanjir;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DaerahDashboardTest extends AppTest {

	@Test
	public void districtsWithOpenCountsThenTheDistrictsOpenCentres() {
		store("pref_negeri", "3");
		fixAt(KOTA_BHARU_LAT, KOTA_BHARU_LNG);
		MainActivity a = start(MainActivity.class, null);
		select(a, R.id.nav_dashNegeri);
		WebView page = a.findViewById(R.id.frame_container).findViewById(R.id.webViewStat);
		((WebAppInterface) shadowOf(page).getJavascriptInterface("Android")).openDae("3");
		Intent in = next(a);
		assertEquals(DaerahDashboardFragment.class.getName(), in.getComponent().getClassName());

		DaerahDashboardFragment d = start(DaerahDashboardFragment.class, in);
		ListView list = d.findViewById(R.id.list_view0);
		assertEquals(Arrays.asList("Kota Bharu", "Pasir Mas", "Kuala Krai"), column(list, R.id.name));
		assertEquals(Arrays.asList("3 Pusat Pemindahan Dibuka", "2 Pusat Pemindahan Dibuka", "1 Pusat Pemindahan Dibuka"),
				column(list, R.id.address));

		// Row 1 is Pasir Mas with 2 open centres, and the BukaFragment it opens lists exactly
		// those two.
		tap(list, 1);
		Intent buka = next(d);
		assertEquals(BukaFragment.class.getName(), buka.getComponent().getClassName());
		BukaFragment b = start(BukaFragment.class, buka);
		ListView centres = b.findViewById(R.id.listview);
		assertEquals(Arrays.asList("SK Tendong", "Dewan Serbaguna Pasir Mas"), column(centres, R.id.name));
		tap(centres, 0);
		Intent detail = next(b);
		assertEquals(DetailFragment.class.getName(), detail.getComponent().getClassName());
		assertEquals("Pasir Mas", detail.getStringExtra("daerah"));
	}

	@Test
	public void stateNameWithASpaceIsSentWhole() throws Exception {
		List<String> asked = new ArrayList<>();
		otherServer(ex -> {
			asked.add(ex.getRequestURI().getQuery());
			// A length of -1 sends a 404 with no body; only the recorded query matters to this
			// test.
			ex.sendResponseHeaders(404, -1);
			ex.close();
		}, () -> start(DaerahDashboardFragment.class,
				new Intent(app(), DaerahDashboardFragment.class).putExtra("negeri", "Negeri Sembilan")));
		assertEquals(Arrays.asList("negeri=Negeri Sembilan"), asked);
	}
}
