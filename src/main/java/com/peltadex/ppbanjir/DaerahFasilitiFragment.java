package com.peltadex.ppbanjir;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
 * File ini memberikan senarai fasiliti bantuan berdasarkan daerah yang dipilih
 * Data diambil dari server dan diikat menggunakan adapter
 * Long Touch digunakan untuk menghubungi fasiliti terdekat
 * Sentuhan biasa menghasilkan arahan destinasi menggunakan google map
 */
public class DaerahFasilitiFragment extends ListFragment {
	
	/**
	 * District name taken from the arguments bundle; only used to build the feed query in the
	 * background task.
	 */
	private String daerah;
	/**
	 * Stays null until the first load finishes in onPostExecute. The restore check in
	 * onActivityCreated uses it to decide whether to fetch again.
	 */
	ListAdapter adapter;

	static final String URL = "";

	//Mengambil Tag Elemen dalam Fail Dokumen XML
    static final String KEY_MARKER = "marker";
    static final String KEY_NAMA = "nama";
    static final String KEY_JENIS = "jenis";
    static final String KEY_TEMPAT = "tempat";
    static final String KEY_JARAK = "jarak";
    static final String KEY_LAT = "lat";
    static final String KEY_LNG = "lng";
    /**
     * Holds the raw distance in metres as a Float string, used only for sorting. KEY_JARAK holds
     * the human-readable text shown in the list.
     */
    static final String KEY_JARAK2 = "jarak2";
    static final String KEY_TELEFON = "telefon";

    //Kelas ini digunakan untuk hantar variable ke kelas ini daripada kelas utama
    static final String ARG_DAERAH = "ARG_DAERAH";

	//Kod arahan dan variable untuk tujuan hubungi fasiliti
	public static final int MY_PERMISSIONS_REQUEST_CALL = 99; 

	//Variable pembolehubah untuk tujuan putar skrin, skrol senarai mengikut element asal
	private static Parcelable mListViewScrollPos;


	//Method ini digunakan untuk hantar param dari kelas utama ke kelas ini
	public static DaerahFasilitiFragment newInstance(String message) {
	    // The district is passed through arguments rather than a constructor, so the framework can
	    // recreate the fragment with the same value.
	    Bundle bundle = new Bundle();
	    bundle.putString(ARG_DAERAH, message);
	    DaerahFasilitiFragment f = new DaerahFasilitiFragment();
	    f.setArguments(bundle);
	    return f;
	}

	private TalkToServer myTask;

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        //retain the fragment
        setRetainInstance(true);

		// Tells the user that a long press places a call and a normal tap opens directions.
		Toast.makeText(getActivity(), "Sentuhan panjang untuk menghubungi fasiliti", Toast.LENGTH_SHORT).show();
		
		//App ini perlu kongsi informasi dengan skrin
		//dan luar talian.  Method yang digunakan adalah caching data
		//data akan disimpan pada adapter dan skrol semula senarai mengikut kedudukan asal
		//sebelum pengguna tukar tab atau skrin dipusing
		if (mListViewScrollPos != null && adapter != null) {
			// A list is already cached, so only the scroll position is restored and no new request
			// is sent.
			getListView().onRestoreInstanceState(mListViewScrollPos);	
		}
		else {
	        // The first load, or the cache is empty, so the facility list is fetched from the
	        // server.
	        myTask = new TalkToServer();
	        myTask.execute();
		}

