/*
 * Lists the markers the server returns for one negeri, each with its distance from the device,
 * ordered by that distance when a location is known, and opens DetailFragment for a tapped row.
 * The negeri id arrives as the "negeri" fragment argument. onActivityCreated starts TalkToServer,
 * whose doInBackground parses the XML into one map per marker and whose onPostExecute binds the
 * maps with a SimpleAdapter. An empty result or a failed download instead replaces
 * R.id.frame_container with TiadaBukaFragment or TiadaConnFragment. myTask ties the fetch to the
 * lifecycle: onPause cancels it, and onResume starts a new one when no adapter was bound.
 */
package com.peltadex.ppbanjir;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Retained across activity recreation, so the adapter and myTask fields outlive a rotation.
 */
public class BukaNegeriDetailFragment extends ListFragment {

    // All static variables
    static final String URL = "";
    // XML node keys
    static final String KEY_MARKER = "marker"; // parent node
    static final String KEY_NAME = "name";
    /**
     * Read from each marker and sent as its own extra to DetailFragment.
     */
    static final String KEY_BENCANA = "bencana";
    static final String KEY_DAERAH = "daerah";
    static final String KEY_NEGERI = "negeri";
    static final String KEY_ZON = "zon";
    static final String KEY_LAT = "lat";
    static final String KEY_LNG = "lng";
    static final String KEY_STATUS = "status";
    static final String KEY_TYPE = "type";
    static final String KEY_JARAK = "jarak";
    /**
     * Raw distance in metres as text. It is the sort key and is not bound to any view.
     */
    static final String KEY_JARAK2 = "jarak2";
    static final String KEY_BUTTON = "button";
    ListAdapter adapter;
    private static Parcelable mListViewScrollPos;
    /**
     * The current fetch. onPause cancels it, and onResume checks whether it was cancelled before
     * replacing it.
     */
    private TalkToServer myTask;

