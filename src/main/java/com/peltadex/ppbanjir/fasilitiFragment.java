/*
 * Lists facilities read from an XML feed, each tagged with its distance from the device and kept
 * nearest first when a location fix exists. A tap opens the place in a map app, and a long press
 * offers to phone it. onActivityCreated starts TalkToServer, which downloads and parses the feed
 * in doInBackground and binds the rows in onPostExecute. onPause cancels the task, and onResume
 * starts a new one if no adapter has been bound yet. If the feed is unreachable or has no markers,
 * the task replaces this fragment on the UI thread.
 */
package com.peltadex.ppbanjir;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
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

public class fasilitiFragment extends ListFragment {
    
	// All static variables
	static final String URL = ""; 
    
	/**
	 * Request code passed to requestPermissions when CALL_PHONE is missing.
	 */
	public static final int MY_PERMISSIONS_REQUEST_CALL = 99;
	// XML node keys
	static final String KEY_MARKER = "marker"; // parent node
	static final String KEY_NAMA = "nama"; 
	static final String KEY_JENIS = "jenis";
	static final String KEY_TEMPAT = "tempat";
	static final String KEY_LAT = "lat"; 
	static final String KEY_LNG = "lng";
	static final String KEY_TELEFON = "telefon";
	
	/**
	 * Row keys added by this code, not read from the feed: jarak holds the display text and jarak2
	 * the raw metres used for sorting.
	 */
	static final String KEY_JARAK = "jarak";
	static final String KEY_JARAK2 = "jarak2";
	
	private TalkToServer myTask;
	private static Parcelable mListViewScrollPos;
	/**
	 * Null until onPostExecute binds the list; onResume checks this to decide whether a cancelled
	 * fetch has to be repeated.
	 */
	ListAdapter adapter;
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The instance survives configuration changes, so a bound adapter keeps its value and the
        // check below can skip fetching again.
        setRetainInstance(true);
        Toast.makeText(getActivity(), "Sentuhan panjang untuk menghubungi fasiliti", Toast.LENGTH_SHORT).show();
        
        if(mListViewScrollPos != null && adapter != null){
			getListView().onRestoreInstanceState(mListViewScrollPos);
		}
		else {
			// load the facility list in the background
			myTask = new TalkToServer();
			myTask.execute();
		}
		
