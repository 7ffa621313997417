/*
 * Opens a tabbed screen of storage facilities for the state saved under "pref_negeri". The state
 * code picks which string array gives the tab titles, and it is also handed to
 * TabsPagerAdapterFasiliti to build the pages. Tabs are added to the AppCompat support action bar
 * and kept in step with the ViewPager in both directions. Up navigation simply finishes the
 * activity.
 */
package com.peltadex.ppbanjir;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.peltadex.ppbanjir.adapter.TabsPagerAdapterFasiliti;

public class SenaraiFasilitiFragment extends AppCompatActivity implements
        ActionBar.TabListener {
	private ViewPager viewPager;
	private TabsPagerAdapterFasiliti mAdapter;
	private ActionBar actionBar;


	private String[] tabs;


	/**
	 * Tab count minus one, used as the ViewPager offscreen limit so all sibling pages are kept
	 * alive; 4 tabs give 3.
	 */
	private int bilD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_talian);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // An unset preference yields the empty string, which matches none of the branches below.
        final String negeri=settings.getString("pref_negeri",""); //semak state shared preference

		//mula switch ikut negeri
		if(negeri.equals("11")){
		 //tenganu
		 tabs = getResources().getStringArray(R.array.Terengganu);
        // Every branch follows the same pattern: load the titles for that state code, then derive
        // bilD from the array length.
        bilD=tabs.length -1;

		}else if(negeri.equals("1")){
			//johor
			tabs = getResources().getStringArray(R.array.Johor);
    bilD=tabs.length -1;
		}else if(negeri.equals("2")){
			//Kedah
			tabs = getResources().getStringArray(R.array.Kedah);
    bilD=tabs.length -1;
		}else if(negeri.equals("3")){
			//Kelantan
			tabs = getResources().getStringArray(R.array.Kelantan);
    bilD=tabs.length -1;
		}else if(negeri.equals("4")){
			//Melaka
			tabs = getResources().getStringArray(R.array.Melaka);
    bilD=tabs.length -1;
		}else if(negeri.equals("5")){
			//NS
			tabs = getResources().getStringArray(R.array.Negeri_Sembilan);
    bilD=tabs.length -1;
		}else if(negeri.equals("6")){
			//Pahang
			tabs = getResources().getStringArray(R.array.Pahang);
    bilD=tabs.length -1;
		}else if(negeri.equals("7")){
			//Pulau Penang
			tabs = getResources().getStringArray(R.array.Pulau_Pinang);
    bilD=tabs.length -1;
		}else if(negeri.equals("8")){
			//Perak
			tabs = getResources().getStringArray(R.array.Perak);
    bilD=tabs.length -1;
		}else if(negeri.equals("9")){
			//Perlis
			tabs = getResources().getStringArray(R.array.Perlis);
    bilD=tabs.length -1;
		}else if(negeri.equals("10")){
			//Selangor
			tabs = getResources().getStringArray(R.array.Selangor);
    bilD=tabs.length -1;
		}else if(negeri.equals("12")){
			//Sabah
			tabs = getResources().getStringArray(R.array.Sabah);
    bilD=tabs.length -1;
		}else if(negeri.equals("13")){
			//Sarawak
			tabs = getResources().getStringArray(R.array.Sarawak);
    bilD=tabs.length -1;
		}else if(negeri.equals("14")){
			//KL
			tabs = getResources().getStringArray(R.array.Kuala_Lumpur);
    bilD=tabs.length -1;
		}else if(negeri.equals("15")){
			//Labuan
			tabs = getResources().getStringArray(R.array.Labuan);
    bilD=tabs.length -1;
		}else if(negeri.equals("16")){
			//Putrajaya
			tabs = getResources().getStringArray(R.array.Putrajaya);
    // With no matching code, tabs stays null and bilD stays 0.
    bilD=tabs.length -1;
		}
		// With no state stored there are no tabs: settings opens instead, as from the drawer.
		if (tabs == null) {
			startActivity(new Intent(this, UserSettingActivity.class));
			finish();
			return;
		}
		//mula ViewPager dan Action Bar
		viewPager = findViewById(R.id.pager);
		// Uses the support action bar, matching the android.support.v7 ActionBar.TabListener this
		// class implements.
		actionBar = getSupportActionBar();
        mAdapter = new TabsPagerAdapterFasiliti(
				getSupportFragmentManager(), this,negeri);
		viewPager.setAdapter(mAdapter);
		// A limit of 0 is raised to 1 by ViewPager, so at least one neighbour page is always kept.
		viewPager.setOffscreenPageLimit(bilD); //limit screen yg dipreload dulu
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Senarai Fasiliti Penyimpanan");
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Adding Tabs
		for (String tab_name : tabs) {
			// Adding the titles in array order makes tab index and page index the same number.
			actionBar.addTab(actionBar.newTab().setText(tab_name)
					.setTabListener(this));
		}

		/**
		 * on swiping the viewpager make respective tab selected
		 * */
		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					// Mirrors a swipe onto the tab bar; the resulting onTabSelected sets the pager
					// to the page it is already on, so the loop stops.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up or home closes this screen, and true is returned so the event is not passed
                // on.
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
	
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// on tab selected
		// show respected fragment view
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}


}
