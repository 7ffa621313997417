/*
 * Shows a map centred on the device's position, with one marker for each <marker> element in an
 * XML feed that carries name, daerah, lat and lng. onCreateView asks the embedded map fragment for
 * its map. onMapReady then sets the my-location layer, moves the camera, fetches and parses the
 * XML and adds the markers. Tapping a marker's info window opens DetailFragment with that marker's
 * title, snippet and coordinates, passed under the same keys used as XML tag names. onDestroyView
 * removes the embedded map fragment from whichever manager getMapFragment chose.
 */
package com.peltadex.ppbanjir;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CommunityFragment extends Fragment implements OnMapReadyCallback{

    private GoogleMap googleMap;
    /**
     * Tag names read from each <marker> element, reused as Intent extra keys when opening the
     * detail screen.
     */
    static final String KEY_MARKER = "marker";
    static final String KEY_NAME = "name";
    static final String KEY_DAERAH = "daerah";
    static final String KEY_LAT = "lat";
    static final String KEY_LNG = "lng";
    static final String KEY_TYPE = "type";
    static final String KEY_BUTTON = "button";
    /**
     * Set in onMapReady from the GPSTracker reading, at the same time the camera is centred.
     */
    LatLng myPosition;

    static final String TAG = "sdk";
    /**
     * Endpoint whose XML response onMapReady parses into markers.
     */
    static final String URL = "http://relief-centres.example/android/mapMarker.php";
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;


    public CommunityFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_community, null, false);

        // ========== Google Maps ============ //
        //google map
        if (googleMap == null) {
            // This only registers the callback; the camera, markers and click listener are all set
            // up later in onMapReady.
            getMapFragment().getMapAsync(this);
        }

        return v;
    }
    /**
     * Called when the Fragment is visible to the user.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i("dc", "RESUMEEE");
    }

    /**
     * Called when the Fragment is no longer resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.i("dc", "PAUSEEE");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MapFragment fragment = getMapFragment();
        if (fragment != null) {
            // The embedded map is removed together with this fragment's view; the null check skips
            // removal when no fragment with the map id is found.
            getFragmentManager().beginTransaction().remove(fragment).commit();
        }
        Log.i("dc", "DESTROYYYYYYYY");
    }

    private MapFragment getMapFragment() {
        FragmentManager fm = null;

        Log.d(TAG, "sdk: " + Build.VERSION.SDK_INT);
        Log.d(TAG, "release: " + Build.VERSION.RELEASE);

        // Below API 21 the map is looked up in the outer fragment manager, from 21 on in this
        // fragment's child manager; in both cases the lookup is by R.id.map and can yield null.
        if (Build.VERSION.SDK_INT < 21) {
            Log.d(TAG, "using getFragmentManager");
            fm = getFragmentManager();
        } else {
            Log.d(TAG, "using getChildFragmentManager");
            fm = getChildFragmentManager();
        }

        return (MapFragment) fm.findFragmentById(R.id.map);
    }

    //setup map
    @Override
    public void onMapReady(GoogleMap gMap) {

        // create class object
        GPSTracker gps = new GPSTracker(getActivity());

            // Both fine and coarse permission must already be granted; if either is missing the
            // location layer stays off, but the rest of the setup still runs.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                gMap.setMyLocationEnabled(true);
            }

            // The position comes from GPSTracker whether or not the permission check above passed.
            double currentLatitude = gps.getLatitude();
            double currentLongitude = gps.getLongitude();

            myPosition = new LatLng(currentLatitude, currentLongitude);

            // Move the camera instantly to center map with a zoom of 15.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(new LatLng(currentLatitude, currentLongitude));
            CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);

            gMap.moveCamera(cameraUpdate);
            // The centre jumps at once, then the zoom to level 15 is animated from there.
            gMap.animateCamera(zoom);

            // talk to server for markers
            String xml;
            XMLParser parser = new XMLParser();
            // getXmlFromUrl is called directly inside the map callback; a null result shows the
            // failure toast instead of adding markers.
            xml = parser.getXmlFromUrl(URL); // getting XML from URL

            if(xml != null) {
                Document doc = parser.getDomElement(xml); // getting DOM element

                // looping through all marker nodes <marker>
                NodeList nl = doc.getElementsByTagName(KEY_MARKER);
                for (int i = 0; i < nl.getLength(); i++) {

                    Element e = (Element) nl.item(i);

                    // Double.parseDouble throws NumberFormatException when a lat or lng value is
                    // not numeric text, so each marker needs both tags filled with numbers.
                    double latitude = Double.parseDouble(parser.getValue(e, KEY_LAT));
                    double longitude = Double.parseDouble(parser.getValue(e, KEY_LNG));

                    // name becomes the marker title and daerah its snippet; the info-window
                    // listener below reads both back from the marker.
                    MarkerOptions marker = new MarkerOptions()
                            .position(new LatLng(latitude, longitude))
                            .title(parser.getValue(e, KEY_NAME))
                            .snippet(parser.getValue(e, KEY_DAERAH));

                    marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));

                    gMap.addMarker(marker);
                }
            } else{
                Toast.makeText(getActivity(), "Loading Pusat Penempatan dari Server Gagal!", Toast.LENGTH_LONG).show();
            }

            // onclick detail page
            gMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    // Coordinates are trimmed to at most six decimals before being sent, e.g.
                    // 3.1390123456 becomes "3.139012", with a dot whatever the device locale.
                    DecimalFormat df = new DecimalFormat("#.######", DecimalFormatSymbols.getInstance(Locale.US));
                    //get from marker
                    String title = marker.getTitle();
                    String snippet = marker.getSnippet();
                    // Formatting and then parsing back drops digits beyond six decimals. A whole
                    // value gains ".0" again: 3.0 formats as "3" and comes back as "3.0". Very
                    // small magnitudes print in exponent form, for example 0.0001 becomes
                    // "1.0E-4".
                    String lat = Double.valueOf(df.format(marker.getPosition().latitude)).toString();
                    String lng = Double.valueOf(df.format(marker.getPosition().longitude)).toString();

                    //pass to fragment
                    Intent detailIntent = new Intent(getActivity().getApplicationContext(),DetailFragment.class);
                    detailIntent.putExtra(KEY_NAME, title);
                    detailIntent.putExtra(KEY_DAERAH, snippet);
                    detailIntent.putExtra(KEY_LAT, lat);
                    detailIntent.putExtra(KEY_LNG, lng);
                    // The map path sends "nope" under the button key, where the district list
                    // sends "yes".
                    detailIntent.putExtra(KEY_BUTTON, "nope");
                    startActivity(detailIntent);
                }
            });
    }

}
