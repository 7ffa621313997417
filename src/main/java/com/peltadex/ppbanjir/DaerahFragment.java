package com.peltadex.ppbanjir;

import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * File ini memberikan senarai responden berdasarkan daerah yang dipilih
 * Data diambil dari server dan diikat menggunakan adapter
 * Sentuhan biasa membuka skrin maklumat responden
 */
public class DaerahFragment extends ListFragment {
	
	/**
	 * District from the arguments; only used to build the marker feed URL.
	 */
	private String daerah;
	/**
	 * Null until the first load finishes; gates the restore in onCreate.
	 */
	ListAdapter adapter;

	//URL ke skrip PHP, ditetapkan dalam onCreate
	String URL = "";

	//Mengambil Tag Elemen dalam Fail Dokumen XML
    static final String KEY_MARKER = "marker";
    static final String KEY_NAME = "name";
    static final String KEY_DAERAH = "daerah";
    static final String KEY_JARAK = "jarak";
    static final String KEY_LAT = "lat";
    static final String KEY_LNG = "lng";
    static final String KEY_ZON = "zon";
    static final String KEY_TYPE = "type";
    static final String KEY_STATUS = "status";
    /**
     * Raw metres as a string, only for sorting; KEY_JARAK holds the display text.
     */
    static final String KEY_JARAK2 = "jarak2";
    /**
     * No value is put under this key in this class. The detail screen receives a literal "yes"
     * under "button" instead.
     */
    static final String KEY_BUTTON = "button";

    //Kelas ini digunakan untuk hantar variable ke kelas ini daripada kelas utama
    static final String ARG_DAERAH = "ARG_DAERAH";
	//Variable pembolehubah untuk tujuan putar skrin, skrol senarai mengikut element asal
	private static Parcelable mListViewScrollPos;


	//Method ini digunakan untuk hantar param dari kelas utama ke kelas ini
	public static ListFragment newInstance(String message) {
	    // Arguments survive framework recreation, unlike constructor parameters.
	    Bundle bundle = new Bundle();
	    bundle.putString(ARG_DAERAH, message);
	    DaerahFragment f = new DaerahFragment();
	    f.setArguments(bundle);
	    return f;
	}

	//Variable untuk util AsyncTask
	private TalkToServer myTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		daerah = bundle.getString(ARG_DAERAH);
		URL = "http://infobencanajkm.jkm.gov.my/android/daerahMarker.php?daerah="+daerah;


		 //retain the fragment
		setRetainInstance(true);

