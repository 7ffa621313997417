/*
 * Lists the relief centres of one district, which is passed in through newInstance. Each row shows
 * name, zone, area, distance and status, plus hidden coordinates and type. onCreate builds the
 * request URL and starts TalkToServer, unless a saved scroll position and a bound adapter already
 * exist. The task parses the XML off the UI thread, measures the distance from the GPSTracker
 * position to each centre, sorts rows nearest first and binds them in onPostExecute. onPause
 * cancels the task and onResume starts a new one while no adapter is bound. Tapping a row reads
 * its text views back and opens DetailFragment with them.
 */
package com.peltadex.ppbanjir;

import android.content.Intent;
import android.location.Location;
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

public class DaerahBukaFragment extends ListFragment {

    ListAdapter adapter;
    /**
     * Filled in onCreate from the daerah argument and read by doInBackground.
     */
    String URL = "";

    // XML node keys
    static final String KEY_MARKER = "marker";
    /**
     * Tag names inside each <marker> element, also used as row map keys, adapter source keys and
     * Intent extra keys.
     */
    static final String KEY_NAME = "name";
    static final String KEY_DAERAH = "daerah";
    static final String KEY_ZON = "zon";
    static final String KEY_LAT = "lat";
    static final String KEY_LNG = "lng";
    /**
     * jarak holds the display text shown in the row; jarak2 keeps the raw metres as text so rows
     * can be sorted numerically.
     */
    static final String KEY_JARAK = "jarak";
    static final String KEY_TYPE = "type";
    static final String KEY_STATUS = "status";
    static final String KEY_JARAK2 = "jarak2";
    static final String KEY_BUTTON = "button";
    static final String ARG_DAERAH = "ARG_DAERAH";

    private String daerah;
    /**
     * Static, so one saved scroll position is shared by every instance and outlives them; it is
     * written in onSaveInstanceState.
     */
    private static Parcelable mListViewScrollPos = null;
    /**
     * The current fetch; onResume replaces it when the previous one was cancelled before binding.
     */
    private TalkToServer myTask;

