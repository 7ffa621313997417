/*
 * Feeds a ViewPager one DaerahIklanFragment page per entry of a string array chosen from a numeric
 * code string. The constructor resolves the code to one of sixteen array resources kept in static
 * CONTENT. getCount and getItem rely on that, so the adapter must be constructed before the pager
 * reads it. The base FragmentStatePagerAdapter saves and destroys pages outside the window.
 */
package com.peltadex.ppbanjir.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.ListFragment;

import com.peltadex.ppbanjir.DaerahIklanFragment;
import com.peltadex.ppbanjir.R;

public class TabsPagerAdapterIklan extends FragmentStatePagerAdapter {

	/**
	 * Static fields are shared by every instance of this class; a later constructor call replaces
	 * the array that earlier adapters page through.
	 */
	static Context context;
	static Resources res;
	static String[] CONTENT;
	
	public TabsPagerAdapterIklan(FragmentManager fm, Context c, String value) {
		super(fm);
		context = c;
		res = context.getResources();	
		// Matching is exact-text equals, so only "1" to "16" choose an array. Other codes keep
		// CONTENT from an earlier call, or null if there was none. A null code throws
		// NullPointerException.
		if(value.equals("11")){
			CONTENT = res.getStringArray(R.array.Terengganu_values);
		}else if(value.equals("1")){
			CONTENT = res.getStringArray(R.array.Johor_values);
		}else if (value.equals("2")){
			CONTENT =res.getStringArray(R.array.Kedah_values);
		}else if (value.equals("3")){
			CONTENT =res.getStringArray(R.array.Kelantan_values);
		}else if (value.equals("4")){
			CONTENT =res.getStringArray(R.array.Melaka_values);
		}else if (value.equals("5")){
			CONTENT =res.getStringArray(R.array.Negeri_Sembilan_values);
		}else if (value.equals("6")){
			CONTENT =res.getStringArray(R.array.Pahang_values);
		}else if (value.equals("7")){
			CONTENT =res.getStringArray(R.array.Pulau_Pinang_values);
		}else if (value.equals("8")){
			CONTENT =res.getStringArray(R.array.Perak_values);
		}else if (value.equals("9")){
			CONTENT =res.getStringArray(R.array.Perlis_values);
		}else if (value.equals("10")){
			CONTENT =res.getStringArray(R.array.Selangor_values);
		}else if (value.equals("12")){
			CONTENT =res.getStringArray(R.array.Sabah_values);
		}else if (value.equals("13")){
			CONTENT =res.getStringArray(R.array.Sarawak_values);
		}else if (value.equals("14")){
			CONTENT =res.getStringArray(R.array.Kuala_Lumpur_values);
		}else if (value.equals("15")){
			CONTENT =res.getStringArray(R.array.Labuan_values);
		}else if (value.equals("16")){
			CONTENT =res.getStringArray(R.array.Putrajaya_values);
		}
	}

	/**
	 * POSITION_NONE makes every page count as gone after a data change, so all pages are rebuilt.
	 */
	@Override
	public int getItemPosition(Object obj) {
	    return POSITION_NONE; //pages are always recreated on data change
	}
	
	/**
	 * Page i gets CONTENT[i], and the pager passes only i below getCount(). For instance, with six
	 * entries the last page is built from CONTENT[5].
	 */
	@Override
	public ListFragment getItem(int i) {
        return DaerahIklanFragment.newInstance(CONTENT[i]);
	}

	@Override
	public int getCount() {
		return CONTENT.length;
	}

}
