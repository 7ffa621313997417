/*
 * Lists one row per marker from the dashboard request, showing its negeri and counts, and opens
 * BukaNegeriDetailFragment for the tapped row. onActivityCreated starts TalkToServer, which parses
 * the XML off the UI thread into one map per marker and binds the maps to the list in
 * onPostExecute. An empty result or a failed download replaces R.id.frame_container with
 * TiadaBukaFragment or TiadaConnFragment. myTask ties the fetch to the lifecycle: onPause cancels
 * it, and onResume restarts it if no adapter was bound.
 */
package com.peltadex.ppbanjir;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ListFragment;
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
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BukaNegeriFragment extends ListFragment {

    // All static variables
    static final String URL = "";
    // XML node keys
    static final String KEY_MARKER = "marker"; // parent node
    static final String KEY_NEGERI = "negeri";
    /**
     * negeriid is handed on to the detail list, while negeri is the text the row's name view
     * shows.
     */
    static final String KEY_NEGERIID = "negeriid";
    /**
     * bil and bildaerah arrive as count text and get a suffix before display.
     */
    static final String KEY_BIL = "bil";
    static final String KEY_BENCANA = "bencana";
    static final String KEY_BILDAERAH = "bildaerah";

    ListAdapter adapter;

    private static Parcelable mListViewScrollPos;
    /**
     * The current fetch. onPause cancels it and onResume may replace it.
     */
    private TalkToServer myTask;
    public class TalkToServer extends AsyncTask<Void, Void, Void> {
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
            XMLParser parser = new XMLParser();
            // The dashboard request has no parameters, so every fetch asks for the same list.
            String xml = parser.getXmlFromUrl("http://floodinfo.example/android/negeriDashboard.php");
            // getting DOM element
            if(xml!=null) {
                Document doc = parser.getDomElement(xml);
                // Every marker element, at any depth, becomes one row, in document order.
                NodeList nl = doc.getElementsByTagName(KEY_MARKER);

                for (int i = 0; i < nl.getLength(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    Element e = (Element) nl.item(i);
                    map.put(KEY_NEGERIID, parser.getValue(e, KEY_NEGERIID));
                    map.put(KEY_NEGERI, parser.getValue(e, KEY_NEGERI));
                    // For example, bil "3" becomes "3 Pusat Pemindahan dibuka", and bildaerah "2"
                    // becomes "2 daerah terlibat".
                    map.put(KEY_BIL, parser.getValue(e, KEY_BIL) + " Pusat Pemindahan dibuka");
                    map.put(KEY_BILDAERAH, parser.getValue(e, KEY_BILDAERAH) + " daerah terlibat");
                    map.put(KEY_BENCANA, parser.getValue(e, KEY_BENCANA));

                    // adding item into arraylist
                    menuItems.add(map);
                }

                // A fetch that parsed no marker shows TiadaBukaFragment in place of this list,
                // with no back stack entry.
                if (menuItems.isEmpty()) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // Skipped once onPause has cancelled the task: its state may be saved or gone by now.
                            if (isCancelled()) return;
                            Fragment fragment = new TiadaBukaFragment();
                            FragmentManager fragmentManager = getFragmentManager();
                            FragmentTransaction ftrans = fragmentManager.beginTransaction();
                            ftrans.replace(R.id.frame_container, fragment).commit();

                        }

                    });
                }

            }
            else {
                // A null download shows TiadaConnFragment with page set to "buka".
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        if (isCancelled()) return;
                        Bundle argument = new Bundle();
                        argument.putString("page", "buka");
                        Fragment fragment = new TiadaConnFragment();
                        fragment.setArguments(argument);
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction ftrans = fragmentManager.beginTransaction();
                        ftrans.replace(R.id.frame_container, fragment).commit();

                    }

                });
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The row views are reused for other data: bil goes to address, bildaerah to distance,
            // and negeriid to lat, which onListItemClick reads back.
            adapter = new SimpleAdapter(getActivity(), menuItems, R.layout.fragment_listed,
                    new String[] { KEY_NEGERI, KEY_BIL, KEY_BILDAERAH, KEY_NEGERIID, KEY_BENCANA }, new int[] { R.id.name, R.id.address, R.id.distance, R.id.lat, R.id.bencana });

            setListAdapter(adapter);

        } }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this fragment object, with adapter and myTask, when the activity is recreated.
        setRetainInstance(true);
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
        // the lat view of this row holds the state id
        String negeri = ((TextView) view.findViewById(R.id.lat)).getText().toString();
        Bundle args = new Bundle();
        // The detail fragment reads this id as its "negeri" argument and puts it into its request
        // URL.
        args.putString("negeri", negeri);
        Fragment fragment = new BukaNegeriDetailFragment();
        fragment.setArguments(args);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ftrans = fragmentManager.beginTransaction();
        // Added to the back stack under "tagi0", so Back returns to this list.
        ftrans.replace(R.id.frame_container, fragment).addToBackStack("tagi0").commit();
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
        // Stops the fetch when the fragment leaves the screen so its UI callbacks do not run
        // against a paused or detached fragment; onResume starts it again.
        myTask.cancel(true);
    }
    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Only logs. The retained fields are left untouched.
        Log.d("ppbanjir", "DestroyView");

    }

}
