package com.peltadex.ppbanjir;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import feedserver.FeedServer;

/**
 * Runs the app under Robolectric against the feed server replacement (stubs/feedserver), reached
 * through the JVM HTTP proxy setting so that the app keeps its own addresses.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final double KOTA_BHARU_LAT = 6.1254, KOTA_BHARU_LNG = 102.2381;
	static FeedServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = FeedServer.start("stubs/feedserver/data.xml");
		useServer(server);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	static void useServer(FeedServer s) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.port()));
	}

	/** Runs r with the feed server stopped, then starts it again. */
	static void serverDown(Runnable r) throws Exception {
		server.stop();
		try {
			r.run();
		} finally {
			server = FeedServer.start("stubs/feedserver/data.xml");
			useServer(server);
		}
	}

	/** Runs r with requests answered by h instead of the feed server. */
	static void otherServer(HttpHandler h, Runnable r) throws Exception {
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", h);
		s.start();
		System.setProperty("http.proxyPort", String.valueOf(s.getAddress().getPort()));
		try {
			r.run();
		} finally {
			s.stop(0);
			useServer(server);
		}
	}

	@Before
	public void runTasksInOrder() {
		// An AsyncTask's background work runs where it is started; its result still comes
		// through the main looper, as on a device.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void store(String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString(key, value).commit();
	}

	static void fixAt(double lat, double lng) {
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		T a = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return a;
	}

	/** Picks a drawer item as a user would. */
	static void select(MainActivity a, int item) {
		NavigationView nav = a.findViewById(R.id.nav_view);
		nav.getMenu().performIdentifierAction(item, 0);
		idle();
	}

	/** The screen shown in the main frame. */
	static android.app.Fragment shown(Activity a) {
		return a.getFragmentManager().findFragmentById(R.id.frame_container);
	}

	/** The next activity the given one started, or null. */
	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Texts of the row view `id` in each row of the list, in order. */
	static List<String> column(ListView list, int id) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			out.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return out;
	}

	/** Taps row i of the list as a user would. */
	static void tap(ListView list, int i) {
		View row = list.getAdapter().getView(i, null, list);
		list.performItemClick(row, i, list.getAdapter().getItemId(i));
		idle();
	}

	/** All texts shown under a view, depth first. */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}
}
