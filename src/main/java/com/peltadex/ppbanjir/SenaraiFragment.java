/*
 * Opens a tabbed screen of evacuation centres for the state saved in shared preferences. The saved
 * state code chooses the tab-title array and is passed to TabsPagerAdapter, which creates the page
 * fragments. AppCompat action-bar tabs and the ViewPager follow each other in both directions, so
 * a tap or a swipe leaves both on the same index. The resume, pause and stop callbacks only write
 * debug log lines under the "senaraipemindahan" tag.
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
import android.util.Log;
import android.view.MenuItem;

import com.peltadex.ppbanjir.adapter.TabsPagerAdapter;

public class SenaraiFragment extends AppCompatActivity implements
		ActionBar.TabListener {
	private ViewPager viewPager;
	private TabsPagerAdapter mAdapter;
	private ActionBar actionBar;


	private String[] tabs;
    /**
     * Set to the tab count minus one and used as the offscreen page limit, so every page is
     * preloaded; e.g. 8 tabs give 7.
     */
    private int bilD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_talian);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Returns the empty string when no state has been saved; the same value is passed to the
        // adapter.
        final String negeri=settings.getString("pref_negeri",""); //semak state shared preference

		//mula switch ikut negeri
		if(negeri.equals("11")){
		 //tenganu
		 tabs = getResources().getStringArray(R.array.Terengganu);
        // The branches differ only in which resource array is read; bilD is always recomputed from
        // the array just loaded.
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
    // A code outside "1" to "16" leaves tabs null and bilD at 0, because no default branch exists.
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
		// The support action bar is required because this class implements the android.support.v7
		// ActionBar.TabListener.
		actionBar = getSupportActionBar();
		mAdapter = new TabsPagerAdapter(
				getSupportFragmentManager(), this,negeri);
		viewPager.setAdapter(mAdapter);
        // Keeps all pages in memory once created instead of rebuilding them while the user swipes;
        // ViewPager raises a value of 0 to 1.
        viewPager.setOffscreenPageLimit(bilD); //limit screen yg dipreload dulu
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Senarai Pusat Pemindahan");
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Adding Tabs
		for (String tab_name : tabs) {
			// Tabs are added in array order so that tab position and page position agree.
			actionBar.addTab(actionBar.newTab().setText(tab_name)
					.setTabListener(this));
		}

		/**
		 * on swiping the viewpager make respective tab selected
		 * */
		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					// Syncs the tab bar after a swipe; the onTabSelected call this triggers
					// targets the current page, so nothing repeats.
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
                // Finishing returns to the previous activity, and returning true consumes the
                // event; other items go to the default handling.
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

	
	
	@Override
	public void onResume() {
		super.onResume();
		// Logs only, for tracing the activity lifecycle together with onPause and onStop.
		Log.d("senaraipemindahan", "onResume");
	}
	@Override
	public void onPause() {
		super.onPause();
		Log.d("senaraipemindahan", "onPause");
	}
	@Override
	public void onStop() {
		super.onStop();
		Log.d("senaraipemindahan", "onStop");
	}
}
