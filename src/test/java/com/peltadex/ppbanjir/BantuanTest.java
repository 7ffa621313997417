/*
 * Checks the aid facility screens against the feed served during tests. These are the nav_bantuan
 * list sorted by distance from a Kota Bharu fix, the per-district facility tabs reached through
 * nav_fasiliti, the notice fragments shown for an empty feed, and the no-connection page whose
 * refresh reloads the list. Row taps and long presses go through the list's own listeners, and the
 * intents they start are read back with next. A long press raises a confirmation dialog, and only
 * its positive button leads to the call intent.
 */
package com.peltadex.ppbanjir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import feedserver.FeedServer;

/** The aid facilities (drawer item nav_bantuan, fasilitiFragment), the facilities tabs and the notices. */
public class BantuanTest extends AppTest {

	@Test
	public void aidListWithDistancesTapOpensMapAndLongPressCalls() {
		// With a fix the rows are ordered nearest first; distances under a kilometre read in
		// metres (98.93 m, 618.22 m) and the rest in km with two decimals.
		fixAt(KOTA_BHARU_LAT, KOTA_BHARU_LNG);
		// The permission is granted before start because the confirmed long press below is
		// expected to produce a direct ACTION_CALL intent.
		shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
		MainActivity a = start(MainActivity.class, null);
		select(a, R.id.nav_bantuan);
		ListView list = ((fasilitiFragment) shown(a)).getListView();
		assertEquals(Arrays.asList("Hospital Raja Perempuan Zainab II", "Balai Bomba dan Penyelamat Kota Bharu",
				"Balai Polis Pengkalan Chepa", "Klinik Kesihatan Pasir Mas", "Hospital Kuala Krai",
				"Hospital Sultanah Nur Zahirah", "Hospital Kemaman", "Hospital Tengku Ampuan Afzan",
				"Hospital Sultan Haji Ahmad Shah", "Hospital Segamat"), column(list, R.id.name));
		// The distance is bound to the row view "bencana".
		assertEquals(Arrays.asList("Anggaran 98.93 m", "Anggaran 618.22 m", "Anggaran 5.83 km", "Anggaran 14.09 km",
				"Anggaran 66.95 km", "Anggaran 134.62 km", "Anggaran 246.83 km", "Anggaran 283.53 km", "Anggaran 294.73 km",
				"Anggaran 406.78 km"), column(list, R.id.bencana));

		// Row 2 is the third nearest, Balai Polis Pengkalan Chepa; its geo URI gives the same
		// coordinates as both the point and the labelled query.
		tap(list, 2);
		Intent map = next(a);
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertEquals("geo:6.1543,102.2822?q=6.1543,102.2822(Balai Polis Pengkalan Chepa)", map.getData().toString());

		longPressAndConfirm(list, 1, "Pasti untuk hubungi Balai Bomba dan Penyelamat Kota Bharu?");
		Intent call = next(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:09-7482244", call.getData().toString());
	}

	@Test
	public void facilitiesTabLongPressCalls() {
		store("pref_negeri", "3");
		shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
		MainActivity main = start(MainActivity.class, null);
		select(main, R.id.nav_fasiliti);
		// This drawer item starts another activity instead of swapping a fragment, so that
		// activity is run from the intent MainActivity sent.
		Activity a = start(SenaraiFasilitiFragment.class, next(main));
		// Kelantan's tab 3 is Kota Bharu (304); without a fix its rows keep the feed's order, no distance.
		DaerahFasilitiFragment kotaBharu = null;
		// Tabs are support fragments; the Kota Bharu tab is found by its ARG_DAERAH argument, not
		// by its position among the fragments.
		for (android.support.v4.app.Fragment f : ((SenaraiFasilitiFragment) a).getSupportFragmentManager().getFragments())
			if (f instanceof DaerahFasilitiFragment && "304".equals(f.getArguments().getString("ARG_DAERAH")))
				kotaBharu = (DaerahFasilitiFragment) f;
		ListView list = kotaBharu.getListView();
		assertEquals(Arrays.asList("Hospital Raja Perempuan Zainab II", "Balai Bomba dan Penyelamat Kota Bharu",
				"Balai Polis Pengkalan Chepa"), column(list, R.id.name));
		assertEquals(Arrays.asList("", "", ""), column(list, R.id.bencana));

		longPressAndConfirm(list, 2, "Pasti untuk hubungi Balai Polis Pengkalan Chepa?");
		Intent call = next(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:09-7737222", call.getData().toString());
	}

	@Test
	public void emptyFeedsShowNotices() throws Exception {
		// A feed holding only an empty data element makes both the aid and open-centre screens
		// fall back to notice fragments, each showing just its string resource.
		File data = File.createTempFile("empty", ".xml");
		Files.write(data.toPath(), "<data/>".getBytes("UTF-8"));
		FeedServer empty = FeedServer.start(data.getPath());
		useServer(empty);
		try {
			MainActivity a = start(MainActivity.class, null);
			select(a, R.id.nav_bantuan);
			assertTrue(shown(a) instanceof TiadaBantuanFragment);
			assertEquals(Arrays.asList(a.getString(R.string.tiada_bantuan)), texts(shown(a).getView()));
			select(a, R.id.nav_buka);
			assertTrue(shown(a) instanceof TiadaBukaFragment);
			assertEquals(Arrays.asList(a.getString(R.string.tiada_buka)), texts(shown(a).getView()));
		} finally {
			// Stopping the empty server and restoring the shared one in finally keeps a failed
			// assertion from leaving later tests on the empty feed.
			empty.stop();
			useServer(server);
		}
	}

	@Test
	public void stoppedServerShowsNoConnectionWhoseRefreshReloads() throws Exception {
		MainActivity a = start(MainActivity.class, null);
		// Selecting while the server is down yields TiadaConnFragment; the refresh below runs
		// after serverDown returns, and the full list of 10 facilities then loads.
		serverDown(() -> {
			select(a, R.id.nav_bantuan);
			assertTrue(shown(a) instanceof TiadaConnFragment);
		});
		shown(a).getView().findViewById(R.id.refresh).performClick();
		idle();
		assertEquals(10, ((fasilitiFragment) shown(a)).getListView().getAdapter().getCount());
	}

	/** Long-presses row i as a user would, checks the question and answers YA. */
	private static void longPressAndConfirm(ListView list, int i, String question) {
		// Calls the listener directly with a freshly built view of row i, passing i as both
		// position and id, so the dialog it raises is the latest AlertDialog.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(i, null, list), i, i);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(question, shadowOf(dialog).getMessage().toString());
		// The positive (YA) button sends the intent; idle lets posted work run before the caller
		// reads it with next.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}
}