		//App ini perlu kongsi informasi dengan skrin
		//dan luar talian.  Method yang digunakan adalah caching data
		//data akan disimpan pada adapter dan skrol semula senarai mengikut kedudukan asal
		//sebelum pengguna tukar tab atau skrin dipusing
		if (mListViewScrollPos != null && adapter != null) {
			// Restores the scroll position when a cached adapter already exists, instead of
			// fetching again.
			getListView().onRestoreInstanceState(mListViewScrollPos);	
		}
		else {
		       // Starts the background fetch of respondents for this district.
		       myTask = new TalkToServer();
		       myTask.execute();
		}
	}
	
	//Simpan skrol selepas skrin diputar
	@Override
	public void onSaveInstanceState(Bundle state)
	{
	  super.onSaveInstanceState(state);
	  Log.d("AppLog","onsave");

	  // Call getListView each time here, in case the ListView changed

	  mListViewScrollPos = getListView().onSaveInstanceState();
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
	// Bila responden dipilih, skrin baru dibuka bagi menerima maklumat responden

        // mendapkan nilai daripada "name" yang dipilih 
		String name = ((TextView) v.findViewById(R.id.name))
				.getText().toString();

		// Each value is read back from the row's views, so it depends on the key-to-id pairing in
		// onPostExecute.
		String daerah = ((TextView) v.findViewById(R.id.bencana))
				.getText().toString();
		String jarak = ((TextView) v.findViewById(R.id.distance))
				.getText().toString();
		String type = ((TextView) v.findViewById(R.id.type))
                .getText().toString();
		String lat = ((TextView) v.findViewById(R.id.lat))
				.getText().toString();
		String lng = ((TextView) v.findViewById(R.id.lng))
				.getText().toString();
		 // Melancar paparan detail dari senarai responden
		Intent i = new Intent(getActivity().getApplicationContext(), DetailFragment.class);
		// hantar maklumat responden dalam nilai2 dibawah
		i.putExtra("name", name);
		i.putExtra("daerah", daerah);
		i.putExtra("jarak", jarak);
		i.putExtra("type", type);
		i.putExtra("lat", lat);
		i.putExtra("lng", lng);
		// A fixed flag sent with every respondent opened from this list.
		i.putExtra("button", "yes");
		// Memulakan skrin baru
    		startActivity(i);
	}

    @Override
    public void onResume() {
        super.onResume();
		Log.d("AppLog","onResume");
		// A fetch that onPause cancelled before the list was bound starts again.
		if (adapter == null && myTask.isCancelled()) {
			myTask = new TalkToServer();
			myTask.execute();
		}
    }
	
	@Override
	public void onPause() {
		super.onPause();
		Log.d("AppLog","onPause");

		// Stops a fetch still in progress when the fragment is paused; onResume starts it again.
		myTask.cancel(true);
	}

	@Override
    public void onDestroyView() {
        super.onDestroyView();
		Log.d("AppLog","DestroyView");
    }
				
	//Task tak berkaitan antaramuka
    public class TalkToServer extends AsyncTask<Void, Void, Void> {
		
			//untuk simpan menuItems
			ArrayList<HashMap<String, String>> menuItems = new ArrayList<HashMap<String, String>>();
			
			/**
			 * Shared across iterations; reassigned per marker only while a location fix exists.
			 */
			String distance=null, jarak=null;
			/**
			 * Constructed with the activity when the task object is created, on the UI thread.
			 */
			GPSTracker  gpsTracker = new GPSTracker(getActivity());
		
			@Override
			protected void onPreExecute() {
					super.onPreExecute();
			}
			
			@Override
			protected void onProgressUpdate(Void... values) {
					super.onProgressUpdate(values);
			}		  
			
			@Override
			protected Void doInBackground(Void... params) {

					XMLParser parser = new XMLParser();
					String xml = parser.getXmlFromUrl(URL); // getting XML dari URL
			
					if (xml != null) {
							Document doc = parser.getDomElement(xml); // getting DOM element
				
							NodeList nl = doc.getElementsByTagName(KEY_MARKER);
								
							// looping DOM utk dapatkan element <marker> dari XML
							for (int i = 0; i < nl.getLength(); i++) {
									// membuat hashmap
									HashMap<String, String> map = new HashMap<String, String>();
									Element e = (Element) nl.item(i);
									
										
									// Coordinates are parsed only with a fix, so non-numeric lat
									// or lng text matters only then.
									if(gpsTracker.canGetLocation()){

										//Lokasi utk setiap responden daripada xml template
										double latitude = Double.parseDouble(parser.getValue(e, KEY_LAT));
										double longitude = Double.parseDouble(parser.getValue(e, KEY_LNG));

										//Membuat lokasi pengguna menjadi pembantu bagi mengira jarak semasa
										Location locationA = new Location("point A");
										locationA.setLatitude(gpsTracker.getLatitude());
										locationA.setLongitude(gpsTracker.getLongitude());

										Location locationB = new Location("point B");
										locationB.setLatitude(latitude);
										locationB.setLongitude(longitude);
										jarak = Float.toString(locationA.distanceTo(locationB));

										float meters = locationA.distanceTo(locationB);

										// Two-decimal km, e.g. 2500.4 m gives 2.5004, then 250.04,
										// rounded to 250, giving "Anggaran 2.5 km".
										distance = "Anggaran " + Double.toString(Math.round((locationA.distanceTo(locationB) / 1000) * 100.0) / 100.0) + " km";
										if (meters < 1000) // less than 1km distance
										{
											// Below 1000 m, metres are shown with two decimals
											// instead.
											distance = "Anggaran " + Double.toString(Math.round((locationA.distanceTo(locationB)) * 100.0) / 100.0) + " m";

										}

										// Jika jarak di Atas perlu perlu membezakan
										// antara < dari 50m yang bermakna seseorang berada
										// disana
										if (meters < 50) {
											// Within 50 m this replaces the distance text
											// entirely.
											distance = "Anda berada disini";
										}
									}
										
									// Guna nama setiap tag xml sebagai keys
									map.put(KEY_NAME, parser.getValue(e, KEY_NAME));
									map.put(KEY_DAERAH, parser.getValue(e, KEY_DAERAH));
									map.put(KEY_ZON, parser.getValue(e, KEY_ZON));
									map.put(KEY_LAT, parser.getValue(e, KEY_LAT));
									map.put(KEY_LNG, parser.getValue(e, KEY_LNG));
									map.put(KEY_TYPE, parser.getValue(e, KEY_TYPE));
									map.put(KEY_STATUS, parser.getValue(e, KEY_STATUS));

									// Distance entries exist only with a fix, which is what the
									// distance sort below relies on.
									if(gpsTracker.canGetLocation()) {
										// gunakan sebagai masukan dalam senarai
										map.put(KEY_JARAK, distance);
										map.put(KEY_JARAK2, jarak);
									}
									
									// senarai dalam array list
									menuItems.add(map);


									if(gpsTracker.canGetLocation()){
										// senarai diisih berdasarkan jarak
										Collections.sort(menuItems, new Comparator<HashMap<String, String>>() {

											@Override
											public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
												// Parses jarak2, which is present in every map only
												// when a fix exists.
												return Double.compare(Double.parseDouble(lhs.get(KEY_JARAK2)), Double.parseDouble(rhs.get(KEY_JARAK2)));
											}

										});
									}

									// senarai diisih semula berdasarkan status
									Collections.sort(menuItems, new Comparator<HashMap<String, String>>() {

										@Override
										public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
											// A missing status tag would make lhs.get return null
											// here.
											return lhs.get(KEY_STATUS).compareToIgnoreCase(rhs.get(KEY_STATUS));
										}

									});
								}
					} else { /*
						 * Menambahnya untuk kendalikan masalah server jika server
						 * tidak dapat dijangkau
						 */

						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								// Skipped once onPause has cancelled the task: its state may be saved or gone by now.
								if (isCancelled()) return;
								Toast.makeText(getActivity().getApplicationContext(),
								"Loading dari Server Gagal!",
								Toast.LENGTH_LONG).show();
							}
						});
					}
					return null;
				}
		
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			/**
			 * Update senarai ListView dengan data yang sudah terisih
			 * */

			adapter = new SimpleAdapter(getActivity(), menuItems,
					R.layout.fragment_photos, new String[] {KEY_NAME, KEY_ZON, KEY_DAERAH, KEY_JARAK, KEY_LAT, KEY_LNG, KEY_TYPE, KEY_STATUS },
					new int[] { R.id.name, R.id.address, R.id.bencana, R.id.distance, R.id.lat, R.id.lng, R.id.type, R.id.status});
			// Runs on the UI thread; the from keys and to ids are paired by position.
			setListAdapter(adapter);
		}    
	}
}