    /**
     * Stores the district under ARG_DAERAH, which onCreate reads back, so the fragment must carry
     * that argument.
     */
    public static ListFragment newInstance(String param1) {
        ListFragment fragment = new DaerahBukaFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DAERAH, param1);
        fragment.setArguments(args);
        return fragment;
    }

    // ************ Fragment ************
    // ************ Oncreate ************
    // ************ Oncreate ************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        daerah = getArguments().getString(ARG_DAERAH);

        URL = "http://relief-centres.example/android/bukaMarkerDaerah.php?daerah="+daerah;

        // A retained instance keeps adapter and myTask across configuration changes, and onCreate
        // is not run again for it.
        setRetainInstance(true);

        // The scroll position is restored only when both a saved position and a bound adapter
        // exist; otherwise a new fetch starts.
        if(mListViewScrollPos != null && adapter != null) {
            getListView().onRestoreInstanceState(mListViewScrollPos);
        } else{
            myTask = new TalkToServer();
            myTask.execute();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The list's scroll state goes into the static field, not into outState.
        mListViewScrollPos = getListView().onSaveInstanceState();

    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // getting values from selected ListItem
        String name = ((TextView) v.findViewById(R.id.name)).getText().toString();
        // R.id.bencana holds the daerah value, following the adapter's from/to mapping.
        String daerah = ((TextView) v.findViewById(R.id.bencana)).getText().toString();
        // This is the display text such as "Anggaran 1.23 km", not the raw metres.
        String jarak = ((TextView) v.findViewById(R.id.distance)).getText().toString();
        String type = ((TextView) v.findViewById(R.id.type)).getText().toString();
        String lat = ((TextView) v.findViewById(R.id.lat)).getText().toString();
        String lng = ((TextView) v.findViewById(R.id.lng)).getText().toString();

        // Starting detail activity
        Intent in = new Intent(getActivity().getApplicationContext(), DetailFragment.class);
        in.putExtra(KEY_NAME, name);
        in.putExtra(KEY_DAERAH, daerah);
        in.putExtra(KEY_JARAK, jarak);
        in.putExtra(KEY_TYPE, type);
        in.putExtra(KEY_LAT, lat);
        in.putExtra(KEY_LNG, lng);
        // The list sends "yes" under the button key, where the map sends "nope".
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
        // Cancelling interrupts the fetch when the fragment leaves the screen; a cancelled task
        // does not run onPostExecute, so the list stays unset until onResume fetches it again.
        myTask.cancel(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public class TalkToServer extends AsyncTask<Void, Void, Void> {
        /**
         * distance and jarak are overwritten for each marker before being copied into that
         * marker's row map.
         */
        String distance=null, jarak=null;
        /**
         * Filled off the UI thread in doInBackground and handed to the adapter in onPostExecute.
         */
        ArrayList<HashMap<String, String>> menuItems = new ArrayList<HashMap<String, String>>();
        /**
         * Built when the task is constructed on the UI thread, using the hosting activity.
         */
        GPSTracker gps = new GPSTracker(getActivity());

        // *** PRE ***
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        // *** PROGRESS ***
        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        // *** BACKGROUND ***
        @Override
        protected Void doInBackground(Void... params) {
            // talk to server
            String xml;
            XMLParser parser = new XMLParser();
            // A null result skips parsing, so an empty list is bound, and a failure toast is
            // posted.
            xml = parser.getXmlFromUrl(URL); // getting XML from URL

            if(xml != null) {
                Document doc = parser.getDomElement(xml); // getting DOM element

                // looping through all marker nodes <marker>
                NodeList nl = doc.getElementsByTagName(KEY_MARKER);
                for (int i = 0; i < nl.getLength(); i++) {

                    // creating new HashMap
                    HashMap<String, String> map = new HashMap<String, String>();

                    Element e = (Element) nl.item(i);

                    // Distance is computed only when GPSTracker reports a usable location; the
                    // same check is repeated before the distance is stored and before sorting.
                    if (gps.canGetLocation()) {
                        double ptlatitude = Double.parseDouble(parser.getValue(e, KEY_LAT));
                        double ptlongitude = Double.parseDouble(parser.getValue(e, KEY_LNG));

                        // calculate distance
                        Location locationA = new Location("point A");
                        locationA.setLatitude(gps.getLatitude());
                        locationA.setLongitude(gps.getLongitude());

                        Location locationB = new Location("point B");
                        locationB.setLatitude(ptlatitude);
                        locationB.setLongitude(ptlongitude);

                        // Raw metres as text, parsed back to a double by the sort comparator.
                        jarak = Float.toString(locationA.distanceTo(locationB));

                        float meters = locationA.distanceTo(locationB);

                        // The text format depends on the metres, and later checks overwrite
                        // earlier ones. 1234.567 m gives Math.round(1.234567 * 100) = 123, then
                        // 1.23, so "Anggaran 1.23 km". Under 1000, 845.678 gives "Anggaran 845.68
                        // m". Under 50 the text becomes "Anda berada disini".
                        distance = "Anggaran " + Double.toString(Math.round(locationA.distanceTo(locationB) / 1000 * 100.0) / 100.0) + " km";
                        if (meters < 1000) {
                            distance = "Anggaran " + Double.toString(Math.round(locationA.distanceTo(locationB) * 100.0) / 100.0) + " m";
                        }
                        if (meters < 50) {
                            distance = "Anda berada disini";
                        }
                    }
                    // adding each child node to HashMap key => value
                    map.put(KEY_NAME, parser.getValue(e, KEY_NAME));
                    map.put(KEY_DAERAH, parser.getValue(e, KEY_DAERAH));
                    map.put(KEY_ZON, parser.getValue(e, KEY_ZON));
                    map.put(KEY_LAT, parser.getValue(e, KEY_LAT));
                    map.put(KEY_LNG, parser.getValue(e, KEY_LNG));
                    map.put(KEY_TYPE, parser.getValue(e, KEY_TYPE));
                    map.put(KEY_STATUS, parser.getValue(e, KEY_STATUS));

                    if(gps.canGetLocation()) {
                        map.put(KEY_JARAK, distance);
                        map.put(KEY_JARAK2, jarak);
                    }

                    // adding HashList to ArrayList
                    menuItems.add(map);

                    // sort by distance
                    if(gps.canGetLocation()){
                        // The sort runs inside the loop, so the list is re-sorted after each row
                        // is added; every pass orders rows by ascending jarak2 metres, parsed as
                        // doubles.
                        Collections.sort(menuItems,new Comparator<HashMap<String, String>>() {
                            public int compare(final HashMap<String, String> object1, final HashMap<String, String> object2) {
                                return Double.compare(Double.parseDouble(object1.get(KEY_JARAK2)), Double.parseDouble(object2.get(KEY_JARAK2)));
                            }
                        });
                    }
                }
            } else{
                // Toasts need the UI thread, so the failure message is posted there from this
                // background thread.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // Skipped once onPause has cancelled the task: its state may be saved or gone by now.
                        if (isCancelled()) return;
                        Toast.makeText(getActivity().getApplicationContext(), "Loading dari Server Gagal!", Toast.LENGTH_LONG).show();
                    }
                });

            }

            return null;
        }

        // *** POST ***
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // list adapter
            adapter = new SimpleAdapter(getActivity(), menuItems, R.layout.fragment_photos,
                    new String[] { KEY_NAME, KEY_ZON, KEY_DAERAH, KEY_JARAK, KEY_LAT, KEY_LNG, KEY_TYPE, KEY_STATUS }, new int[] { R.id.name, R.id.address, R.id.bencana, R.id.distance, R.id.lat, R.id.lng, R.id.type, R.id.status });

            // Once the adapter is set it is no longer null, which stops onResume from starting
            // another fetch; after a failed fetch the list is bound empty.
            setListAdapter(adapter);

        }
    }

}
