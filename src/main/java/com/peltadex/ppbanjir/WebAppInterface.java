/*
 * Bridge whose @JavascriptInterface methods let script in a WebView page open detail, list and
 * statistics screens by Intent, passing the values the script supplies as extras. openActivity
 * also measures the distance from the device's GPS fix to the given coordinates before it opens
 * the detail screen. Bridge calls arrive off the main thread, so the two methods that drive
 * MainActivity through its static callback post their work with runOnUiThread.
 */
package com.peltadex.ppbanjir;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.webkit.JavascriptInterface;

public class WebAppInterface {
	Context mContext;
	Activity activity;
	MainActivity.MyCallBackD callBackD;
	
	static final String KEY_NAME = "name"; 
	static final String KEY_DAERAH = "daerah";
	static final String KEY_DAERAHID = "daerahid"; 
	static final String KEY_NEGERI = "negeri"; 
	static final String KEY_ZON = "zon";
	static final String KEY_LAT = "lat"; 
	static final String KEY_LNG = "lng";
	static final String KEY_JARAK = "jarak";
	static final String KEY_BUTTON = "button";
	static final String KEY_JARAK2 = "jarak2";
	
	/** Instantiate the interface and set the context */
	WebAppInterface(Context c) {
		mContext = c;
		// The context must be an Activity because runOnUiThread is needed later; any other Context
		// fails here with a ClassCastException.
		activity = (Activity)mContext;
	}
	
	@JavascriptInterface
    public void openActivity(String name, String daerah, String lat, String lng) {
		
		// Stays null when no location is available, so the detail screen then receives a null
		// distance extra.
		String distance = null;
		// create class object
		GPSTracker gps = new GPSTracker(mContext);
		
		// check if GPS enabled
		if(gps.canGetLocation()){
			
			// Parsed only when a fix exists; non-numeric coordinates throw NumberFormatException
			// here.
			double latitude = Double.parseDouble(lat);
			double longitude = Double.parseDouble(lng);
			Location locationA = new Location("point A");

			locationA.setLatitude(gps.getLatitude());
			locationA.setLongitude(gps.getLongitude());

			Location locationB = new Location("point B");

			locationB.setLatitude(latitude);
			locationB.setLongitude(longitude);
			
			float distanceInMeters = locationA.distanceTo(locationB);
			// Rounds to two decimals. For 1234.567 m: 1.234567 km times 100 is 123.4567, which
			// rounds to 123, giving "Anggaran 1.23 km". Under 1000 m the metre form replaces this
			// text, and under 50 m a fixed message does.
			distance = "Anggaran " + Double.toString((double)Math.round((locationA.distanceTo(locationB)/1000) * 100d) / 100) + " km";
			
			if(distanceInMeters < 1000) {
				distance = "Anggaran " + Double.toString((double)Math.round(locationA.distanceTo(locationB) * 100d) / 100) + " m";
			}
			
			if(distanceInMeters < 50){
				
				distance = "Anda berada disini";
			}
			
		}
		
		
		
    	Intent in = new Intent(mContext,DetailFragment.class);
    	in.putExtra(KEY_NAME, name);
    	in.putExtra(KEY_DAERAH, daerah);
    	in.putExtra(KEY_JARAK, distance);
    	in.putExtra(KEY_LAT, lat);
    	in.putExtra(KEY_LNG, lng);
    	in.putExtra(KEY_BUTTON, "yes");
    	
    	mContext.startActivity(in);
    }
	
	@JavascriptInterface
    public void openBuka(String negeri) {
    	
    	Intent in = new Intent(mContext,BukaFragment.class);
    	in.putExtra(KEY_NEGERI, negeri);
    	mContext.startActivity(in);
    }
	
	@JavascriptInterface
    public void openStat(String negeri) {
    	
    	Intent in = new Intent(mContext,StatistikDashboardFragment.class);
    	in.putExtra(KEY_NEGERI, negeri);
    	
    	mContext.startActivity(in);
    }
	
	@JavascriptInterface
    public void openDae(String negeri) {
    	
    	Intent in = new Intent(mContext,DaerahDashboardFragment.class);
    	in.putExtra(KEY_NEGERI, negeri);
    	mContext.startActivity(in);
    }
	
	@JavascriptInterface
    public void openBukaSemua() {
		
		activity.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	        	// Read when the posted task runs, so it uses whichever callback MainActivity holds
	        	// at that moment.
	        	callBackD = MainActivity.mCallbackD;
				callBackD.linkMainActivity(2);    
	        }
	    });
		
    }
	
	@JavascriptInterface
    public void openStatSemua() {
		
		activity.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	        	
	        	callBackD = MainActivity.mCallbackD;
				callBackD.linkMainActivity(3);
			
	        }
	    });
    	
		
    }
	
	
}
