/*
 * Follows the settings screen from MainActivity. With no state stored, a state item opens settings
 * with a toast asking for one. Choosing a state finishes MainActivity and restarts it with the new
 * state's drawer titles and header image. Choosing the default dashboard saves it with a toast and
 * makes the next start open the state dashboard. The helpers mirror how MainActivity opens
 * settings and how a list dialog commits a value.
 */
package com.peltadex.ppbanjir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.ListPreference;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class SettingsTest extends AppTest {

	/** Opens the settings screen as MainActivity started it, resumed. */
	private static UserSettingActivity settings(Intent started) {
		// The intent is checked to target settings before an activity is built from it.
		assertEquals(UserSettingActivity.class.getName(), started.getComponent().getClassName());
		// setup runs create, start, post-create and resume, so the preference screen exists before
		// anything is chosen.
		UserSettingActivity s = Robolectric.buildActivity(UserSettingActivity.class, started).setup().get();
		// idle flushes work posted while the screen came up, such as the toast asking for a state.
		idle();
		return s;
	}

	/** Picks a value in a list preference as its dialog does. */
	private static void choose(UserSettingActivity s, String key, String value) {
		ListPreference p = (ListPreference) s.findPreference(key);
		// The value is stored only when the change listener accepts it, just as the preference's
		// own dialog does, so the listener's side effects (toast, restart, finish) all run.
		if (p.getOnPreferenceChangeListener().onPreferenceChange(p, value)) p.setValue(value);
		idle();
	}

	/** The address Glide was asked to load into the view (the full request of a thumbnail pair). */
	private static Object glideModel(ImageView v) throws Exception {
		// The view's tag holds the thumbnail coordinator; its "full" field holds the main request,
		// and that request's "model" field is the loaded address.
		Object r = v.getTag();
		Field full = r.getClass().getDeclaredField("full");
		full.setAccessible(true);
		r = full.get(r);
		Field model = r.getClass().getDeclaredField("model");
		model.setAccessible(true);
		return model.get(r);
	}

	@Test
	public void withoutStateStateItemOpensSettingsThatAsksForState() {
		MainActivity a = start(MainActivity.class, null);
		select(a, R.id.nav_statNegeri);
		settings(next(a));
		assertEquals("SEBAHAGIAN MENU MEMERLUKAN SETTING NEGERI PILIHAN UNTUK PAPARAN", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void choosingStateRestartsMainForThatState() throws Exception {
		MainActivity a = start(MainActivity.class, null);
		// The settings item is fired straight at onOptionsItemSelected instead of through a menu
		// click.
		a.onOptionsItemSelected(new RoboMenuItem(R.id.action_setting));
		UserSettingActivity s = settings(next(a));
		choose(s, "pref_negeri", "3");
		assertEquals("Kelantan", s.findPreference("pref_negeri").getSummary());
		// Changing the state finishes the old MainActivity; the restart intent comes from the
		// settings screen, not from main.
		assertTrue(a.isFinishing());

		Intent restart = next(s);
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		MainActivity b = start(MainActivity.class, restart);
		Menu menu = ((NavigationView) b.findViewById(R.id.nav_view)).getMenu();
		assertEquals("Dashboard Kelantan", menu.findItem(R.id.nav_dashNegeri).getTitle());
		assertEquals("Statistik Kelantan", menu.findItem(R.id.nav_statNegeri).getTitle());
		ImageView img = ((NavigationView) b.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.img_negeri);
		assertEquals("http://infobencanajkm.jkm.gov.my/img/kelantan.png", glideModel(img));
	}

	@Test
	public void choosingDefaultDashboardIsSavedAndOpensNextStart() {
		store("pref_negeri", "3");
		MainActivity a = start(MainActivity.class, null);
		a.onOptionsItemSelected(new RoboMenuItem(R.id.action_setting));
		UserSettingActivity s = settings(next(a));
		// A state is already stored, so opening settings raises no toast.
		assertEquals(null, ShadowToast.getTextOfLatestToast()); // a state is stored: no request for one
		choose(s, "def_dash", "1");
		assertEquals("SETTING DI SIMPAN", ShadowToast.getTextOfLatestToast());
		assertEquals("Dashboard Negeri", s.findPreference("def_dash").getSummary());
		// A default-dashboard change only saves, so MainActivity stays open and is not restarted.
		assertFalse(a.isFinishing());

		// A fresh start reads the saved default dashboard and opens the state dashboard.
		MainActivity b = start(MainActivity.class, null);
		assertTrue(shown(b) instanceof DashboardFragment);
	}
}