        getListView().setOnItemLongClickListener( new AdapterView.OnItemLongClickListener(){
        	
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
			   int position, long id) {
        
        	TextView name = view.findViewById(R.id.name);
        	String nama = name.getText().toString();
        	
        	// onPostExecute binds the telefon value to R.id.id, so this view holds the number to
        	// dial.
        	TextView telefon = view.findViewById(R.id.id);
        	final String number= telefon.getText().toString();
 
        	
        	
        	 // Without CALL_PHONE, this press only requests the permission and opens no dialog; a
        	 // later long press shows it.
        	 if (ContextCompat.checkSelfPermission(getActivity(),android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
        		 
        		 if (ActivityCompat.checkSelfPermission(getActivity(),
	                    android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
	
	                	ActivityCompat.requestPermissions(getActivity(),
	                        new String[]{android.Manifest.permission.CALL_PHONE},
	                        MY_PERMISSIONS_REQUEST_CALL);
	                 
	            }
        		
        		 
			}
        	 else {
        		 
        		 AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        			builder.setMessage("Pasti untuk hubungi " + nama + "?");
        			builder.setCancelable(false);
        			builder.setPositiveButton("YA", new DialogInterface.OnClickListener() {
        				public void onClick(DialogInterface dialog, int id) {
        					dialog.dismiss();
        					

        					// ACTION_CALL places the call directly and needs CALL_PHONE, which the
        					// check above confirmed.
        					String phone = "tel:" + number.trim();
        					Intent intent = new Intent(Intent.ACTION_CALL);
        					intent.setData(Uri.parse(phone));
        					startActivity(intent);
        					
        					
        				}
        			});
        			builder.setNegativeButton("TIDAK", new DialogInterface.OnClickListener() {
        				public void onClick(DialogInterface dialog, int id) {
        					dialog.dismiss();
        				}
        			});
        			
        			builder.show();
			}
        	
        	 // Returning true consumes the long press, so onListItemClick does not also fire.
        	 return true;
        } });
        
    }

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		TextView name = v.findViewById(R.id.name);
		String nama = name.getText().toString();
		// These views are bound to the lat and lng keys by the adapter.
		TextView lat = v.findViewById(R.id.lat);
		String latx = lat.getText().toString();
		TextView lng = v.findViewById(R.id.lng);
		String lngx = lng.getText().toString();
	
		
		// Example: name Dewan, lat 3.1, lng 101.7 gives geo:3.1,101.7?q=3.1,101.7(Dewan), which a
		// map app shows as a labelled pin.
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:" + latx + "," + lngx + "?q=" + latx + "," + lngx + "("+ nama +")"));
		startActivity(intent);
	 }

	public void onResume() {
        super.onResume();
        // A fetch that onPause cancelled before the list was bound starts again.
        if (adapter == null && myTask.isCancelled()) {
            myTask = new TalkToServer();
            myTask.execute();
        }
    }
 
    public void onPause() {
        super.onPause();
        Log.d("devtag", "onPause");
        // A cancelled AsyncTask skips onPostExecute, so adapter stays null and onResume starts the
        // fetch again.
        myTask.cancel(true);
    }
 
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("devtag", "DestroyView");
    }
    
 
	
	
	/**
	 * Its constructor hands getActivity() to GPSTracker, so it is created while the fragment is
	 * attached.
	 */
	public class TalkToServer extends AsyncTask<Void, Void, Void> {
	
		  /**
		   * Overwritten for each marker while a fix exists: jarak holds the raw metres as text,
		   * distance the rounded display string.
		   */
		  String jarak = null;
		  String distance = null;
		  GPSTracker gps;
		  
		  /**
		   * Filled in doInBackground and given to the SimpleAdapter in onPostExecute, which runs
		   * on the main thread after the background work.
		   */
		  ArrayList<HashMap<String, String>> menuItems = new ArrayList<HashMap<String, String>>();
		  
		  
		  
		  public TalkToServer(){
			  
		
			  gps = new GPSTracker(getActivity());
		  }
		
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
		    // A null result means the download failed, which leads to the no-connection branch
		    // below.
		    String xml = parser.getXmlFromUrl("http://disaster-info.example/android/fasilitiFeed.php");
		    
		    // Check if internet present
	        if (xml != null) {
	        	Document doc = parser.getDomElement(xml); // getting DOM element
		    	                             
	        	NodeList nl = doc.getElementsByTagName(KEY_MARKER);                      
	        	// looping through all item nodes <marker>
	        	for (int i = 0; i < nl.getLength(); i++) {
	        		// creating new HashMap
	        		HashMap<String, String> map = new HashMap<String, String>();
	        		Element e = (Element) nl.item(i);
	                /// adding each child node to HashMap key => value
	        		
	        		if (gps.canGetLocation()) {
	        			// A marker with non-numeric lat or lng throws NumberFormatException here
	        			// and ends the task.
	        			double latitude = Double.parseDouble(parser.getValue(e, KEY_LAT));
	        			double longitude = Double.parseDouble(parser.getValue(e, KEY_LNG));
	        			Location locationA = new Location("point A");
						
						locationA.setLatitude(gps.getLatitude());
						locationA.setLongitude(gps.getLongitude());
						
						Location locationB = new Location("point B");
						
						locationB.setLatitude(latitude);
						locationB.setLongitude(longitude);
						
						// Float.toString keeps the unrounded metres, for example "742.318", as the
						// sort key.
						jarak = Float.toString(locationA.distanceTo(locationB));
						
						float distanceInMeters = locationA.distanceTo(locationB);
						// Example: for 742.318 m this first gives 0.74 km; the under-1000 branch
						// then rounds 74231.8 to 74232 and shows "Anggaran 742.32 m".
						distance = "Anggaran " + Double.toString((double)Math.round((locationA.distanceTo(locationB)/1000) * 100d) / 100) + " km";
						
						if(distanceInMeters < 1000){
							
							distance = "Anggaran " + Double.toString((double)Math.round(locationA.distanceTo(locationB) * 100d) / 100) + " m";
						}
						
						if(distanceInMeters < 50){
							
							distance = "Anda berada disini";
						}
	        	        
	        	          
	            	  
	        	       
	        		}
	        		
	        		
	        		map.put(KEY_NAMA, parser.getValue(e, KEY_NAMA));
	        		map.put(KEY_JENIS, parser.getValue(e, KEY_JENIS));
	        		map.put(KEY_TEMPAT, parser.getValue(e, KEY_TEMPAT));
	        		map.put(KEY_LAT, parser.getValue(e, KEY_LAT));
	        		map.put(KEY_LNG, parser.getValue(e, KEY_LNG));
	        		map.put(KEY_TELEFON, parser.getValue(e, KEY_TELEFON));
	        		
	        		// Without a fix no distance keys are added, so the distance text stays empty
	        		// and no sorting happens.
	        		if (gps.canGetLocation()) {
	        			
	        			map.put(KEY_JARAK, distance);
	        			map.put(KEY_JARAK2, jarak);
	        		}
	        		
	        		menuItems.add(map);
	        		
	        		if (gps.canGetLocation()) {
	        			
	        			// The list is sorted again after each add by the parsed jarak2 values, so
	        			// 742.318 comes before 1234.567.
	        			Collections.sort(menuItems, new Comparator<HashMap<String, String>>() {
			        	    // nearest first
			        	    @Override
			        	    public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
			        	         return Double.compare(Double.parseDouble(lhs.get(KEY_JARAK2)),Double.parseDouble(rhs.get(KEY_JARAK2)));
			        	    }
	        			});
					}
	        		
	        		
	        		
	        	}
	        	
	        	if (menuItems.isEmpty()) {
                    // Fragment transactions have to run on the main thread, so the replacement is
                    // posted there.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skipped once onPause has cancelled the task: its state may be saved or gone by now.
                            if (isCancelled()) return;

                            // Change to tiada maklumat.
                            TiadaBantuanFragment fragment = new TiadaBantuanFragment();
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame_container, fragment).commit();
                        }
                    });

                }
	        	
	        } else{
	        	
	        	// Reached only when getXmlFromUrl returned null; the fragment swap is posted to
	        	// the main thread as in the empty case.
	        	getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                            if (isCancelled()) return;

                            Fragment fragment = new TiadaConnFragment();
                            Bundle args = new Bundle();
                            args.putString("page", "bantuan");
                            fragment.setArguments(args);
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame_container, fragment).commit();

                    }
                });
	        	 
	        	
	          
	        }
		   
		    return null;
		  }
		
		  @Override
		  protected void onPostExecute(Void result) {
		    super.onPostExecute(result);
		    // Keys and view ids pair up by position: nama, jenis and tempat go to name, address
		    // and distance; the distance text goes to bencana; lat, lng and telefon go to lat, lng
		    // and id, which the click handlers read back.
		    adapter = new SimpleAdapter(getActivity(), menuItems,
				R.layout.fragment_listed,
				new String[] { KEY_NAMA, KEY_JENIS, KEY_TEMPAT, KEY_JARAK, KEY_LAT, KEY_LNG, KEY_TELEFON}, new int[] {
						R.id.name, R.id.address, R.id.distance, R.id.bencana, R.id.lat, R.id.lng, R.id.id});

		     setListAdapter(adapter);
		  }
		}
    
	
    
}
