/*
 * Shows one chosen location on a map. The name, lat and lng intent extras set the title and the
 * camera target. Once the map is ready, it loads a marker list from XML and draws every entry, and
 * the marker whose coordinates equal the chosen ones gets its info window opened.
 */
package com.peltadex.ppbanjir;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MapDetailActivity extends AppCompatActivity implements OnMapReadyCallback {
	private GoogleMap googleMap;
	private String lat, lng;
	/**
	 * Holds the chosen point once onMapReady has parsed the extras.
	 */
	LatLng myPosition;
	// intent extra keys
	static final String KEY_NAME = "name";
	static final String KEY_LAT = "lat";
	static final String KEY_LNG = "lng";
	static final String KEY_TYPE = "type";
	// XML node keys
	static final String URL = "http://infobencanajkm.jkm.gov.my/android/mapMarker.php";
	/**
	 * The XML tag names for name, lat and lng are the intent extra keys above.
	 */
	static final String KEY_MARKER = "marker";
	static final String KEY_DAERAH = "daerah";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_detail);

		Intent i = getIntent();
		// Extras are kept as strings and parsed only in onMapReady, where a missing lat or lng
		// makes Double.parseDouble throw.
		lat = i.getStringExtra(KEY_LAT);
		lng = i.getStringExtra(KEY_LNG);
		String name = i.getStringExtra(KEY_NAME);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(name);

		// Loading map
		if (googleMap == null) {
			// The layout map_detail must contain a MapFragment with id mapDetail, or this cast or
			// call fails. The map then arrives later through onMapReady.
			MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapDetail);
			mapFragment.getMapAsync(this);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The up arrow simply finishes, returning to whichever screen started this one.
				this.finish();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onMapReady(GoogleMap map) {

		// Enabling MyLocation in Google Map
		if (ActivityCompat.checkSelfPermission(MapDetailActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
			map.setMyLocationEnabled(true);

		// Getting latitude of the selected location
		double latitude = Double.parseDouble(lat);

		// Getting longitude of the selected location
		double longitude = Double.parseDouble(lng);

		// Creating a LatLng object for the selected location
		myPosition = new LatLng(latitude, longitude);

		// Zoom 15 centres closely on the chosen point, and animateCamera moves there smoothly
		// instead of jumping.
		CameraUpdate center = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
				.target(new LatLng(latitude, longitude))      // Sets the new camera position
				.zoom(15) // Sets the zoom
				.build()); // Creates a CameraPosition from the builder

		map.animateCamera(center);

		XMLParser parser = new XMLParser();
		String xml = parser.getXmlFromUrl(URL); // getting XML from URL
		if (xml == null) {
			Toast.makeText(getApplicationContext(), "Loading Pusat Penempatan dari Server Gagal!", Toast.LENGTH_LONG).show();
			return;
		}
		Document doc = parser.getDomElement(xml); // getting DOM element

		// Each marker element supplies child values for name, daerah, lat and lng, read by tag
		// name through the parser.
		NodeList nl = doc.getElementsByTagName(KEY_MARKER);
		// looping through all marker tag
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			Log.d("MapMarker", parser.getValue(e, KEY_NAME));

			// creating new marker
			double markerLat = Double.parseDouble(parser.getValue(e, KEY_LAT));
			// The test below compares each marker's numbers against latitude and longitude from the
			// extras.
			double markerLng = Double.parseDouble(parser.getValue(e, KEY_LNG));
			// The title is the name and the snippet is the daerah value, both shown in the
			// marker's info window.
			MarkerOptions marker = new MarkerOptions()
					.position(new LatLng(markerLat, markerLng))
					.title(parser.getValue(e, KEY_NAME))
					.snippet(parser.getValue(e, KEY_DAERAH));

			// Changing marker icon
			marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));

			// adding marker
			Marker addMarker = map.addMarker(marker);

			// show the info window of the marker at the selected location
			if (latitude == markerLat && longitude == markerLng) {
				// Uses exact double comparison: "3.1" and "3.10" match because both parse to the
				// same value, but 3.1 and 3.1000001 do not. If several markers match, the last
				// one's window stays open, since the map shows one info window at a time.
				addMarker.showInfoWindow();
			}
		}
		if(map==null){
			Toast.makeText(getApplicationContext(),
					"Sorry! unable to create maps", Toast.LENGTH_SHORT)
					.show();
		}
	}
}
