/*
 * Checks the road notices screen opened by nav_jalan. The list for the stored state shows each
 * notice's title and date, and a tap starts DetailJalan, which shows the title, date and body.
 * With the server down, a TiadaConnFragment whose page argument is jalan appears, and its refresh
 * button loads the list. KB_KRAI holds the expected body of the first Kelantan notice.
 */
package com.peltadex.ppbanjir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ListFragment;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

/** The road notices of the stored state (nav_jalan) and DetailJalan. */
public class JalanTest extends AppTest {

	static final String KB_KRAI = "Jalan Persekutuan 8 di Kilometer 42 berhampiran Manek Urai ditutup kepada semua"
			+ " kenderaan kerana dinaiki air sedalam 0.6 meter.";

	@Test
	public void listsStateNoticesAndOpensOne() {
		store("pref_negeri", "3");
		MainActivity a = start(MainActivity.class, null);
		select(a, R.id.nav_jalan);
		ListFragment list = (ListFragment) shown(a);
		assertEquals(Arrays.asList("Jalan Kota Bharu - Kuala Krai ditutup", "Jalan Pasir Mas - Rantau Panjang"),
				column(list.getListView(), R.id.name));
		assertEquals(Arrays.asList("2024-11-30", "2024-11-29"), column(list.getListView(), R.id.address));

		tap(list.getListView(), 0);
		Intent in = next(a);
		assertEquals(DetailJalan.class.getName(), in.getComponent().getClassName());
		DetailJalan d = start(DetailJalan.class, in);
		// DetailJalan's title is read through getActionBar rather than the support action bar used
		// by MainActivity.
		assertEquals("Jalan Kota Bharu - Kuala Krai ditutup", d.getActionBar().getTitle());
		assertEquals(Arrays.asList("Jalan Kota Bharu - Kuala Krai ditutup", "2024-11-30", KB_KRAI), Arrays.asList(
				((TextView) d.findViewById(R.id.jtajuk)).getText().toString(),
				((TextView) d.findViewById(R.id.jtarikh)).getText().toString(),
				((TextView) d.findViewById(R.id.jkandungan)).getText().toString()));
	}

	@Test
	public void stoppedServerShowsNoConnectionPageThatRefreshesTheList() throws Exception {
		// Another state is stored here, so the refreshed list holds only that state's single
		// notice.
		store("pref_negeri", "11");
		MainActivity a = start(MainActivity.class, null);
		serverDown(() -> {
			select(a, R.id.nav_jalan);
			assertTrue(shown(a) instanceof TiadaConnFragment);
			// The page argument tells the no-connection fragment which screen its refresh
			// rebuilds; here it is the road list.
			assertEquals("jalan", shown(a).getArguments().getString("page"));
		});
		shown(a).getView().findViewById(R.id.refresh).performClick();
		idle();
		assertEquals(Arrays.asList("Jalan Kuala Terengganu - Kota Bharu"),
				column(((ListFragment) shown(a)).getListView(), R.id.name));
	}
}
