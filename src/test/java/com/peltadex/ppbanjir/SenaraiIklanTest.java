/*
 * Opens the aid tab screen for a stored state and checks its district tabs, the centres listed
 * under one district, and the notice screen a row opens with its web page. While the server is
 * down the screen shows a failure toast and the tab list stays empty.
 */
package com.peltadex.ppbanjir;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class SenaraiIklanTest extends TabsTest {

	@Test
	public void aidTabListsCentresWithNeedsAndOpensTheirNotice() {
		store("pref_negeri", "3");
		// The screen is started directly with a plain intent, not through MainActivity.
		SenaraiIklanFragment a = start(SenaraiIklanFragment.class, new Intent(app(), SenaraiIklanFragment.class));
		assertEquals(KELANTAN, tabs(a));
		// page selects the Kota Bharu tab, at index 3 in the KELANTAN tab order.
		ListView list = page(a, KOTA_BHARU);
		assertEquals(Arrays.asList("SK Kubang Kerian 1", "Dewan Orang Ramai Kampung Sireh"), column(list, R.id.name));
		assertEquals(Arrays.asList("Kubang Kerian", "Kota Bharu"), column(list, R.id.address));
		assertEquals(Arrays.asList("Buka", "Buka"), column(list, R.id.status));

		// Row 1 (Dewan Orang Ramai Kampung Sireh) is tapped, and the notice must then name that
		// centre.
		tap(list, 1);
		Intent in = next(a);
		assertEquals(DetailIklanFragment.class.getName(), in.getComponent().getClassName());
		DetailIklanFragment d = start(DetailIklanFragment.class, in);
		assertEquals("Dewan Orang Ramai Kampung Sireh", ((TextView) d.findViewById(R.id.name_label)).getText().toString());
		// The notice page's address carries the centre's id and the stored state, so both must
		// reach DetailIklanFragment through the intent.
		assertEquals("http://infobencanajkm.jkm.gov.my/androidKeperluan.php?id=3042&supernegeri=3",
				shadowOf((WebView) d.findViewById(R.id.webViewIklan)).getLastLoadedUrl());
	}

	@Test
	public void failedFetchToastsAndLeavesTabEmpty() throws Exception {
		store("pref_negeri", "3");
		serverDown(() -> {
			SenaraiIklanFragment a = start(SenaraiIklanFragment.class, new Intent(app(), SenaraiIklanFragment.class));
			assertEquals("Loading dari Server Gagal!", ShadowToast.getTextOfLatestToast());
			// The failed fetch leaves the Kota Bharu page with zero rows instead of an error
			// screen.
			assertEquals(0, page(a, KOTA_BHARU).getAdapter().getCount());
		});
	}
}
