/*
 * Shows a list of nearby markers. When the activity is created, a background task reads the device
 * position from GPSTracker and requests an XML marker list for that position. It turns each marker
 * element into a map of strings and, when a location is available, adds a distance label and sorts
 * the list nearest first. onPostExecute binds the finished list to the rows through a
 * SimpleAdapter, and tapping a row copies that row's visible texts into an Intent for
 * DetailFragment. If the request fails, no location is available or no marker comes back, the task
 * replaces the frame_container content with a notice fragment.
 */
package com.peltadex.ppbanjir;

import android.app.Fragment;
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

public class PhotosFragment extends ListFragment {

	static final String URL = "";
	// XML node keys
	static final String KEY_MARKER = "marker"; // parent node
	static final String KEY_NAME = "name";
	static final String KEY_NEGERI = "negeri";
	static final String KEY_DAERAH = "daerah";
	static final String KEY_LAT = "lat";
	static final String KEY_LNG = "lng";
	static final String KEY_ZON = "zon";
	static final String KEY_STATUS = "status";
	static final String KEY_TYPE = "type";
	static final String KEY_JARAK = "jarak";
	static final String KEY_JARAK2 = "jarak2";
	static final String KEY_BUTTON = "button";

	private static Parcelable mListViewScrollPos;

	/**
	 * Built in onPostExecute; because the instance is retained, it can still be set when
	 * onActivityCreated runs again.
	 */
	ListAdapter adapter;

