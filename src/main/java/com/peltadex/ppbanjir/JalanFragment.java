/*
 * Lists road notices for the negeri stored under pref_negeri. A TalkToServer task fetches and
 * parses the feed off the main thread into maps of tajuk, tarikh and kandungan, then binds title
 * and date to the rows; a tap passes all three to DetailJalan. onPause cancels the task, and
 * onResume starts a fresh one only if no adapter was bound and the old task was cancelled. A
 * failed fetch swaps the main frame for TiadaConnFragment.
 */
package com.peltadex.ppbanjir;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * List fragment of the road notices of the stored negeri; tapping a row opens DetailJalan.
 */
public class JalanFragment extends ListFragment {

    // XML node keys
    static final String KEY_MARKER = "marker"; // parent node
    static final String KEY_TAJUK = "tajuk";
    static final String KEY_TARIKH = "tarikh";
    static final String KEY_KANDUNGAN = "kandungan";

    private TalkToServer myTask;
    /**
     * Each instance runs only once, because AsyncTask cannot be executed again; that is why
     * onResume builds a new one.
     */
    public class TalkToServer extends AsyncTask<Void, Void, Void> {
        ArrayList<HashMap<String, String>> menuItems = new ArrayList<HashMap<String, String>>();
        /**
         * Read when the task is constructed on the main thread, so the value stored at that moment
         * is used; it is empty when unset.
         */
        String negeri = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("pref_negeri", "");

        @Override
        protected Void doInBackground(Void... params) {
            XMLParser parser = new XMLParser();
            String xml = parser.getXmlFromUrl("http://infobencanajkm.jkm.gov.my/android/jalanFeed.php?negeri=" + negeri);
            // Null means the request failed; a feed with no marker elements instead yields an
            // empty list.
            if(xml!=null) {
                Document doc = parser.getDomElement(xml); // getting DOM element
                NodeList nl = doc.getElementsByTagName(KEY_MARKER);

                for (int i = 0; i < nl.getLength(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    Element e = (Element) nl.item(i);
                    // getValue takes only a direct child's text, or "" when the tag is absent, so
                    // every map holds all three keys.
                    map.put(KEY_TAJUK, parser.getValue(e, KEY_TAJUK));
                    map.put(KEY_TARIKH, parser.getValue(e, KEY_TARIKH));
                    map.put(KEY_KANDUNGAN, parser.getValue(e, KEY_KANDUNGAN));

                    // adding item into arraylist
                    menuItems.add(map);
                }
            }
            else {
                // Fragment changes must run on the UI thread, so the fallback screen is posted
                // from the worker thread.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // Skipped once onPause has cancelled the task: its state may be saved or gone by now.
                        if (isCancelled()) return;
                        Bundle argument = new Bundle();
                        argument.putString("page", "jalan");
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
            // Runs even after a failed fetch and binds the empty list; if the task was cancelled,
            // AsyncTask calls onCancelled instead and nothing is bound.
            setListAdapter(new SimpleAdapter(getActivity(), menuItems, R.layout.fragment_listed,
                    new String[] { KEY_TAJUK, KEY_TARIKH }, new int[] { R.id.name, R.id.address }));

        } }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        myTask = new TalkToServer();
        myTask.execute();
    }

    @Override
    public void onListItemClick(ListView l, View view, int position, long id) {
        @SuppressWarnings("unchecked")
        HashMap<String, String> map = (HashMap<String, String>) getListAdapter().getItem(position);
        Intent in = new Intent(getActivity(), DetailJalan.class);
        in.putExtra(KEY_TAJUK, map.get(KEY_TAJUK));
        in.putExtra(KEY_TARIKH, map.get(KEY_TARIKH));
        in.putExtra(KEY_KANDUNGAN, map.get(KEY_KANDUNGAN));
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
        // Stops the fetch when the fragment leaves the screen so its UI callbacks do not run
        // against a paused or detached fragment; onResume starts it again.
        myTask.cancel(true);
    }

}
