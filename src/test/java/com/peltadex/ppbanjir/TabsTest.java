package com.peltadex.ppbanjir;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Helpers for the tabbed district screens: action bar tabs (support or platform) over R.id.pager. */
public abstract class TabsTest extends AppTest {
	static final List<String> KELANTAN = Arrays.asList("Bachok", "Gua Musang", "Jeli", "Kota Bharu", "Kuala Krai",
			"Machang", "Pasir Mas", "Pasir Puteh", "Tanah Merah", "Tumpat");
	static final int KOTA_BHARU = 3, PASIR_MAS = 6;

	/** Texts of the action bar tabs, in order. */
	static List<String> tabs(Activity a) {
		List<String> out = new ArrayList<>();
		if (a instanceof AppCompatActivity) {
			android.support.v7.app.ActionBar b = ((AppCompatActivity) a).getSupportActionBar();
			for (int i = 0; i < b.getTabCount(); i++) out.add(b.getTabAt(i).getText().toString());
		} else {
			android.app.ActionBar b = a.getActionBar();
			for (int i = 0; i < b.getTabCount(); i++) out.add(b.getTabAt(i).getText().toString());
		}
		return out;
	}

	/**
	 * Picks the last tab (the pager must follow), then swipes the pager to page i (the tabs must
	 * follow) and returns that page's list.
	 */
	static ListView page(Activity a, int i) {
		ViewPager pager = a.findViewById(R.id.pager);
		PagerAdapter ad = pager.getAdapter();
		int last = ad.getCount() - 1, selected;
		if (a instanceof AppCompatActivity) {
			android.support.v7.app.ActionBar b = ((AppCompatActivity) a).getSupportActionBar();
			b.getTabAt(last).select();
			idle();
			assertEquals(last, pager.getCurrentItem());
			pager.setCurrentItem(i);
			selected = b.getSelectedNavigationIndex();
		} else {
			android.app.ActionBar b = a.getActionBar();
			b.getTabAt(last).select();
			idle();
			assertEquals(last, pager.getCurrentItem());
			pager.setCurrentItem(i);
			selected = b.getSelectedNavigationIndex();
		}
		idle();
		assertEquals(i, selected);
		ListFragment f = (ListFragment) ad.instantiateItem(pager, i);
		ad.finishUpdate(pager);
		idle();
		return f.getListView();
	}
}