    	getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
    		@Override
    		public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
    				long id) {
    			
    			// Name and phone number are read from the row's TextViews, so they depend on the
    			// ids bound in onPostExecute.
    			String nama = ((TextView) view.findViewById(R.id.name))
    					.getText().toString();
    			
    			final String telefon = ((TextView) view.findViewById(R.id.id))
    					.getText().toString();
				
    			
                //Kebenaran perlu diminta untuk menghubungi fasiliti dan manual request digunakan
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // Without CALL_PHONE, only the permission request is made and no dialog
                    // appears. The user must long-press again after granting.
                    if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
                        ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL);
                    }
                } else  {
					// Asks for confirmation before ACTION_CALL, which dials at once with no dialer
					// screen.
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setMessage("Pasti untuk hubungi " + nama + "?")
							   .setCancelable(false)
							   .setPositiveButton("YA", new DialogInterface.OnClickListener() {
								   public void onClick(DialogInterface dialog, int id) {
									   dialog.dismiss();
									   // Tetapkan kod panggilan tersebut
										String mobileNo = "tel:" + telefon.trim();
										//Arahan seterusnya
										Intent callIntent = new Intent(Intent.ACTION_CALL);
										//call uri akan diletakkan dari telefon sentuhan tersebut
										callIntent.setData(Uri.parse(mobileNo));
										//Arahan diberikan ke android
										startActivity(callIntent);
								   }
							   })
							   .setNegativeButton("TIDAK", new DialogInterface.OnClickListener() {
								   public void onClick(DialogInterface dialog, int id) {
									   //tutup arahan dialog
									   dialog.dismiss();
								   }
							   });
						AlertDialog alert = builder.create();
						alert.show();
                }
    			
    			// Returning true consumes the long press, so onListItemClick does not also fire
    			// and open a map.
    			return true;
    		}
    	});        
    }	
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
	
		String nama = ((TextView) v.findViewById(R.id.name))
				.getText().toString();
		
		// Coordinates come from hidden row views bound to KEY_LAT and KEY_LNG.
		String lat = ((TextView) v.findViewById(R.id.lat))
				.getText().toString();
		String lng = ((TextView) v.findViewById(R.id.lng))
				.getText().toString();
	                             
		//Google Maps URI mengandungi latitud, longitud dan titik destinasi
	    String uri = "geo:"+ lat + "," + lng + "?q="+ lat + "," + lng + "(" + nama + ")";
	    // Builds a geo URI with a labelled pin, e.g. lat 3.1, lng 101.7, name "Dewan" gives
	    // "geo:3.1,101.7?q=3.1,101.7(Dewan)".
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
		Log.d("AppLog","onPause");

		// Cancels any load still running when the fragment leaves the foreground; onResume starts
		// it again.
		myTask.cancel(true);
	}

	@Override
    public void onDestroyView() {
        super.onDestroyView();
		Log.d("AppLog","DestroyView");
    }
	
	
	//sync task untuk ke server dan ambil data xml
	public class TalkToServer extends AsyncTask<Void, Void, Void> {
	    
	    //arrayList utk simpan menuItems
		ArrayList<HashMap<String, String>> menuItems = new ArrayList<HashMap<String, String>>();

	    /**
	     * Reused across loop iterations and reassigned for each marker while a location fix
	     * exists.
	     */
	    String distance=null, jarak=null;
		/**
		 * Built when the task is created, on the UI thread, using the current activity.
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

			Bundle bundle = getArguments();
			daerah = bundle.getString(ARG_DAERAH);
			String URLSelected = "http://infobencanajkm.jkm.gov.my/android/fasilitiDaerahFeed.php?daerah=" + daerah;
			
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(URLSelected); // getting XML from URL

			//Jika lokasi tidak dikesan senarai masih akan diisi namun tanpa
			//jarak fasiliti dari lokasi semasa pengguna
			if (xml != null) {
				Document doc = parser.getDomElement(xml); // getting DOM element
	
				NodeList nl = doc.getElementsByTagName(KEY_MARKER);
					
				// looping melalui dokumen untuk mendapatkan element <marker> dari XML
				for (int i = 0; i < nl.getLength(); i++) {
					// membuat hashmap
					HashMap<String, String> map = new HashMap<String, String>();
					// Each marker element becomes one row map.
					Element e = (Element) nl.item(i);
					if(gpsTracker.canGetLocation()){
						//Lokasi utk setiap fasiliti daripada xml template
						double latitude = Double.parseDouble(parser.getValue(e, KEY_LAT));
				
						double longitude = Double.parseDouble(parser.getValue(e, KEY_LNG));

						//Membuat lokasi pengguna menjadi pembantu bagi mengira jarak semasa
						Location locationA = new Location("point A");				
						locationA.setLatitude(gpsTracker.getLatitude());
						locationA.setLongitude(gpsTracker.getLongitude());	
					
						Location locationB = new Location("point B");				
						locationB.setLatitude(latitude);
						locationB.setLongitude(longitude);
						// Kept unformatted so the comparator can parse it back as a number.
						jarak = Float.toString(locationA.distanceTo(locationB));
					
					
						 float meters = locationA.distanceTo(locationB);
					
						 // Rounds to two decimals in km, e.g. 12345.6 m / 1000 = 12.3456, times
						 // 100 gives 1234.56, rounded to 1235, divided by 100 gives "Anggaran
						 // 12.35 km".
						 distance =  "Anggaran "+  Double.toString(Math.round((locationA.distanceTo(locationB) / 1000) * 100.0) / 100.0) + " km";
				    	 if (meters < 1000) // less than 1km distance
				    	 {
				     		 // Under 1 km the value is shown in metres, e.g. 845.678 gives
				     		 // "Anggaran 845.68 m".
				     		 distance =  "Anggaran "+Double.toString(Math.round((locationA.distanceTo(locationB)) * 100.0) / 100.0) + " m";
	
				    	 }
				    	 
				    	 // Jika jarak di Atas perlu perlu membezakan
				    	 // antara < dari 50m yang bermakna seseorang berada
				    	 // disana
				    	 if (meters < 50){
				    		 // Checked last so it overrides both the metre and km text for
				    		 // anything within 50 m.
				    		 distance = "Anda berada disini";
				    	 }
					}

					//gunakan nama setiap tag xml sebagai keys
					map.put(KEY_NAMA, parser.getValue(e, KEY_NAMA));
					map.put(KEY_JENIS, parser.getValue(e, KEY_JENIS));
					map.put(KEY_TEMPAT, parser.getValue(e, KEY_TEMPAT));
					// Distance keys are added only with a location fix. Without one, the rows have
					// no distance text.
					if(gpsTracker.canGetLocation()){
						// gunakan sebagai masukan dalam senarai
						map.put(KEY_JARAK, distance);
						map.put(KEY_JARAK2, jarak);
					}

					// koordinat untuk arahan destinasi bila senarai disentuh
					map.put(KEY_LAT, parser.getValue(e, KEY_LAT));
					map.put(KEY_LNG, parser.getValue(e, KEY_LNG));
					map.put(KEY_TELEFON, parser.getValue(e, KEY_TELEFON));
					
					// simpan senarai dalam array list
					menuItems.add(map);
					// Sorting only with a fix means every map has jarak2, so parseDouble is not
					// given a missing value.
					if(gpsTracker.canGetLocation()){
						// senarai diisih berdasarkan jarak
						Collections.sort(menuItems, new Comparator<HashMap<String, String>>() {  
							  
						    @Override  
						    public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {  
						    	// Nearest first, comparing numeric metres rather than the
						    	// formatted text.
						    	return Double.compare(Double.parseDouble(lhs.get(KEY_JARAK2)),Double.parseDouble(rhs.get(KEY_JARAK2))); 
						    }  
						        
						});
					}
				}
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
				R.layout.fragment_listed, new String[] {KEY_NAMA, KEY_JENIS, KEY_TEMPAT, KEY_JARAK, KEY_LAT, KEY_LNG, KEY_TELEFON  }, 
	                new int[] { R.id.name, R.id.address, R.id.distance, R.id.bencana, R.id.lat, R.id.lng, R.id.id });
					// Runs on the UI thread, so binding the adapter here is allowed. The key order
					// must line up with the id order.
					setListAdapter(adapter);
			   
	    }
	    
	    
	     
	}	

}
