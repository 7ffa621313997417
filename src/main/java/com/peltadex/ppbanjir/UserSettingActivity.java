/*
 * Settings screen built from R.xml.setting that keeps the summaries of its two list preferences in
 * step with the chosen labels and reacts once a value is stored. onPreferenceChange runs before a
 * new value is saved and relabels the summary. The save then reaches onSharedPreferenceChanged,
 * but only between onResume and onPause, while the listener is registered. A pref_negeri change
 * closes the running MainActivity through its static callback and starts a fresh one; other keys
 * only get a confirmation toast.
 */
package com.peltadex.ppbanjir;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuItem;
import android.widget.Toast;

@SuppressWarnings("deprecation")
public class UserSettingActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener {

	private AppCompatDelegate mDelegate;
	MainActivity.MyCallBack callBack;
	
	/**
	 * Created on first use with no callback, and used here to get the support action bar that
	 * PreferenceActivity does not provide.
	 */
	private AppCompatDelegate getDelegate() {
        if (mDelegate == null) {
            mDelegate = AppCompatDelegate.create(this, null);
        }
        return mDelegate;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.setting);
		// Copied from a static field of MainActivity; onSharedPreferenceChanged calls it, so it
		// has to be set before pref_negeri changes.
		callBack = MainActivity.mCallback; 
		
		final ActionBar actionBar = getDelegate().getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		actionBar.setTitle("Setting");

		ListPreference negeriPreference = (ListPreference) findPreference("pref_negeri");
		// Shows the label of the stored choice until onPreferenceChange replaces it.
		negeriPreference.setSummary(negeriPreference.getEntry()); 
		negeriPreference.setOnPreferenceChangeListener(this); 
		
		ListPreference defDashPreference = (ListPreference) findPreference("def_dash");
		defDashPreference.setSummary(defDashPreference.getEntry()); 
		defDashPreference.setOnPreferenceChangeListener(this); 
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		
		String negeri = sharedPreferences.getString("pref_negeri", "");
		
		// An empty default means no state has been stored yet, so a toast prompts the user to pick
		// one.
		if(negeri.equals("")) {
			 Toast.makeText(getApplicationContext(), "SEBAHAGIAN MENU MEMERLUKAN SETTING NEGERI PILIHAN UNTUK PAPARAN", Toast.LENGTH_LONG).show();  
		}
		

	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		ListPreference listPreference = (ListPreference) preference;
	
		// Stays 0 when newValue matches no entry value, so the summary then falls back to the
		// first entry's label.
		int entryIndex = 0;
		

		for (int x = 0; x < listPreference.getEntryValues().length; x++) {
			if (listPreference.getEntryValues()[x].equals(newValue.toString())) { 
				entryIndex = x;
				break;
			}
		}

		// Example: entry values [a, b, c] and newValue b give index 1, so the summary becomes the
		// second label. Returning true lets the value be stored.
		preference.setSummary(listPreference.getEntries()[entryIndex]);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Paired with the unregister in onPause, so stored changes are handled only while this
		// screen is in front.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

	}

	@Override
	protected void onPause() {
		super.onPause();

		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);

	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		if(key.equals("pref_negeri")) {
			
			callBack.finishMainActivity();
			Intent i = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(i);
	
		} else {
			
			Toast.makeText(getApplicationContext(), "SETTING DI SIMPAN", Toast.LENGTH_SHORT).show();
		}

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
			case android.R.id.home: {
				// close this activity as oppose to navigating up
           finish();
           return true;
			}
        }

		return super.onOptionsItemSelected(item);
	}
	

}
