/*
 * Presents the state saved under "pref_negeri" as swipeable tabs. The code selects a string array
 * of tab labels, and a pager adapter built from the same code provides the pages. It runs on
 * FragmentActivity with the framework ActionBar from getActionBar(). The support fragment manager
 * feeds the pager, while the tab callbacks receive the framework FragmentTransaction type. Tab
 * clicks and page swipes keep each other selected, and the up arrow closes the screen.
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

import com.peltadex.ppbanjir.adapter.TabsPagerAdapterIklan;

public class SenaraiIklanFragment extends FragmentActivity implements
ActionBar.TabListener {
 
private ViewPager viewPager;
private TabsPagerAdapterIklan mAdapter;
private ActionBar actionBar;
/**
 * Tab count minus one. It becomes the pager's offscreen limit so that no page is torn down while
 * swiping.
 */
private int bilD;
/**
 * Labels for the selected state. This remains null when the stored code is none of the sixteen
 * handled values.
 */
private String[] tabs;

@Override
protected void onCreate(Bundle savedInstanceState) {
 super.onCreate(savedInstanceState);
 setContentView(R.layout.fragment_talian);
 SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
 // If nothing has been saved, the empty default matches no branch, so the activity sends the user
 // to settings below.
 String negeri = settings.getString("pref_negeri", "");
 // Initilization
 
 if(negeri.equals("11"))
 	{
		tabs = getResources().getStringArray(R.array.Terengganu);
		// For example, six labels give bilD = 5. Five pages on either side of any position cover
		// the whole set.
		bilD = tabs.length-1;
 	}
 	else if(negeri.equals("1"))
 	{
     	tabs = getResources().getStringArray(R.array.Johor);
	    	bilD = tabs.length-1;
 	}
     else if(negeri.equals("2"))
     {
     	tabs = getResources().getStringArray(R.array.Kedah);
	    	bilD = tabs.length-1;
     }
 	else if(negeri.equals("3"))
 	{
	    	tabs = getResources().getStringArray(R.array.Kelantan);
	    	bilD = tabs.length-1;
 	}
 	else if(negeri.equals("4"))
 	{
 	tabs = getResources().getStringArray(R.array.Melaka);
 	bilD = tabs.length-1;
 	}
 	else if(negeri.equals("5"))
 	{
 	tabs = getResources().getStringArray(R.array.Negeri_Sembilan);
 	bilD = tabs.length-1;
 	}
 	else if(negeri.equals("6"))
 	{
 	tabs = getResources().getStringArray(R.array.Pahang);
 	bilD = tabs.length-1;
 	}
 	else if(negeri.equals("7"))
 	{
 	tabs = getResources().getStringArray(R.array.Pulau_Pinang);
 	bilD = tabs.length-1;
 	}
 	else if(negeri.equals("8"))
 	{
 	tabs = getResources().getStringArray(R.array.Perak);
 	bilD = tabs.length-1;
 	}
 	else if(negeri.equals("9"))
 	{
	    	tabs = getResources().getStringArray(R.array.Perlis);
	    	bilD = tabs.length-1;
 	}
 	else if(negeri.equals("10"))
 	{
 	tabs = getResources().getStringArray(R.array.Selangor);
 	bilD = tabs.length-1;
 	}  
 	else if(negeri.equals("12"))
 	{
 	tabs = getResources().getStringArray(R.array.Sabah);
 	bilD = tabs.length-1;
 	}
 	else if(negeri.equals("13"))
 	{
 	tabs = getResources().getStringArray(R.array.Sarawak);
 	bilD = tabs.length-1;
 	}
 	else if(negeri.equals("14"))
 	{
 	tabs = getResources().getStringArray(R.array.Kuala_Lumpur);
 	bilD = tabs.length-1;
 	}
 	else if(negeri.equals("15"))
 	{
 	tabs = getResources().getStringArray(R.array.Labuan);
 	bilD = tabs.length-1;
 	}
 	else if(negeri.equals("16"))
 	{
 	tabs = getResources().getStringArray(R.array.Putrajaya);
 	bilD = tabs.length-1;
 	}
 	// With no state stored there are no tabs: settings opens instead, as from the drawer.
 	if (tabs == null) {
 		startActivity(new Intent(this, UserSettingActivity.class));
 		finish();
 		return;
 	}
 	viewPager = findViewById(R.id.pager);
 	// This is the framework action bar, not the AppCompat one. The calls below need the activity
 	// theme to provide it.
 	actionBar = getActionBar();
 	// The adapter is keyed by the state code. Its page order must match the order of the label
 	// array for tabs and pages to correspond.
 	mAdapter = new TabsPagerAdapterIklan(getSupportFragmentManager(), this, negeri);
     
 	viewPager.setAdapter(mAdapter);
 	// Zero, from a one-label state, is lifted by ViewPager to its default of 1.
 	viewPager.setOffscreenPageLimit(bilD);
 	actionBar.setHomeButtonEnabled(true);
 	actionBar.setDisplayHomeAsUpEnabled(true);
 	actionBar.setTitle("Senarai Hebahan Bantuan") ;
 	actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
 
 // Adding Tabs
 for (String tab_name : tabs) {
    // Adding the first tab selects it and triggers onTabSelected. That is why viewPager is set
    // before this loop.
    actionBar.addTab(actionBar.newTab().setText(tab_name)
            .setTabListener(this));
 }
 
 /**
  * on swiping the viewpager make respective tab selected
  * */
 viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
     // Swiping updates the selected tab. That selection then calls onTabSelected with the page
     // already on screen.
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
/**
 * Uses the tab index as the page index.
 */
@Override
public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
 // on tab selected
 // show respected fragment view
 viewPager.setCurrentItem(tab.getPosition());
}

/**
 * Up finishes the activity. Anything else goes to the default handler.
 */
@Override
public boolean onOptionsItemSelected(MenuItem item)
{
    switch(item.getItemId())
    {
    case android.R.id.home: 
    	finish();
        return true;
    default:
        return super.onOptionsItemSelected(item);
    }
}

/**
 * Reselecting and unselecting a tab need no action, because the pager is driven solely from
 * onTabSelected.
 */
@Override
public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
}

@Override
public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
}
}
