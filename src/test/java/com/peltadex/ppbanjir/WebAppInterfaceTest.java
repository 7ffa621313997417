/*
 * Checks the JavaScript bridge that the all-states and state dashboards register under the name
 * "Android". Each bridge call either starts a screen with the given extras or swaps MainActivity's
 * fragment. A failed page load shows TiadaConnFragment, whose refresh must rebuild the same
 * dashboard. The helpers read the shown WebView, condense a started intent to its class and one
 * extra, and run that load-fail-and-refresh cycle.
 */
package com.peltadex.ppbanjir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;

import java.util.Arrays;

/** The two dashboards and the page-to-app bridge they register. */
public class WebAppInterfaceTest extends AppTest {

	/**
	 * The dashboards place their WebView as webViewStat inside the shown fragment's view.
	 */
	static WebView webView(MainActivity a) {
		return shown(a).getView().findViewById(R.id.webViewStat);
	}

	static String opened(Intent in, String extra) {
		// The short class name begins with a dot, for example ".BukaFragment 3".
		return in.getComponent().getShortClassName() + " " + in.getStringExtra(extra);
	}

	/** Fails the page load; returns the no-connection page's name after tapping its refresh. */
	static String failLoad(MainActivity a) {
		WebView w = webView(a);
		// The error is fed to the page's own WebViewClient for the URL last loaded, as if loading
		// had failed.
		shadowOf(w).getWebViewClient().onReceivedError(w, -2, "x", shadowOf(w).getLastLoadedUrl());
		idle();
		// The page argument is read before refresh, since refresh replaces the no-connection
		// fragment.
		String page = shown(a).getArguments().getString("page");
		shown(a).getView().findViewById(R.id.refresh).performClick();
		idle();
		return page;
	}

	@Test
	public void allStatesDashboardBridgeOpensEachScreen() {
		// The fix sits at the coordinates passed to openActivity below.
		fixAt(6.1254, 102.2436); // at Dewan Orang Ramai Kampung Sireh
		MainActivity a = start(MainActivity.class, null);
		assertTrue(shown(a) instanceof DashboardSemuaFragment);
		assertEquals("http://infobencanajkm.jkm.gov.my/androidDashboardSemua.php", shadowOf(webView(a)).getLastLoadedUrl());
		// The bridge is looked up by the name the page calls it by.
		WebAppInterface bridge = (WebAppInterface) shadowOf(webView(a)).getJavascriptInterface("Android");

		bridge.openBuka("3");
		assertEquals(".BukaFragment 3", opened(next(a), "negeri"));
		bridge.openStat("11");
		assertEquals(".StatistikDashboardFragment 11", opened(next(a), "negeri"));
		bridge.openDae("6");
		assertEquals(".DaerahDashboardFragment 6", opened(next(a), "negeri"));
		// openActivity starts DetailFragment with the "Anda berada disini" distance text and
		// button "yes" along with the given place.
		bridge.openActivity("Dewan Orang Ramai Kampung Sireh", "Kota Bharu", "6.1254", "102.2436");
		Intent detail = next(a);
		assertEquals(Arrays.asList(".DetailFragment", "Dewan Orang Ramai Kampung Sireh", "Kota Bharu", "6.1254", "102.2436",
				"Anda berada disini", "yes"), Arrays.asList(detail.getComponent().getShortClassName(),
				detail.getStringExtra("name"), detail.getStringExtra("daerah"), detail.getStringExtra("lat"),
				detail.getStringExtra("lng"), detail.getStringExtra("jarak"), detail.getStringExtra("button")));

		// Unlike the open* calls above, openBukaSemua swaps the fragment inside MainActivity, so
		// idle is needed before the check.
		bridge.openBukaSemua();
		idle();
		assertTrue(shown(a) instanceof BukaNegeriFragment);
		// The dashboard is picked again so a bridge is registered on a fresh WebView before
		// openStatSemua is called.
		select(a, R.id.nav_dashSemua);
		((WebAppInterface) shadowOf(webView(a)).getJavascriptInterface("Android")).openStatSemua();
		idle();
		assertTrue(shown(a) instanceof StatistikSemuaFragment);

		select(a, R.id.nav_dashSemua);
		// "dashboardsemua" is the page name the no-connection screen keeps for rebuilding this
		// dashboard.
		assertEquals("dashboardsemua", failLoad(a));
		assertTrue(shown(a) instanceof DashboardSemuaFragment);
	}

	@Test
	public void afterPageLinksTheDrawerShowsStateStatistics() {
		store("pref_negeri", "3");
		MainActivity a = start(MainActivity.class, null);
		((WebAppInterface) shadowOf(webView(a)).getJavascriptInterface("Android")).openBukaSemua();
		idle();
		select(a, R.id.nav_statNegeri);
		assertTrue(shown(a) instanceof StatistikFragment);
		select(a, R.id.nav_dashSemua);
		((WebAppInterface) shadowOf(webView(a)).getJavascriptInterface("Android")).openStatSemua();
		idle();
		// After a second bridge link, the same drawer item must still open StatistikFragment.
		select(a, R.id.nav_statNegeri);
		assertTrue(shown(a) instanceof StatistikFragment);
	}

	@Test
	public void stateDashboardIsTheStartScreenWhenChosen() {
		store("pref_negeri", "3");
		store("def_dash", "1");
		MainActivity a = start(MainActivity.class, null);
		assertTrue(shown(a) instanceof DashboardFragment);
		// The stored state ends up in the state dashboard's address.
		assertEquals("http://infobencanajkm.jkm.gov.my/androidDashboard.php?supernegeri=3", shadowOf(webView(a)).getLastLoadedUrl());
		assertTrue(shadowOf(webView(a)).getJavascriptInterface("Android") instanceof WebAppInterface);
		// Here the page name is "dashboard", so refresh rebuilds the state dashboard, not the
		// all-states one.
		assertEquals("dashboard", failLoad(a));
		assertTrue(shown(a) instanceof DashboardFragment);
	}
}
