/*
 * Starts MainActivity with the state and default dashboard taken from system properties and prints
 * the toolbar title, each drawer entry and the shown fragment. For a list screen it prints every
 * row's texts; for a screen with a webViewStat page it fetches that page and prints its text with
 * the tags removed.
 */
package com.peltadex.ppbanjir;

import android.app.Fragment;
import android.app.ListFragment;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * README's start command (run alone with -Dtest=StartApp): MainActivity under Robolectric, the feed
 * server replacement behind the HTTP proxy; prints what the screen shows. -Dnegeri and -Ddefdash
 * choose the stored state and default dashboard.
 */
public class StartApp extends AppTest {
	@Test
	public void start() throws Exception {
		// The empty default stores no chosen state, so the all-states start screen and the
		// unrenamed drawer are shown.
		store("pref_negeri", System.getProperty("negeri", ""));
		// With no -Ddefdash, "0" keeps the all-states dashboard as the start screen.
		store("def_dash", System.getProperty("defdash", "0"));
		MainActivity a = start(MainActivity.class, null);
		System.out.println("Toolbar: " + a.getSupportActionBar().getTitle());
		Menu menu = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
		for (int i = 0; i < menu.size(); i++) System.out.println("Drawer " + i + ": " + menu.getItem(i).getTitle());
		Fragment shown = a.getFragmentManager().findFragmentById(R.id.frame_container);
		System.out.println("Screen: " + shown.getClass().getSimpleName());
		if (shown instanceof ListFragment) {
			ListFragment list = (ListFragment) shown;
			for (int i = 0; i < list.getListAdapter().getCount(); i++)
				System.out.println("Row " + i + ": " + texts(list.getListAdapter().getView(i, null, list.getListView())));
		}
		// A fragment with no view yields null, and the instanceof check below then skips the page
		// step.
		View web = shown.getView() == null ? null : shown.getView().findViewById(R.id.webViewStat);
		if (web instanceof WebView) {
			String url = Shadows.shadowOf((WebView) web).getLastLoadedUrl();
			System.out.println("Page: " + url);
			// The page is fetched again over a plain URL connection, since the WebView under test
			// renders nothing.
			try (InputStream in = new URL(url).openStream()) {
				// Tags are replaced with spaces and blank-padded line breaks are squeezed into
				// single newlines, leaving readable text.
				System.out.println(new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("<[^>]*>", " ").replaceAll("\\s*\n\\s*", "\n").trim());
			}
		}
	}
}
