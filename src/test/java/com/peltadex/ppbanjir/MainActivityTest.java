/*
 * Drives MainActivity through the shared AppTest helpers to check its start screen and drawer. A
 * stored state renames the state drawer items, and with no state stored the state items and every
 * tabbed screen send the user to settings instead. The open-centres item lists states from the
 * feed, and falls back to the no-connection screen while the server is down.
 */
package com.peltadex.ppbanjir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.app.ListFragment;
import android.support.design.widget.NavigationView;
import android.view.Menu;

import org.junit.Test;

import java.util.Arrays;

public class MainActivityTest extends AppTest {

	@Test
	public void startsOnAllStatesDashboardWithDrawerForStoredState() {
		// The state is stored before start, because the drawer titles checked below are already in
		// place when start returns.
		store("pref_negeri", "3");
		MainActivity a = start(MainActivity.class, null);
		assertTrue(a.getFragmentManager().findFragmentById(R.id.frame_container) instanceof DashboardSemuaFragment);
		assertEquals("Dashboard Semua", a.getSupportActionBar().getTitle());
		Menu menu = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
		// The drawer is expected to hold exactly 14 entries, so adding or removing a menu item
		// breaks this count.
		assertEquals(14, menu.size());
		assertEquals("Dashboard Kelantan", menu.findItem(R.id.nav_dashNegeri).getTitle());
		assertEquals("Statistik Kelantan", menu.findItem(R.id.nav_statNegeri).getTitle());
	}

	@Test
	public void stateItemsWithoutStateOnlyOpenSettingsEachTimePicked() {
		// A location fix is set first so that, by the test's own note, none of the started
		// activities is a permission request and next(a) sees only the settings screen.
		fixAt(KOTA_BHARU_LAT, KOTA_BHARU_LNG); // no permission request among the started activities
		MainActivity a = start(MainActivity.class, null);
		// nav_jalan appears twice so that a repeated pick of the same item is checked to redirect
		// again rather than being ignored.
		for (int item : new int[] {R.id.nav_dashNegeri, R.id.nav_statNegeri, R.id.nav_sungai, R.id.nav_jalan, R.id.nav_jalan}) {
			select(a, item);
			assertEquals(UserSettingActivity.class.getName(), next(a).getComponent().getClassName());
			// A null second next(a) shows that each pick starts exactly one activity.
			assertNull(next(a));
			// The redirect leaves the current fragment in place, so the start dashboard stays
			// shown.
			assertTrue(shown(a) instanceof DashboardSemuaFragment);
		}
	}

	@Test
	public void tabbedScreensWithoutStateOpenSettingsInstead() {
		for (Class<? extends android.app.Activity> c : Arrays.asList(SenaraiFragment.class, SenaraiBukaFragment.class,
				SenaraiFasilitiFragment.class, SenaraiHeliFragment.class, SenaraiIklanFragment.class, SenaraiTalianFragment.class)) {
			android.app.Activity s = start(c, null);
			assertEquals(UserSettingActivity.class.getName(), next(s).getComponent().getClassName());
			// With no state, each tabbed screen starts settings and also finishes itself.
			assertTrue(s.isFinishing());
		}
	}

	@Test
	public void openCentresListsStatesFromServerAndFailsToNoConnection() throws Exception {
		MainActivity a = start(MainActivity.class, null);
		select(a, R.id.nav_buka);
		ListFragment list = (ListFragment) shown(a);
		assertEquals(Arrays.asList("Kelantan", "Terengganu", "Pahang"), column(list.getListView(), R.id.name));

		// Another item is picked first so that nav_buka is chosen anew while the server is down;
		// the list fetch must then fail to TiadaConnFragment.
		serverDown(() -> {
			select(a, R.id.nav_dashSemua);
			select(a, R.id.nav_buka);
			assertTrue(shown(a) instanceof TiadaConnFragment);
		});
	}
}
