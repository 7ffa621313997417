/*
 * An activity that lists the districts of one state (negeri), each row showing the district name,
 * its count of opened relief centres and a hidden district id. onCreate reads negeri from the
 * launching Intent and sets up the action bar with an up button. It then starts TalkToServer
 * unless a saved scroll position and an adapter already exist. The task builds one row map per
 * <marker>, posts a toast for empty data, location off or a failed fetch, and binds the rows in
 * onPostExecute. Tapping a row passes its district id to BukaFragment.
 */
package com.peltadex.ppbanjir;

import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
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

public class DaerahDashboardFragment extends AppCompatActivity {

    private ActionBar actionBar;
    ListAdapter adapter;
    /**
     * Static, so the saved scroll position is shared across instances; it is written in
     * onSaveInstanceState.
     */
    private static Parcelable mListViewScrollPos = null;
    /**
     * Filled from the "negeri" Intent extra in onCreate and read by doInBackground when it builds
     * the request.
     */
    public String negeri;
    // keys
    static final String KEY_MARKER = "marker";
    static final String KEY_DAERAH = "daerah";
    static final String KEY_BIL = "bil";
    /**
     * The district id is shown in the row's lat view and read back from there on click.
     */
    static final String KEY_DAERAHID = "daerahid";
    static final String KEY_NEGERI = "negeri";
    static final String URL = "";

    ListView simpleListView;

    // ************ Oncreate ************
    // ************ Oncreate ************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view);

        // set list
        simpleListView = findViewById(R.id.list_view0);
        // This must be read before the task starts, since doInBackground uses negeri.
        negeri = getIntent().getStringExtra("negeri");

        //action bar
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Senarai Daerah");

        // The scroll position is restored only with both a saved position and an adapter present;
        // otherwise the list is fetched.
        if (mListViewScrollPos != null && adapter != null) {
            simpleListView.onRestoreInstanceState(mListViewScrollPos);
        } else{
            new TalkToServer().execute();
        }

        simpleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                // getting values from selected ListItem
                String daerahid = ((TextView) v.findViewById(R.id.lat)).getText().toString();

                // Starting district activity
                Intent in = new Intent(getApplicationContext(), BukaFragment.class);
                in.putExtra(KEY_DAERAHID, daerahid);
                startActivity(in);

            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The scroll state is kept in the static field, not in outState.
        mListViewScrollPos = simpleListView.onSaveInstanceState();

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
        int id = item.getItemId();

        switch (id) {
            // The up arrow finishes this activity, returning to whatever started it.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public class TalkToServer extends AsyncTask<Void, Void, Void> {
        String distance=null, jarak=null;
        ArrayList<HashMap<String, String>> menuItems = new ArrayList<HashMap<String, String>>();
        /**
         * Built with this activity when the task is constructed; its canGetLocation field only
         * chooses which toast to show, since no distance is computed here.
         */
        GPSTracker gps = new GPSTracker(DaerahDashboardFragment.this);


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
            String url = "http://relief-centres.example/android/daerahDashboard.php?negeri="+Uri.encode(negeri);
            String xml;
            XMLParser parser = new XMLParser();
            // The url above carries negeri encoded by Uri.encode, so a space is sent as %20.
            xml = parser.getXmlFromUrl(url); // getting XML from URL

            if(xml != null) {
                Document doc = parser.getDomElement(xml); // getting DOM element

                // looping through all marker nodes <marker>
                NodeList nl = doc.getElementsByTagName(KEY_MARKER);
                for (int i = 0; i < nl.getLength(); i++) {

                    // creating new HashMap
                    HashMap<String, String> map = new HashMap<String, String>();

                    Element e = (Element) nl.item(i);

                    // adding each child node to HashMap key => value
                    map.put(KEY_DAERAHID, parser.getValue(e, KEY_DAERAHID));
                    map.put(KEY_DAERAH, parser.getValue(e, KEY_DAERAH));
                    // The count is stored with a suffix, so a bil of 3 appears as "3 Pusat
                    // Pemindahan Dibuka".
                    map.put(KEY_BIL, parser.getValue(e, KEY_BIL) + " Pusat Pemindahan Dibuka");

                    // adding HashList to ArrayList
                    menuItems.add(map);
                }
                // Location state picks the message. With location available, an empty result
                // toasts "Tiada Data..."; without it, the GPS prompt appears even when rows were
                // found.
                if(gps.canGetLocation) {
                    if (menuItems.isEmpty()) {
                        // doInBackground runs off the UI thread, so each toast is posted through
                        // runOnUiThread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Tiada Data...", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else{
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Sila On GPS Anda..", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else{
                // A null XML result skips parsing, so an empty list is bound after this toast.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Connection Gagal...", Toast.LENGTH_SHORT).show();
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
            adapter = new SimpleAdapter(DaerahDashboardFragment.this, menuItems, R.layout.fragment_photos,
                    new String[] { KEY_DAERAH, KEY_BIL, KEY_DAERAHID }, new int[] { R.id.name, R.id.address, R.id.lat });

            // Binds on the UI thread: the district name goes to name, the count text to address
            // and the id to lat.
            simpleListView.setAdapter(adapter);

        }
    }

}
