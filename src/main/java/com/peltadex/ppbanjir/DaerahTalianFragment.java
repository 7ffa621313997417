package com.peltadex.ppbanjir;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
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
 * Senarai talian kecemasan bagi daerah yang dipilih; sentuhan menghubungi talian tersebut.
 */
public class DaerahTalianFragment extends ListFragment {

	//Mengambil Tag Elemen dalam Fail Dokumen XML
    static final String KEY_MARKER = "marker";
    static final String KEY_NAMA = "nama";
    static final String KEY_TELEFON = "telefon";

    //Kelas ini digunakan untuk hantar variable ke kelas ini daripada kelas utama
    static final String ARG_DAERAH = "ARG_DAERAH";

	//Kod arahan untuk tujuan hubungi talian
	public static final int MY_PERMISSIONS_REQUEST_CALL = 99;

	//Method ini digunakan untuk hantar param dari kelas utama ke kelas ini
	public static DaerahTalianFragment newInstance(String message) {
	    Bundle bundle = new Bundle();
	    bundle.putString(ARG_DAERAH, message);
	    DaerahTalianFragment f = new DaerahTalianFragment();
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

		String nama = ((TextView) v.findViewById(R.id.name))
				.getText().toString();

		final String telefon = ((TextView) v.findViewById(R.id.address))
				.getText().toString();

        //Kebenaran perlu diminta untuk menghubungi talian dan manual request digunakan
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL);
            }
        } else  {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage("Pasti untuk hubungi " + nama + "?")
					   .setCancelable(false)
					   .setPositiveButton("YA", new DialogInterface.OnClickListener() {
						   public void onClick(DialogInterface dialog, int id) {
							   dialog.dismiss();
							   // Tetapkan kod panggilan tersebut
								String mobileNo = "tel:" + telefon.trim();
								Intent callIntent = new Intent(Intent.ACTION_CALL);
								callIntent.setData(Uri.parse(mobileNo));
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
			String URLSelected = "http://infobencanajkm.jkm.gov.my/android/talianFeed.php?daerah=" + daerah;

			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(URLSelected); // getting XML from URL

			if (xml != null) {
				Document doc = parser.getDomElement(xml); // getting DOM element

				NodeList nl = doc.getElementsByTagName(KEY_MARKER);

				// looping melalui dokumen untuk mendapatkan element <marker> dari XML
				for (int i = 0; i < nl.getLength(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					Element e = (Element) nl.item(i);
					map.put(KEY_NAMA, parser.getValue(e, KEY_NAMA));
					map.put(KEY_TELEFON, parser.getValue(e, KEY_TELEFON));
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
				R.layout.fragment_listed, new String[] {KEY_NAMA, KEY_TELEFON},
	                new int[] { R.id.name, R.id.address }));
	    }
	}

}
