package com.peltadex.ppbanjir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/** The user leaves a list screen while its fetch is still running, and comes back. */
public class LeaveWhileLoadingTest extends TabsTest {

	/**
	 * A slow connection that then fails: from its start, each list task runs on a thread of its own
	 * and its request waits here until fail(), which answers 503 and puts back the feed server.
	 */
	static class Gate {
		final CountDownLatch open = new CountDownLatch(1);
		final Semaphore arrived = new Semaphore(0);
		final List<Thread> tasks = new ArrayList<>();
		final HttpServer http;

		Gate() throws Exception {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			http.setExecutor(Executors.newCachedThreadPool());
			http.createContext("/", ex -> {
				arrived.release();
				try {
					open.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				ex.sendResponseHeaders(503, -1);
				ex.close();
			});
			http.start();
			System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
			ShadowPausedAsyncTask.overrideExecutor(r -> {
				Thread t = new Thread(r);
				tasks.add(t);
				t.start();
				try {
					assertTrue(arrived.tryAcquire(10, TimeUnit.SECONDS));
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			});
		}

		void fail() throws Exception {
			open.countDown();
			for (Thread t : tasks) t.join(10000);
			http.stop(0);
			useServer(server);
			ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		}
	}

	/**
	 * Picks the drawer item (and, with firstRow, taps the first row of its list) while the gate
	 * holds the screen's fetch, leaves the app, and returns once the fetch has failed.
	 */
	private static void leaveAndReturn(int item, boolean firstRow, int rows) throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		if (firstRow) select(c.get(), item);
		Gate gate = new Gate();
		if (firstRow) tap(((ListFragment) shown(c.get())).getListView(), 0);
		else select(c.get(), item);
		ListFragment f = (ListFragment) shown(c.get());
		c.pause().saveInstanceState(new Bundle()).stop();
		gate.fail();
		idle(); // the failed fetch must not swap screens while the app is away
		c.restart().resume();
		idle();
		assertSame(f, shown(c.get()));
		assertEquals(rows, f.getListAdapter().getCount());
	}

	@Test
	public void mainScreensLoadTheirListOnReturn() throws Exception {
		store("pref_negeri", "3");
		fixAt(KOTA_BHARU_LAT, KOTA_BHARU_LNG);
		leaveAndReturn(R.id.nav_buka, false, 3);
		leaveAndReturn(R.id.nav_buka, true, 6); // Kelantan's open centres
		leaveAndReturn(R.id.nav_dekat, false, 7);
		leaveAndReturn(R.id.nav_bantuan, false, 10);
		leaveAndReturn(R.id.nav_jalan, false, 2);
	}

	@Test
	public void districtTabsLoadOnReturnAndAFailedFetchIsDroppedAfterBack() throws Exception {
		store("pref_negeri", "3");
		fixAt(KOTA_BHARU_LAT, KOTA_BHARU_LNG);
		for (Class<? extends Activity> type : new Class[] {SenaraiFragment.class, SenaraiBukaFragment.class,
				SenaraiFasilitiFragment.class, SenaraiHeliFragment.class, SenaraiIklanFragment.class,
				SenaraiTalianFragment.class}) {
			Gate gate = new Gate();
			ActivityController<? extends Activity> c = Robolectric.buildActivity(type, new Intent(app(), type)).setup();
			c.pause().saveInstanceState(new Bundle()).stop();
			gate.fail();
			idle();
			c.restart().resume();
			idle();
			int lists = 0;
			for (android.support.v4.app.Fragment f : ((FragmentActivity) c.get()).getSupportFragmentManager().getFragments())
				if (f instanceof android.support.v4.app.ListFragment) {
					assertNotNull(type.getSimpleName(), ((android.support.v4.app.ListFragment) f).getListAdapter());
					lists++;
				}
			assertTrue(type.getSimpleName(), lists > 0);

			// Back after the fetch failed, before its message ran: nothing happens.
			gate = new Gate();
			c = Robolectric.buildActivity(type, new Intent(app(), type)).setup();
			gate.fail();
			c.pause().stop().destroy();
			idle();
		}
	}
}
