/*
 * Opens a tabbed list screen for the state stored in shared preferences. The state code picks a
 * string array of tab titles, and the same code goes to TabsPagerAdapterBuka, which supplies the
 * pages. Tabs on the platform action bar and pages in the ViewPager are kept in step in both
 * directions: selecting a tab moves the pager, and swiping the pager selects the tab. The home
 * button closes the activity.
 */
package com.peltadex.ppbanjir;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.peltadex.ppbanjir.adapter.TabsPagerAdapterBuka;

public class SenaraiBukaFragment extends FragmentActivity implements
		ActionBar.TabListener {
	private ViewPager viewPagerBuka;
	private TabsPagerAdapterBuka mAdapterBuka;
	private ActionBar actionBar;
	private String[] tabs;

	/**
	 * One less than the tab count; used as the offscreen page limit so that every page except the
	 * current one stays loaded, e.g. 6 tabs give 5.
	 */
	private int bilD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_talian);

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		// Defaults to the empty string when the preference is unset; the same value is passed to
		// the pager adapter below.
		final String negeri = settings.getString("pref_negeri", "");

		// mula switch ikut negeri
		if (negeri.equals("11")) {
			// tenganu
			tabs = getResources().getStringArray(R.array.Terengganu);
			// Each branch loads one state's tab titles and derives bilD from that array; the codes
			// are distinct, so the order of the checks does not matter.
			bilD = tabs.length - 1;

		} else if (negeri.equals("1")) {
			// johor
			tabs = getResources().getStringArray(R.array.Johor);
			bilD = tabs.length - 1;
		} else if (negeri.equals("2")) {
			// Kedah
			tabs = getResources().getStringArray(R.array.Kedah);
			bilD = tabs.length - 1;
		} else if (negeri.equals("3")) {
			// Kelantan
			tabs = getResources().getStringArray(R.array.Kelantan);
			bilD = tabs.length - 1;
		} else if (negeri.equals("4")) {
			// Melaka
			tabs = getResources().getStringArray(R.array.Melaka);
			bilD = tabs.length - 1;
		} else if (negeri.equals("5")) {
			// NS
			tabs = getResources().getStringArray(R.array.Negeri_Sembilan);
			bilD = tabs.length - 1;
		} else if (negeri.equals("6")) {
			// Pahang
			tabs = getResources().getStringArray(R.array.Pahang);
			bilD = tabs.length - 1;
		} else if (negeri.equals("7")) {
			// Pulau Penang
			tabs = getResources().getStringArray(R.array.Pulau_Pinang);
			bilD = tabs.length - 1;
		} else if (negeri.equals("8")) {
			// Perak
			tabs = getResources().getStringArray(R.array.Perak);
			bilD = tabs.length - 1;
		} else if (negeri.equals("9")) {
			// Perlis
			tabs = getResources().getStringArray(R.array.Perlis);
			bilD = tabs.length - 1;
		} else if (negeri.equals("10")) {
			// Selangor
			tabs = getResources().getStringArray(R.array.Selangor);
			bilD = tabs.length - 1;
		} else if (negeri.equals("12")) {
			// Sabah
			tabs = getResources().getStringArray(R.array.Sabah);
			bilD = tabs.length - 1;
		} else if (negeri.equals("13")) {
			// Sarawak
			tabs = getResources().getStringArray(R.array.Sarawak);
			bilD = tabs.length - 1;
		} else if (negeri.equals("14")) {
			// KL
			tabs = getResources().getStringArray(R.array.Kuala_Lumpur);
			bilD = tabs.length - 1;
		} else if (negeri.equals("15")) {
			// Labuan
			tabs = getResources().getStringArray(R.array.Labuan);
			bilD = tabs.length - 1;
		} else if (negeri.equals("16")) {
			// Putrajaya
			tabs = getResources().getStringArray(R.array.Putrajaya);
			// There is no else branch: a code outside "1" to "16", including the empty default,
			// leaves tabs null and bilD at 0.
			bilD = tabs.length - 1;
		}
		// With no state stored there are no tabs: settings opens instead, as from the drawer.
		if (tabs == null) {
			startActivity(new Intent(this, UserSettingActivity.class));
			finish();
			return;
		}
		// mula ViewPager dan Action Bar
		viewPagerBuka = findViewById(R.id.pager);
		// Uses the platform action bar, matching the android.app ActionBar.TabListener this class
		// implements, while the pages come from the support fragment manager.
		actionBar = getActionBar();
		mAdapterBuka = new TabsPagerAdapterBuka(getSupportFragmentManager(),
				this, negeri);
		viewPagerBuka.setAdapter(mAdapterBuka);
		// ViewPager raises limits below 1 to 1, so a single-tab state still keeps one neighbour.
		viewPagerBuka.setOffscreenPageLimit(bilD); // limit screen yg dipreload
		// dulu
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Senarai Pusat Buka");
		actionBar.setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_TABS);

		// Adding Tabs
		for (String tab_name : tabs) {
			// Tabs are added in array order, so tab position i matches pager page i, which both
			// listeners rely on.
			actionBar.addTab(actionBar.newTab().setText(tab_name)
					.setTabListener(this));
		}

		/**
		 * on swiping the viewpager make respective tab selected
		 * */
		viewPagerBuka
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					// Selecting the tab calls onTabSelected, which sets the pager to the page
					// already shown, so the round trip stops there.
					@Override
					public void onPageSelected(int position) {
						// on changing the page
						// make respected tab selected
						actionBar.setSelectedNavigationItem(position);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// on tab selected
		// show respected fragment view
		viewPagerBuka.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Ends this activity and returns to the previous screen; returning true marks the item
			// as handled, and other items fall through to the default handling.
			finish();
		
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
