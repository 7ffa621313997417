/*
 * Drives MainActivity's back key through three stages. With the drawer open, a press only closes
 * it and keeps the current list. The next press swaps to whichever dashboard is the stored default
 * and sets its title. A third press finishes the activity. The second test stores def_dash as 1 to
 * check that the default can be the state dashboard rather than the all-states one.
 */
package com.peltadex.ppbanjir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import org.junit.Test;

import java.time.Duration;

/** The back key: drawer first, then the default dashboard, then leave. */
public class BackKeyTest extends AppTest {

	@Test
	public void backClosesDrawerThenReturnsToDefaultDashboardThenLeaves() {
		MainActivity a = start(MainActivity.class, null);
		select(a, R.id.nav_buka);
		DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
		drawer.openDrawer(GravityCompat.START, false);
		a.onBackPressed();
		// Advances the main looper by a second so the drawer's closing slide is scheduled through
		// before the drawer's state is asserted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drawer.computeScroll(); // the frame that ends the closing slide, which Robolectric does not draw
		idle();
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));
		assertTrue(shown(a) instanceof BukaNegeriFragment);

		a.onBackPressed();
		idle();
		assertTrue(shown(a) instanceof DashboardSemuaFragment);
		assertEquals("Dashboard Semua", a.getSupportActionBar().getTitle());
		// A press that only swaps to the dashboard must not finish the activity; leaving happens
		// only from the default dashboard.
		assertFalse(a.isFinishing());

		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void backReturnsToStateDashboardWhenThatIsTheDefault() {
		store("pref_negeri", "6");
		store("def_dash", "1");
		MainActivity a = start(MainActivity.class, null);
		select(a, R.id.nav_statSemua);
		a.onBackPressed();
		idle();
		assertTrue(shown(a) instanceof DashboardFragment);
		assertEquals("Dashboard Negeri", a.getSupportActionBar().getTitle());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}
}
