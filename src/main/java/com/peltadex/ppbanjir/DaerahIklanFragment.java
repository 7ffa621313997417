package com.peltadex.ppbanjir;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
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
 * Senarai pusat yang menghebahkan keperluan bantuan bagi daerah yang dipilih; sentuhan membuka
 * DetailIklanFragment bagi pusat tersebut.
 */
public class DaerahIklanFragment extends ListFragment {

	//Mengambil Tag Elemen dalam Fail Dokumen XML
    static final String KEY_MARKER = "marker";
    static final String KEY_ID = "id";
    static final String KEY_NAME = "name";
    static final String KEY_ZON = "zon";
    static final String KEY_STATUS = "status";

    //Kelas ini digunakan untuk hantar variable ke kelas ini daripada kelas utama
    static final String ARG_DAERAH = "ARG_DAERAH";

	//Method ini digunakan untuk hantar param dari kelas utama ke kelas ini
	public static DaerahIklanFragment newInstance(String message) {
	    Bundle bundle = new Bundle();
	    bundle.putString(ARG_DAERAH, message);
	    DaerahIklanFragment f = new DaerahIklanFragment();
	    f.setArguments(bundle);
	    return f;
	}

	private TalkToServer myTask;

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        myTask = new TalkToServer();
        myTask.execute();
    }

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// the lat view of this row holds the centre id
		String idM = ((TextView) v.findViewById(R.id.lat))
				.getText().toString();

		Intent in = new Intent(getActivity(), DetailIklanFragment.class);
		in.putExtra("id", idM);
		startActivity(in);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fetch that onPause cancelled before the list was bound starts again.
		if (getListAdapter() == null && myTask.isCancelled()) {
			myTask = new TalkToServer();
			myTask.execute();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		myTask.cancel(true);
	}

	//sync task untuk ke server dan ambil data xml
	public class TalkToServer extends AsyncTask<Void, Void, Void> {

	    //arrayList utk simpan menuItems
		ArrayList<HashMap<String, String>> menuItems = new ArrayList<HashMap<String, String>>();

	    @Override
        protected Void doInBackground(Void... params) {

			String daerah = getArguments().getString(ARG_DAERAH);
			String URLSelected = "http://infobencanajkm.jkm.gov.my/android/iklanDaerahFeed.php?daerah=" + daerah;

			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(URLSelected); // getting XML from URL

			if (xml != null) {
				Document doc = parser.getDomElement(xml); // getting DOM element

				NodeList nl = doc.getElementsByTagName(KEY_MARKER);

				// looping melalui dokumen untuk mendapatkan element <marker> dari XML
				for (int i = 0; i < nl.getLength(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					Element e = (Element) nl.item(i);
					map.put(KEY_ID, parser.getValue(e, KEY_ID));
					map.put(KEY_NAME, parser.getValue(e, KEY_NAME));
					map.put(KEY_ZON, parser.getValue(e, KEY_ZON));
					map.put(KEY_STATUS, parser.getValue(e, KEY_STATUS));
					menuItems.add(map);
				}
			} else {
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
		    setListAdapter(new SimpleAdapter(getActivity(), menuItems,
				R.layout.fragment_photos, new String[] {KEY_NAME, KEY_ZON, KEY_STATUS, KEY_ID},
	                new int[] { R.id.name, R.id.address, R.id.status, R.id.lat }));
	    }
	}

}
