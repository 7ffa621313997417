/*
 * Renders NavDrawerListAdapter rows under Robolectric and checks what each row shows: the title,
 * which of the two icon views is visible, the icon's drawable resource, and the counter's text and
 * visibility. The first test compares a checked item that has a counter with an unchecked item
 * that has none. The second test passes one row back in as the view to reuse.
 */
package com.peltadex.ppbanjir.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltadex.ppbanjir.R;
import com.peltadex.ppbanjir.model.NavDrawerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The drawer list rows built from model.NavDrawerItem. */
@RunWith(RobolectricTestRunner.class)
public class NavDrawerListAdapterTest {

	@Test
	public void rendersCheckedAndUncheckedRowsWithAndWithoutCounter() {
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new NavDrawerListAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(
				new NavDrawerItem("Pusat Dibuka", R.drawable.ic_marker, true, "12"),
				new NavDrawerItem("Bantuan", R.drawable.ic_marker)))));
		// Single choice mode has to be set first, because in the default none mode ListView
		// ignores setItemChecked and no row would be checked.
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setItemChecked(0, true);

		// A null convertView makes the adapter build a fresh row, and the list that holds the
		// checked position is passed as the parent.
		View checked = list.getAdapter().getView(0, null, list);
		assertEquals("Pusat Dibuka", ((TextView) checked.findViewById(R.id.title)).getText().toString());
		assertEquals(View.INVISIBLE, checked.findViewById(R.id.icon).getVisibility());
		ImageView pressed = checked.findViewById(R.id.iconPressed);
		assertEquals(View.VISIBLE, pressed.getVisibility());
		// The Robolectric shadow records which resource a drawable was loaded from, so the icon is
		// compared by resource id.
		assertEquals(R.drawable.ic_marker, shadowOf(pressed.getDrawable()).getCreatedFromResId());
		TextView counter = checked.findViewById(R.id.counter);
		assertEquals(View.VISIBLE, counter.getVisibility());
		assertEquals("12", counter.getText().toString());

		View unchecked = list.getAdapter().getView(1, null, list);
		assertEquals("Bantuan", ((TextView) unchecked.findViewById(R.id.title)).getText().toString());
		ImageView icon = unchecked.findViewById(R.id.icon);
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertEquals(R.drawable.ic_marker, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, unchecked.findViewById(R.id.iconPressed).getVisibility());
		assertEquals(View.GONE, unchecked.findViewById(R.id.counter).getVisibility());
	}

	@Test
	public void recycledRowShowsTheCounterAgain() {
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		NavDrawerListAdapter adapter = new NavDrawerListAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(
				new NavDrawerItem("Bantuan", R.drawable.ic_marker),
				new NavDrawerItem("Pusat Dibuka", R.drawable.ic_marker, true, "7"))));
		list.setAdapter(adapter);
		// The row built for position 0, an item with no counter, is reused for position 1. The
		// test therefore fails if a recycled row keeps its counter hidden.
		TextView counter = adapter.getView(1, adapter.getView(0, null, list), list).findViewById(R.id.counter);
		assertEquals("7", counter.getText().toString());
		assertEquals(View.VISIBLE, counter.getVisibility());
	}
}
