package com.peltadex.ppbanjir;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ListFragment;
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
 * Lists helipads in the chosen district, nearest first when location is available. A tap opens a
 * map at the helipad.
 */
public class DaerahHeliFragment extends ListFragment {
	
	private String daerah;
	ListAdapter adapter;

	//URL ke skrip PHP, ditetapkan dalam onCreate
	String URL = ""; 

	//Mengambil Tag Elemen dalam Fail Dokumen XML
    static final String KEY_MARKER = "marker"; 
    static final String KEY_NAMA = "nama";
    static final String KEY_JARAK = "jarak";
    static final String KEY_LAT = "lat";
    static final String KEY_LNG = "lng";
    /**
     * Raw metres used only for sorting; KEY_JARAK is the display text.
     */
    static final String KEY_JARAK2 = "jarak2";

    //Kelas ini digunakan untuk hantar variable ke kelas ini daripada kelas utama
    static final String ARG_DAERAH = "ARG_DAERAH";
	//Variable pembolehubah untuk tujuan putar skrin, skrol senarai mengikut element asal
	private static Parcelable mListViewScrollPos;

	
	//Method ini digunakan untuk hantar param dari kelas utama ke kelas ini
	public static ListFragment newInstance(String message) {
	    Bundle bundle = new Bundle();
	    bundle.putString(ARG_DAERAH, message);
	    DaerahHeliFragment f = new DaerahHeliFragment();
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
		URL = "http://infobencanajkm.jkm.gov.my/android/helipadFeed.php?daerah=" + daerah;
		 //retain the fragment
		setRetainInstance(true);

		//App ini perlu kongsi informasi dengan skrin
		//dan luar talian.  Method yang digunakan adalah caching data
		//data akan disimpan pada adapter dan skrol semula senarai mengikut kedudukan asal
		//sebelum pengguna tukar tab atau skrin dipusing
		if (mListViewScrollPos != null && adapter != null) {
			// A cached adapter exists, so only the scroll position is restored.
			getListView().onRestoreInstanceState(mListViewScrollPos);	
		}
		else {
		       // No cache, so helipads are fetched for this district.
		       myTask = new TalkToServer();
		       myTask.execute();
		}
	}
	
	//Simpan skrol selepas skrin diputar
	@Override
	public void onSaveInstanceState(Bundle state)
	{
	  super.onSaveInstanceState(state);
	  // Call getListView each time here, in case the ListView changed
	  mListViewScrollPos = getListView().onSaveInstanceState();
	}	
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// mendapkan nilai daripada "name" yang dipilih 
		String nama = ((TextView) v.findViewById(R.id.name))
				.getText().toString();
		
		String lat = ((TextView) v.findViewById(R.id.lat))
				.getText().toString();
		String lng = ((TextView) v.findViewById(R.id.lng))
				.getText().toString();
	                             
		// Produces e.g. "geo:4.2,102.1?q=4.2,102.1(Name)" so the map shows a labelled pin.
		String uri = "geo:"+ lat + "," + lng + "?q="+ lat + "," + lng + "(" + nama + ")";
		startActivity(new Intent(android.content.Intent.ACTION_VIEW, 
	    Uri.parse(uri)));  	
	}

    @Override
    public void onResume() {
        super.onResume();
		// A fetch that onPause cancelled before the list was bound starts again.
		if (adapter == null && myTask.isCancelled()) {
			myTask = new TalkToServer();
			myTask.execute();
		}
    }
	
	@Override
	public void onPause() {
		super.onPause();
		// Cancels a fetch still running when paused; onResume starts it again.
		myTask.cancel(true);
	}

	@Override
    public void onDestroyView() {
        super.onDestroyView();
    }
	
	public class TalkToServer extends AsyncTask<Void, Void, Void> {
		
			//arrayList utk simpan menuItems
			ArrayList<HashMap<String, String>> menuItems = new ArrayList<HashMap<String, String>>();
			
			/**
			 * Reused per marker; set only while a location fix exists.
			 */
			String distance=null, jarak=null;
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
									
										
									// Distance is computed only with a fix. Lat and lng must then
									// parse as doubles.
									if(gpsTracker.canGetLocation()){

										//Lokasi utk setiap helipad daripada xml template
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

										// Two-decimal km, e.g. 15000 m gives "Anggaran 15.0 km".
										distance = "Anggaran " + Double.toString(Math.round((locationA.distanceTo(locationB) / 1000) * 100.0) / 100.0) + " km";
										if (meters < 1000) // less than 1km distance
										{
											// Under 1 km, e.g. 320.456 m gives "Anggaran 320.46
											// m".
											distance = "Anggaran " + Double.toString(Math.round((locationA.distanceTo(locationB)) * 100.0) / 100.0) + " m";

										}

										// Jika jarak di Atas perlu perlu membezakan
										// antara < dari 50m yang bermakna seseorang berada
										// disana
										if (meters < 50) {
											// Within 50 m the text says the user is at the
											// helipad.
											distance = "Anda berada disini";
										}
									}
										
									// Guna nama setiap tag xml sebagai keys
									map.put(KEY_NAMA, parser.getValue(e, KEY_NAMA));
									map.put(KEY_LAT, parser.getValue(e, KEY_LAT));
									map.put(KEY_LNG, parser.getValue(e, KEY_LNG));

									// Distance keys exist only with a fix, matching the sort guard
									// below.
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
												// Nearest first by numeric metres.
												return Double.compare(Double.parseDouble(lhs.get(KEY_JARAK2)), Double.parseDouble(rhs.get(KEY_JARAK2)));
											}

										});
									}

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
					R.layout.fragment_heli, new String[] {KEY_NAMA,  KEY_JARAK, KEY_LAT, KEY_LNG },
					new int[] { R.id.name, R.id.distance, R.id.lat, R.id.lng });
			// Binds name, distance and the hidden coordinates read by onListItemClick.
			setListAdapter(adapter);
		}    
	}
}
