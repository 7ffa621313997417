/*
 * Checks each drawer web screen for a stored state: the WebView must load the expected address, a
 * load error must show TiadaConnFragment, and its refresh must load the same address again. The
 * river screen first reads a link feed, so a feed that is down or unreadable goes to the
 * no-connection screen, while a state with no river page keeps the river screen. Also checks the
 * state statistics screen opened from the dashboard bridge, which reports a load error with a
 * toast instead.
 */
package com.peltadex.ppbanjir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WebScreensTest extends AppTest {
	/**
	 * The base address that every expected page URL below is built on.
	 */
	static final String HOST = "http://infobencanajkm.jkm.gov.my/";

	private static WebView web(android.app.Activity a, int id) {
		// The search is limited to frame_container, so only the shown screen's WebView is found.
		return a.findViewById(R.id.frame_container).findViewById(id);
	}

	/**
	 * The drawer item shows `screen` whose WebView loads `url`; a load error shows TiadaConnFragment,
	 * whose refresh builds the screen again.
	 */
	private static void loadsAndRecovers(int item, Class<?> screen, int webId, String url) {
		store("pref_negeri", "3");
		MainActivity a = start(MainActivity.class, null);
		select(a, item);
		assertEquals(screen, shown(a).getClass());
		WebView w = web(a, webId);
		assertEquals(url, shadowOf(w).getLastLoadedUrl());

		// The error is raised for the loaded URL itself, as a failed page load would.
		shadowOf(w).getWebViewClient().onReceivedError(w, -2, "x", url);
		idle();
		assertTrue(shown(a) instanceof TiadaConnFragment);
		// refresh is found through the activity because TiadaConnFragment now fills the frame.
		a.findViewById(R.id.refresh).performClick();
		idle();
		assertEquals(screen, shown(a).getClass());
		// The WebView is looked up again because the rebuilt screen has a new one.
		assertEquals(url, shadowOf(web(a, webId)).getLastLoadedUrl());
	}

	@Test
	public void allStatesStatistics() {
		loadsAndRecovers(R.id.nav_statSemua, StatistikSemuaFragment.class, R.id.webViewStat, HOST + "androidStatSemua.php");
	}

	@Test
	public void storedStateStatistics() {
		loadsAndRecovers(R.id.nav_statNegeri, StatistikFragment.class, R.id.webViewStat, HOST + "androidStat.php?supernegeri=3");
	}

	@Test
	public void riverLevelFromLinkFeed() {
		// The river screen uses the webViewJalan id, and its page takes negeri rather than
		// supernegeri.
		loadsAndRecovers(R.id.nav_sungai, SungaiFragment.class, R.id.webViewJalan, HOST + "androidSungai.php?negeri=3");
	}

	@Test
	public void riverLinkFeedDownShowsNoConnection() throws Exception {
		store("pref_negeri", "3");
		MainActivity a = start(MainActivity.class, null);
		serverDown(() -> {
			select(a, R.id.nav_sungai);
			assertTrue(shown(a) instanceof TiadaConnFragment);
			assertEquals("sungai", shown(a).getArguments().getString("page"));
		});
	}

	@Test
	public void riverLinkFeedWithoutLinksOrUnreadable() throws Exception {
		// A state with no river page still opens SungaiFragment.
		store("pref_negeri", "2"); // a state the feed has no river page for
		MainActivity a = start(MainActivity.class, null);
		select(a, R.id.nav_sungai);
		assertTrue(shown(a) instanceof SungaiFragment);
		// The loading dialog from the feed read must be closed again once the feed has been read.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		MainActivity b = start(MainActivity.class, null);
		// For this call only, the feed returns a bare "<html>" body that holds no link, so the
		// river screen cannot find its page.
		otherServer(ex -> {
			// The declared length of 6 equals the bytes written, so the response ends cleanly.
			ex.sendResponseHeaders(200, 6);
			ex.getResponseBody().write("<html>".getBytes());
			ex.close();
		}, () -> select(b, R.id.nav_sungai));
		assertTrue(shown(b) instanceof TiadaConnFragment);
	}

	@Test
	public void stateStatisticsFromDashboardPage() {
		store("pref_negeri", "11");
		MainActivity a = start(MainActivity.class, null);
		select(a, R.id.nav_dashNegeri);
		((WebAppInterface) shadowOf(web(a, R.id.webViewStat)).getJavascriptInterface("Android")).openStat("11");
		Intent in = next(a);
		assertEquals(StatistikDashboardFragment.class.getName(), in.getComponent().getClassName());

		StatistikDashboardFragment s = start(StatistikDashboardFragment.class, in);
		WebView w = s.findViewById(R.id.webViewStat);
		assertEquals(HOST + "androidStat.php?supernegeri=11", shadowOf(w).getLastLoadedUrl());
		shadowOf(w).getWebViewClient().onReceivedError(w, -2, "x", HOST + "androidStat.php?supernegeri=11");
		// This screen reports the failed load with a toast instead of switching to the
		// no-connection screen.
		assertEquals("Connection Gagal...", ShadowToast.getTextOfLatestToast());
	}
}