	private TalkToServer myTask;

	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// Keeps this fragment object, with its adapter and task fields, across activity
		// re-creation.
		setRetainInstance(true);
		// The existing list is reused only when both a saved scroll state and a built adapter
		// exist; otherwise a new TalkToServer run fetches and rebuilds it.
		if (mListViewScrollPos != null && adapter != null) {
			getListView().onRestoreInstanceState(mListViewScrollPos);

		} else {
			myTask = new TalkToServer();
			myTask.execute();
		}

	}

	// Saves the scroll position that onActivityCreated restores after the screen is re-created.
	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		mListViewScrollPos = getListView().onSaveInstanceState();
	}

	public void onListItemClick(ListView list, View view, int position, long id) {

		// Reads back the texts the SimpleAdapter put into the row views; because keys and ids are
		// paired by position, R.id.bencana holds the daerah value, and that is what is sent under
		// KEY_DAERAH.
		String name = ((TextView) view.findViewById(R.id.name)).getText()
				.toString();
		String daerah = ((TextView) view.findViewById(R.id.bencana)).getText()
				.toString();
		String jarak = ((TextView) view.findViewById(R.id.distance)).getText()
				.toString();
		String type = ((TextView) view.findViewById(R.id.type)).getText()
				.toString();
		String lat = ((TextView) view.findViewById(R.id.lat)).getText()
				.toString();
		String lng = ((TextView) view.findViewById(R.id.lng)).getText()
				.toString();

		Intent i = new Intent(getActivity().getApplicationContext(),
				DetailFragment.class);

		i.putExtra(KEY_NAME, name);
		i.putExtra(KEY_DAERAH, daerah);
		i.putExtra(KEY_JARAK, jarak);
		i.putExtra(KEY_TYPE, type);
		i.putExtra(KEY_LAT, lat);
		i.putExtra(KEY_LNG, lng);
		i.putExtra(KEY_BUTTON, "yes"); // teruskan dengan page detail
		startActivity(i);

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
		Log.d("dev_user", "onPause");
		// Cancels with interruption so a request still running stops when the screen leaves; a
		// cancelled AsyncTask does not call onPostExecute, and onResume starts a new one.
		myTask.cancel(true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d("dev_user", "DestroyView");

	}

	public class TalkToServer extends AsyncTask<Void, Void, Void> {

		String distance = null;
		String jarak = null;
		/**
		 * Built on the main thread when onActivityCreated creates the task; this one tracker
		 * supplies both the query coordinates and the origin of every distance.
		 */
		GPSTracker gps = new GPSTracker(getActivity());
		/**
		 * Holds one map per marker element; it is filled in the background and handed to the
		 * adapter when the task finishes.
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

			// panggil xml
			String lat = Double.toString(gps.getLatitude());
			String lng = Double.toString(gps.getLongitude());

			// The current coordinates go into the query string as Double.toString text.
			final String url = "http://flood-info.example/android/terdekatMarker.php?lat="
					+ lat + "&lng=" + lng;

			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(url); // getting XML

			// A null response means the fetch failed; the fragment swap is posted to the UI
			// thread, with page "terdekat" passed as an argument.
			if (xml == null) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Skipped once onPause has cancelled the task: its state may be saved or gone by now.
						if (isCancelled()) return;
						Bundle bundle = new Bundle();
						bundle.putString("page", "terdekat");
						Fragment fragInfo = new TiadaConnFragment();
						fragInfo.setArguments(bundle);
						getFragmentManager()
								.beginTransaction()
								.replace(R.id.frame_container, fragInfo)
								.commit();

					}
				});

			} else {

				Document doc = parser.getDomElement(xml); // getting DOM
															// element

				NodeList nl = doc.getElementsByTagName(KEY_MARKER);

				// looping through all node <marker>
				for (int i = 0; i < nl.getLength(); i++) {
					// creating new HashMap
					HashMap<String, String> map = new HashMap<String, String>();
					Element e = (Element) nl.item(i);

					if (gps.canGetLocation()) {

						// kalau true dapat pun mula buat kiraan jarak
						double latData = 0;
						double longData = 0;

						latData = Double.parseDouble(parser.getValue(e, KEY_LAT));
						longData = Double
								.parseDouble(parser.getValue(e, KEY_LNG));

						// user lokasi
						Location locationA = new Location("point A");

						locationA.setLatitude(gps.getLatitude());
						locationA.setLongitude(gps.getLongitude());

						Location locationB = new Location("point B");

						locationB.setLatitude(latData);
						locationB.setLongitude(longData);

						// jarak keeps the raw distance in metres as text, which is used for
						// sorting, while distance is the rounded label shown in the row.
						jarak = Float.toString(locationA.distanceTo(locationB));
						float distanceInMeters = locationA.distanceTo(locationB);
						// Rounds to two decimals in kilometres: 1234.5 m gives 1234.5 / 1000 * 100
						// = 123.45, which rounds to 123 and divides back to 1.23, so the label is
						// "Anggaran 1.23 km".
						distance = "Anggaran "
								+ Double.toString((double) Math.round(locationA
										.distanceTo(locationB) / 1000 * 100.0) / 100)
								+ " km";

						// Below 1000 m the label switches to metres, e.g. 456.789 gives "Anggaran
						// 456.79 m"; below 50 m the next check overrides both labels.
						if (distanceInMeters < 1000) {
							distance = "Anggaran "
									+ Double.toString((double) Math
											.round(locationA
													.distanceTo(locationB) * 100.0) / 100)
									+ " m";

						}

						if (distanceInMeters < 50) {
							distance = "Anda berada disini";

						}

					}
					// adding each child node to HashMap key => value
					map.put(KEY_NAME, parser.getValue(e, KEY_NAME));
					map.put(KEY_NEGERI, parser.getValue(e, KEY_NEGERI));
					map.put(KEY_DAERAH, parser.getValue(e, KEY_DAERAH) + ", "
							+ parser.getValue(e, KEY_NEGERI));
					map.put(KEY_ZON, parser.getValue(e, KEY_ZON));
					map.put(KEY_LAT, parser.getValue(e, KEY_LAT));
					map.put(KEY_LNG, parser.getValue(e, KEY_LNG));
					map.put(KEY_STATUS, parser.getValue(e, KEY_STATUS));
					map.put(KEY_TYPE, parser.getValue(e, KEY_TYPE));
					// The distance keys exist only when a location was available, and the sort
					// below runs under the same condition, so the comparator always finds
					// KEY_JARAK2.
					if (gps.canGetLocation()) {
						map.put(KEY_JARAK, distance);
						map.put(KEY_JARAK2, jarak);
					}

					// adding HashList to ArrayList
					menuItems.add(map);

					// dapatkan jaraknya dahulu, nanti baru papar dalam listview
					// secara terdekat
					if (gps.canGetLocation()) {

						// menyusun terdekat
						Collections.sort(menuItems,
								new Comparator<HashMap<String, String>>() {

									@Override
									public int compare(
											HashMap<String, String> map1,
											HashMap<String, String> map2) {

										// The sort runs after every map is added, so once the loop
										// ends the list is ascending by raw metres; e.g. 820.0
										// comes before 1500.0.
										return Double
												.compare(
														Double.parseDouble(map1
																.get(KEY_JARAK2)),
														Double.parseDouble(map2
																.get(KEY_JARAK2)));
									}
								});

					}

				}

				// Reads the canGetLocation field. With a location, an empty list shows
				// TiadaDekatFragment; without one, TiadaGPSFragment replaces the list whatever was
				// parsed.
				if (gps.canGetLocation) {

					if (menuItems.isEmpty()) {

						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (isCancelled()) return;
								TiadaDekatFragment fragInfo = new TiadaDekatFragment();

								getFragmentManager()
										.beginTransaction()
										.replace(R.id.frame_container, fragInfo)
										.commit();

							}
						});

					}

				} else {

					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (isCancelled()) return;
							TiadaGPSFragment fragInfo = new TiadaGPSFragment();

							getFragmentManager()
									.beginTransaction()
									.replace(R.id.frame_container, fragInfo)
									.commit();

						}
					});

				}

			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Getting adapter by passing menuItems ArrayList
			adapter = new SimpleAdapter(getActivity(), menuItems,
					R.layout.fragment_photos, new String[] { KEY_NAME, KEY_ZON,
							KEY_DAERAH, KEY_JARAK, KEY_LAT, KEY_LNG, KEY_TYPE,
							KEY_STATUS }, new int[] { R.id.name, R.id.address,
							R.id.bencana, R.id.distance, R.id.lat, R.id.lng,
							R.id.type, R.id.status });

			// The key and id arrays pair by index, so KEY_ZON fills R.id.address and the joined
			// daerah and negeri text fills R.id.bencana.
			setListAdapter(adapter);

		}

	}


	LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	};

}
