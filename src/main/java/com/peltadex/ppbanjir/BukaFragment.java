/*
 * Lists the markers that bukaMarker.php returns for one negeri and daerah, with each marker's
 * distance from the device, and opens DetailFragment for a tapped row. onCreate reads both ids
 * from the launching intent and starts TalkToServer. Its doInBackground downloads the XML and
 * parses it into one map per marker. Its onPostExecute then binds those maps to the list through a
 * SimpleAdapter. Empty results, a missing location and failed downloads are reported with toasts
 * posted to the UI thread. onSaveInstanceState keeps the list's scroll state in a static field, so
 * every instance of the activity shares it.
 */
package com.peltadex.ppbanjir;

import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Despite the name, this is an activity. The list, adapter and ids below belong to each instance,
 * while the scroll position is static.
 */
public class BukaFragment extends AppCompatActivity {

    // All static variables
    static final String URL = "";
    // XML node keys
    static final String KEY_MARKER = "marker"; // parent node
    static final String KEY_NAME = "name";
    /**
     * Used both as a marker field and as the intent extra that carries the district text to
     * DetailFragment.
     */
    static final String KEY_DAERAH = "daerah";
    static final String KEY_ZON = "zon";
    static final String KEY_LAT = "lat";
    static final String KEY_LNG = "lng";
    static final String KEY_STATUS = "status";
    static final String KEY_TYPE = "type";
    static final String KEY_JARAK = "jarak";
    /**
     * Holds the raw distance in metres as text, kept beside the formatted label stored under
     * KEY_JARAK.
     */
    static final String KEY_JARAK2 = "jarak2";
    /**
     * KEY_NEGERI and KEY_DAERAHID name the intent extras read in onCreate, not XML fields.
     */
    static final String KEY_NEGERI = "negeri";
    /**
     * Sent with the value "yes" in every detail request from this screen.
     */
    static final String KEY_BUTTON = "button";
    static final String KEY_DAERAHID = "daerahid";
    ListView list;
    ListAdapter adapter;
    /**
     * Both ids come from the launching intent and are concatenated into the request URL as given.
     */
    public String negeri;
    public String daerah;
    /**
     * Static, so a position saved by one instance is seen by the next one created. Only
     * onSaveInstanceState writes it.
     */
    private static Parcelable mListViewScrollPos;
    /**
     * The fetch runs off the UI thread in doInBackground, then onPostExecute binds menuItems on
     * the UI thread. onCreate executes one instance unless it takes the restore branch.
     */
    public class TalkToServer extends AsyncTask<Void, Void, Void> {
        /**
         * distance holds the label for the marker being processed and jarak its raw metres. Both
         * are overwritten for each marker while a location is available.
         */
        String distance = null;
        String jarak = null;
        /**
         * Created when the task object is constructed, which onCreate does on the UI thread, with
         * this activity as the context.
         */
        GPSTracker gps = new GPSTracker(BukaFragment.this);
        /**
         * Filled only by doInBackground and read by onPostExecute, which AsyncTask runs after
         * doInBackground has finished.
         */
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
            // The query carries the two intent ids, and the built URL is logged under the ppbanjir
            // tag.
            String newURL = "http://floodinfo.example/android/bukaMarker.php?negeri="+negeri+"&daerah="+daerah;
            Log.d("ppbanjir", newURL);
            XMLParser parser = new XMLParser();
            // A null result counts as a failed connection and leads to the last else branch.
            String xml = parser.getXmlFromUrl(newURL);
            // getting DOM element
            if(xml!=null) {
                Document doc = parser.getDomElement(xml);
                // Every marker element, at any depth, becomes one row, in document order.
                NodeList nl = doc.getElementsByTagName(KEY_MARKER);

                for (int i = 0; i < nl.getLength(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    Element e = (Element) nl.item(i);

                    // Without a location, no distance is computed and the row gets no jarak or
                    // jarak2 entry.
                    if (gps.canGetLocation()) {
                        // lat and lng must hold numeric text, because Double.parseDouble throws on
                        // anything else.
                        double latitude = Double.parseDouble(parser.getValue(e, KEY_LAT));
                        double longitude = Double.parseDouble(parser.getValue(e, KEY_LNG));

                        Location locationA = new Location("point A");

                        locationA.setLatitude(gps.getLatitude());
                        locationA.setLongitude(gps.getLongitude());

                        Location locationB = new Location("point B");

                        locationB.setLatitude(latitude);
                        locationB.setLongitude(longitude);

                        // jarak keeps the full float value in metres as text, for example
                        // "2345.678".
                        jarak = Float.toString(locationA.distanceTo(locationB));
                        float distanceInMeters = locationA.distanceTo(locationB);
                        double jaraknd = locationA.distanceTo(locationB);
                        // Kilometres to two decimals: 2345.678 m gives 2.345678 km. Multiplied by
                        // 100 it rounds to 235, and divided by 100 it gives "Anggaran 2.35 km".
                        distance = "Anggaran " + Double.toString(Math.round(locationA.distanceTo(locationB) / 1000.0f * 100.0) / 100.0) + " km";
                        // Under 1000 m the label switches to metres with two decimals, so 742.3 m
                        // gives "Anggaran 742.3 m".
                        if (distanceInMeters <  1000.0f) {
                            distance = "Anggaran " + Double.toString(Math.round(jaraknd * 100) / 100.0) + " m";
                        }

                        // Checked last so it overrides both labels: any marker closer than 50 m
                        // reads as being here.
                        if (distanceInMeters <  50.0f) {
                            distance = "Anda berada disini";
                        }
                    }

                    // Text fields are copied whatever the GPS state. lat and lng stay as text so
                    // the row can hand them on to DetailFragment.
                    map.put(KEY_NAME, parser.getValue(e, KEY_NAME));
                    map.put(KEY_DAERAH, parser.getValue(e, KEY_DAERAH));
                    map.put(KEY_ZON, parser.getValue(e, KEY_ZON));
                    map.put(KEY_LAT, parser.getValue(e, KEY_LAT));
                    map.put(KEY_LNG, parser.getValue(e, KEY_LNG));
                    map.put(KEY_STATUS, parser.getValue(e, KEY_STATUS));
                    map.put(KEY_TYPE, parser.getValue(e, KEY_TYPE));

                    // Uses the same check as the computation above, so these keys appear only
                    // together with a computed distance.
                    if (gps.canGetLocation()) {
                        map.put(KEY_JARAK, distance);
                        map.put(KEY_JARAK2, jarak);
                    }
                    // adding item into arraylist
                    menuItems.add(map);
                }
                // With a location and no rows, the toast reports no data. Without a location, it
                // asks the user to turn GPS on, even when rows were found.
                if (gps.canGetLocation) {
                    if (menuItems.isEmpty()) {
                        // Toasts need the UI thread, so each message is posted from the background
                        // thread with runOnUiThread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Tiada Data...",
                                        Toast.LENGTH_SHORT).show();
                            }

                        });
                    }
                }
                else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Sila On GPS Anda..",
                                    Toast.LENGTH_SHORT).show();
                        }

                    });
                }
            }
            else {
                // After a failed download menuItems stays empty, so onPostExecute still binds an
                // empty list.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Connection Gagal...",
                                Toast.LENGTH_SHORT).show();
                    }

                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Columns map by position: name to name, zon to address, daerah to bencana, jarak to
            // distance, and lat, lng, type and status to views of the same names.
            adapter = new SimpleAdapter(BukaFragment.this, menuItems, R.layout.fragment_photos,
                    new String[] { KEY_NAME, KEY_ZON, KEY_DAERAH, KEY_JARAK, KEY_LAT, KEY_LNG, KEY_TYPE, KEY_STATUS }, new int[] { R.id.name, R.id.address, R.id.bencana, R.id.distance,  R.id.lat, R.id.lng, R.id.type, R.id.status });



            // Runs on the UI thread, so the list can be changed directly. From here on the adapter
            // field is non-null for this instance.
            list.setAdapter(adapter);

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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before findViewById can find R.id.listview.
        setContentView(R.layout.listing);
        list = findViewById(R.id.listview);
        Intent intent = getIntent();
        // Read before the task starts, because doInBackground builds its URL from these two
        // fields.
        negeri = intent.getStringExtra(KEY_NEGERI);
        daerah = intent.getStringExtra(KEY_DAERAHID);
        // Shows the up arrow, whose android.R.id.home click onOptionsItemSelected handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Pusat Buka");


        // The saved scroll position is restored only when an adapter already exists. Otherwise a
        // new fetch fills the list.
        if ((mListViewScrollPos != null) && (adapter != null))
            list.onRestoreInstanceState(mListViewScrollPos);
        else {
            new TalkToServer().execute();
        }

        // Opening the detail screen for the clicked row
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Values are read back from the row's views, so they are the displayed text rather
                // than the map entries.
                String name = ((TextView) view.findViewById(R.id.name))
                        .getText().toString();
                // On this screen R.id.bencana holds the daerah value, so it is sent as KEY_DAERAH.
                String address = ((TextView) view.findViewById(R.id.bencana))
                        .getText().toString();
                // The distance view holds the formatted label, not the raw metres.
                String distance = ((TextView) view.findViewById(R.id.distance))
                        .getText().toString();
                String type = ((TextView) view.findViewById(R.id.type))
                        .getText().toString();
                String lat = ((TextView) view.findViewById(R.id.lat))
                        .getText().toString();
                String lng = ((TextView) view.findViewById(R.id.lng))
                        .getText().toString();

                // DetailFragment is started as an activity, with the row's values as string
                // extras.
                Intent in = new Intent(getApplicationContext(),
                        DetailFragment.class);
                in.putExtra(KEY_NAME, name);
                in.putExtra(KEY_DAERAH, address);
                in.putExtra(KEY_JARAK, distance);
                in.putExtra(KEY_TYPE, type);
                in.putExtra(KEY_LAT, lat);
                in.putExtra(KEY_LNG, lng);
                in.putExtra(KEY_BUTTON, "yes");

                startActivity(in);
            }
        });


    }
    /**
     * The state goes into the static field, not into the bundle, so it lasts only as long as the
     * process.
     */
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        //Save the ListView state (= includes scroll position) as a Parceble
        mListViewScrollPos = list.onSaveInstanceState();
    }
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow finishes this activity and returns to the previous screen.
            case android.R.id.home:
                this.finish();
                return true;
        }
        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

}
