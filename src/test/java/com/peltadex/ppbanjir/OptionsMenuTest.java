/*
 * Clicks each options-menu item on MainActivity and follows what it starts. The info and about
 * screens are launched from the captured intents and read back as "title: text". The home screen
 * is reached through the static mCallbackD link, and the rate item prefers the market address but
 * falls back to the web page when no app resolves it. The exit item must clear cookies and finish
 * the activity.
 */
package com.peltadex.ppbanjir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.webkit.CookieManager;
import android.widget.TextView;

import org.junit.Test;

/** The options menu: info, mengenai, the home screen, rate and exit. */
public class OptionsMenuTest extends AppTest {

	/**
	 * The rate intent's data is expected to equal this exactly; WEB below is used when nothing
	 * resolves it.
	 */
	static final String MARKET = "market://details?id=com.peltadex.ppbanjir";
	static final String WEB = "http://play.google.com/store/apps/details?id=com.peltadex.ppbanjir";

	static String text(android.app.Activity a) {
		return ((TextView) a.findViewById(R.id.text)).getText().toString();
	}

	/** Picks the menu item, runs the screen it starts, and returns its title and text. */
	static String screen(MainActivity a, int item, Class<? extends AppCompatActivity> type) {
		// The menu click goes through the shadow, so onOptionsItemSelected runs as it would on a
		// tap.
		shadowOf(a).clickMenuItem(item);
		Intent in = next(a);
		assertEquals(type.getName(), in.getComponent().getClassName());
		AppCompatActivity s = start(type, in);
		// Title and body are joined into one string so a single assertEquals checks both.
		return s.getSupportActionBar().getTitle() + ": " + text(s);
	}

	@Test
	public void infoAndMengenaiShowTheirTextsAndAnIndexWithoutScreenShowsHome() {
		MainActivity a = start(MainActivity.class, null);
		// The app label is checked here because the home text below must begin with it.
		assertEquals("PP Banjir", a.getPackageManager().getApplicationLabel(a.getApplicationInfo()).toString());
		String info = screen(a, R.id.action_info, InfoActivity.class);
		assertTrue(info, info.startsWith("Info: Aplikasi ini memaparkan dashboard dan statistik mangsa banjir"));
		assertEquals("Mengenai: PP Banjir ialah aplikasi maklumat banjir, pusat pemindahan dan bantuan untuk mangsa banjir.",
				screen(a, R.id.action_mengenai, MengenaiActivity.class));

		// Link index 7 is expected to show HomeFragment with the list-of-centres title.
		MainActivity.mCallbackD.linkMainActivity(7);
		// The fragment swap is posted, so idle must run before shown(a) sees it.
		idle();
		assertTrue(shown(a) instanceof HomeFragment);
		assertEquals("Senarai Pusat Pemindahan", a.getSupportActionBar().getTitle());
		assertEquals("PP Banjir: maklumat banjir dan pusat pemindahan. Pilih skrin dari menu di sebelah kiri.",
				((TextView) shown(a).getView().findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void rateOpensTheMarketOrElseTheWebPage() {
		MainActivity a = start(MainActivity.class, null);
		shadowOf(a).clickMenuItem(R.id.action_rate);
		Intent market = next(a);
		assertEquals(Intent.ACTION_VIEW + " " + MARKET, market.getAction() + " " + market.getDataString());
		// The market intent is flagged to stay out of the back history.
		assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);

		// No app takes market: addresses; a browser takes the web one.
		ResolveInfo browser = new ResolveInfo();
		// Only the web intent gets a resolving activity, so the market address still has no
		// handler.
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "browser.Main";
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB)), browser);
		// With activity checking on, starting an intent that nothing resolves fails, which forces
		// the code onto the web-page fallback.
		shadowOf(app()).checkActivities(true);
		shadowOf(a).clickMenuItem(R.id.action_rate);
		assertEquals(WEB, next(a).getDataString());
	}

	@Test
	public void exitClearsCookiesAndFinishes() {
		MainActivity a = start(MainActivity.class, null);
		// A cookie is set first, so the null read after exit proves the cookies were cleared
		// rather than never present.
		CookieManager.getInstance().setCookie("http://infobencanajkm.jkm.gov.my", "sesi=1");
		shadowOf(a).clickMenuItem(R.id.action_keluar);
		assertNull(CookieManager.getInstance().getCookie("http://infobencanajkm.jkm.gov.my"));
		assertTrue(a.isFinishing());
	}
}