    public class TalkToServer extends AsyncTask<Void, Void, Void> {
        String distance = null;
        String jarak = null;
        /**
         * Built with getActivity() when the task is created, so the fragment must already be
         * attached, which holds in onActivityCreated and onResume.
         */
        GPSTracker gps = new GPSTracker(getActivity());
        ArrayList<HashMap<String, String>> menuItems = new ArrayList<HashMap<String, String>>();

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
            // The "negeri" argument set by the caller must be present, and it goes into the query
            // as given.
            String newURL = "http://floodinfo.example/android/bukaMarkerNegeri.php?negeri="+getArguments().getString("negeri");
            XMLParser parser = new XMLParser();
            String xml = parser.getXmlFromUrl(newURL);
            // getting DOM element
            if(xml!=null) {
                Document doc = parser.getDomElement(xml);
                NodeList nl = doc.getElementsByTagName(KEY_MARKER);

                for (int i = 0; i < nl.getLength(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    Element e = (Element) nl.item(i);

                    if (gps.canGetLocation()) {
                        double latitude = Double.parseDouble(parser.getValue(e, KEY_LAT));
                        double longitude = Double.parseDouble(parser.getValue(e, KEY_LNG));

                        Location locationA = new Location("point A");

                        locationA.setLatitude(gps.getLatitude());
                        locationA.setLongitude(gps.getLongitude());

                        Location locationB = new Location("point B");

                        locationB.setLatitude(latitude);
                        locationB.setLongitude(longitude);

                        jarak = Float.toString(locationA.distanceTo(locationB));
                        float distanceInMeters = locationA.distanceTo(locationB);
                        double jaraknd = locationA.distanceTo(locationB);
                        // Uses the same label rules as the district screen. For example, 1500 m
                        // gives 150 after rounding, so the label is "Anggaran 1.5 km". Under 1000
                        // m metres are shown, and under 50 m "Anda berada disini".
                        distance = "Anggaran " + Double.toString(Math.round(locationA.distanceTo(locationB) / 1000.0f * 100.0) / 100.0) + " km";
                        if (distanceInMeters <  1000.0f) {
                            distance = "Anggaran " + Double.toString(Math.round(jaraknd * 100) / 100.0) + " m";
                        }

                        if (distanceInMeters <  50.0f) {
                            distance = "Anda berada disini";
                        }
                    }

                    map.put(KEY_NAME, parser.getValue(e, KEY_NAME));
                    map.put(KEY_NEGERI, parser.getValue(e, KEY_NEGERI));
                    // The address text joins district and state, so daerah X and negeri Y give "X,
                    // Y". The state also stays on its own under KEY_NEGERI.
                    map.put(KEY_DAERAH, parser.getValue(e, KEY_DAERAH) + ", " + parser.getValue(e, KEY_NEGERI));
                    map.put(KEY_ZON, parser.getValue(e, KEY_ZON));
                    map.put(KEY_LAT, parser.getValue(e, KEY_LAT));
                    map.put(KEY_LNG, parser.getValue(e, KEY_LNG));
                    map.put(KEY_STATUS, parser.getValue(e, KEY_STATUS));
                    map.put(KEY_BENCANA, parser.getValue(e, KEY_BENCANA));
                    map.put(KEY_TYPE, parser.getValue(e, KEY_TYPE));

                    if (gps.canGetLocation()) {
                        map.put(KEY_JARAK, distance);
                        // Present only when a location is available, which is also the only case
                        // in which the sort below reads it.
                        map.put(KEY_JARAK2, jarak);
                    }
                    // adding item into arraylist
                    menuItems.add(map);


                    // nearest centre first
                    if (gps.canGetLocation()) {
                        // The list is sorted after each added row, so it is in ascending distance
                        // order at every step and after the loop. For example, rows at 900.0 m and
                        // 120.5 m end with 120.5 first.
                        Collections.sort(menuItems, new Comparator<HashMap<String, String>>() {
                            public int compare(HashMap<String, String> a, HashMap<String, String> b) {
                                // Compares the parsed numbers, not the strings, so "95.0" comes
                                // before "120.5" even though it would sort after it as text.
                                return Double.compare(Double.parseDouble(a.get(KEY_JARAK2)), Double.parseDouble(b.get(KEY_JARAK2)));
                            }
                        });
                    }
                }

                // The empty check ignores GPS. With rows but no location, the list keeps server
                // order and shows no distances.
                if (menuItems.isEmpty()) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // Skipped once onPause has cancelled the task: its state may be saved or gone by now.
                            if (isCancelled()) return;
                            // Replaces whatever R.id.frame_container holds, this list included,
                            // with the no-data screen. No back stack entry is added.
                            Fragment fragment = new TiadaBukaFragment();
                            FragmentManager fragmentManager = getFragmentManager();
                            FragmentTransaction ftrans = fragmentManager.beginTransaction();
                            ftrans.replace(R.id.frame_container, fragment).commit();

                        }

                    });
                }

            }
            else {
                // On fetch failure the no-connection screen is told it came from "buka".
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        if (isCancelled()) return;
                        Bundle argument = new Bundle();
                        argument.putString("page", "buka");
                        Fragment fragment = new TiadaConnFragment();
                        fragment.setArguments(argument);
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction ftrans = fragmentManager.beginTransaction();
                        // As in the empty case, this replace adds no back stack entry.
                        ftrans.replace(R.id.frame_container, fragment).commit();

                    }

                });
            }


            return null;
        }

        /**
         * AsyncTask calls onCancelled instead of this once the task is cancelled, so a cancelled
         * fetch leaves adapter null.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Columns: name to name, the joined daerah text to address, jarak to distance, bencana
            // to bencana, and lat, lng, type and status to views of the same names.
            adapter = new SimpleAdapter(getActivity(), menuItems, R.layout.fragment_photos,
                    new String[] { KEY_NAME, KEY_DAERAH, KEY_JARAK, KEY_LAT, KEY_LNG, KEY_TYPE, KEY_STATUS, KEY_BENCANA}, new int[] { R.id.name, R.id.address, R.id.distance,  R.id.lat, R.id.lng, R.id.type, R.id.status, R.id.bencana });

            setListAdapter(adapter);

        } }

    LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this fragment object, with adapter and myTask, when the activity is recreated.
        setRetainInstance(true);
        // A bound adapter only needs its scroll position back. Otherwise a fetch starts and is
        // stored in myTask so onPause and onResume can reach it.
        if ((mListViewScrollPos != null) && (adapter != null)) {
            getListView().onRestoreInstanceState(mListViewScrollPos);
        }
        else {
            myTask = new TalkToServer();
            myTask.execute();
        }
    }

    @Override
    public void onListItemClick(ListView l, View view, int position, long id) {
        // Values come from the row views as displayed. The address view carries the "daerah,
        // negeri" text.
        String name = ((TextView) view.findViewById(R.id.name)).getText().toString();
        String address = ((TextView) view.findViewById(R.id.address)).getText().toString();
        String distance = ((TextView) view.findViewById(R.id.distance)).getText().toString();
        String type = ((TextView) view.findViewById(R.id.type)).getText().toString();
        String lat = ((TextView) view.findViewById(R.id.lat)).getText().toString();
        String lng = ((TextView) view.findViewById(R.id.lng)).getText().toString();
        String bencana = ((TextView) view.findViewById(R.id.bencana)).getText().toString();

        // DetailFragment is an activity, started with the row's texts plus button "yes".
        Intent in = new Intent(getActivity().getApplicationContext(),
                DetailFragment.class);
        in.putExtra(KEY_NAME, name);
        in.putExtra(KEY_DAERAH, address);
        in.putExtra(KEY_JARAK, distance);
        in.putExtra(KEY_TYPE, type);
        in.putExtra(KEY_LAT, lat);
        in.putExtra(KEY_LNG, lng);
        in.putExtra(KEY_BENCANA, bencana);
        in.putExtra(KEY_BUTTON, "yes");

        startActivity(in);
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
        Log.d("ppbanjir", "onPause");
        // Cancelling in onPause means returning with no adapter starts a fresh fetch in onResume.
        myTask.cancel(true);
    }
    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Only logs. The retained fields are left untouched.
        Log.d("ppbanjir", "DestroyView");

    }

}
