/*
 * Opens the hotline tabs from MainActivity's drawer and checks the district lines listed. A tap on
 * a line first asks for CALL_PHONE; once that is granted, a confirm dialog leads to an ACTION_CALL
 * intent for the tapped number. Also covers a failed fetch and the hotlines button on a centre's
 * detail screen.
 */
package com.peltadex.ppbanjir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class SenaraiTalianTest extends TabsTest {

	@Test
	public void hotlineTabsListDistrictLinesAndCallAfterAsking() {
		store("pref_negeri", "3");
		MainActivity main = start(MainActivity.class, null);
		select(main, R.id.nav_talian);
		// The tab screen is started with the very intent MainActivity sent, so any extras the
		// drawer adds are included.
		SenaraiTalianFragment a = start(SenaraiTalianFragment.class, next(main));
		assertEquals(KELANTAN, tabs(a));
		ListView list = page(a, KOTA_BHARU);
		assertEquals(Arrays.asList("Pejabat Kebajikan Masyarakat Daerah Kota Bharu",
				"Balai Bomba dan Penyelamat Kota Bharu", "IPD Kota Bharu"), column(list, R.id.name));
		assertEquals(Arrays.asList("09-7482525", "09-7482244", "09-7455622"), column(list, R.id.address));

		// The latest dialog is recorded so that the test can prove the tap without permission
		// opened none.
		android.app.Dialog before = ShadowAlertDialog.getLatestAlertDialog();
		tap(list, 1); // no CALL_PHONE yet: asks for it, no dialog
		assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
		// The permission request is itself a started intent; next(a) consumes it so later next
		// calls see the call intent.
		next(a); // the permission request
		// The same dialog as before means that no confirm dialog appeared while permission was
		// missing.
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

		// With CALL_PHONE granted, the same tap goes straight to the confirm dialog for row 1.
		shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
		tap(list, 1);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Pasti untuk hubungi Balai Bomba dan Penyelamat Kota Bharu?", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle lets the click's work run before the call intent is read.
		idle();
		Intent call = next(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dialed number is the tapped row's address text, put after tel:.
		assertEquals("tel:09-7482244", call.getDataString());
	}

	@Test
	public void failedFetchToastsAndLeavesTabEmpty() throws Exception {
		store("pref_negeri", "3");
		serverDown(() -> {
			SenaraiTalianFragment a = start(SenaraiTalianFragment.class, new Intent(app(), SenaraiTalianFragment.class));
			assertEquals("Loading dari Server Gagal!", ShadowToast.getTextOfLatestToast());
			// A failed fetch shows the toast, and the Kota Bharu page holds no rows.
			assertEquals(0, page(a, KOTA_BHARU).getAdapter().getCount());
		});
	}

	@Test
	public void centreTalianButtonOpensCentreHotlinesPage() {
		// The extras are built by hand in the shape DetailFragment expects; button "yes" is what
		// makes the talian2 button usable here.
		Intent in = new Intent(app(), DetailFragment.class); // as DaerahFragment sends it
		in.putExtra("name", "SK Kubang Kerian 1");
		in.putExtra("daerah", "Kubang Kerian");
		in.putExtra("type", "Sekolah");
		in.putExtra("lat", "6.0965");
		in.putExtra("lng", "102.2804");
		in.putExtra("button", "yes");
		DetailFragment d = start(DetailFragment.class, in);
		d.findViewById(R.id.talian2).performClick();
		Intent t = next(d);
		assertEquals(DetailTalianFragment.class.getName(), t.getComponent().getClassName());
		DetailTalianFragment a = start(DetailTalianFragment.class, t);
		assertEquals("SK Kubang Kerian 1", a.getSupportActionBar().getTitle());
		// The hotline page's address uses a centre id, not the name passed in the extras.
		assertEquals("http://infobencanajkm.jkm.gov.my/androidTalian.php?id=3041",
				shadowOf((WebView) a.findViewById(R.id.webViewStat)).getLastLoadedUrl());
	}
}
