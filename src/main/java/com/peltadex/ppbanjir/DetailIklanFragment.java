/*
 * Shows one place looked up by the id extra. The id goes into a query URL, and each returned
 * marker element supplies the toolbar title, the name, a "zon, daerah, negeri" line and the
 * status. A WebView then loads a page keyed by the same id and the element's negeriid, and if the
 * XML string is null only a failure toast appears.
 */
package com.peltadex.ppbanjir;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DetailIklanFragment extends AppCompatActivity {
    private WebView webView;
    /**
     * Kept in a field because the loop sets its title from each parsed name.
     */
    private ActionBar actionBar;

    // XML node keys
    static final String KEY_MARKER = "marker"; // parent node
    /**
     * Used only to build the WebView page's query, never shown in a label.
     */
    static final String KEY_NEGERIID = "negeriid";
    static final String KEY_ID = "id";
    static final String KEY_NAME = "name";
    static final String KEY_ZON = "zon";
    static final String KEY_DAERAH = "daerah";
    static final String KEY_NEGERI = "negeri";
    static final String KEY_LAT = "lat";
    static final String KEY_LNG = "lng";
    static final String KEY_STATUS = "status";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_detail_iklan);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        Intent i = getIntent();
        // The id is the value DetailFragment read from its id label, used unchanged in both the
        // XML query and the WebView page.
        final String id = i.getStringExtra("id");
        final String URL = "http://infobencanajkm.jkm.gov.my/android/singleMarkerID.php?id="+id+"";
        XMLParser parser = new XMLParser();
        String xml = parser.getXmlFromUrl(URL); // getting XML
        if(xml != null){
            Document doc = parser.getDomElement(xml); // getting DOM element
            NodeList nl = doc.getElementsByTagName(KEY_MARKER);
            // looping through all marker nodes
            for (int i2 = 0; i2 < nl.getLength(); i2++) {

                // With several marker elements, the title, labels and page of the last one remain.
                Element eElement = (Element) nl.item(i2);

                actionBar.setTitle(parser.getValue(eElement, KEY_NAME));

                TextView name_label = findViewById(R.id.name_label);
                TextView status_label = findViewById(R.id.status_label);
                TextView update_label = findViewById(R.id.update_label);

                name_label.setText(parser.getValue(eElement, KEY_NAME));
                // status_label holds the location line and update_label holds the status, so the
                // view names do not match what they show.
                status_label.setText(parser.getValue(eElement, KEY_ZON) + ", " + parser.getValue(eElement, KEY_DAERAH) + ", " + parser.getValue(eElement, KEY_NEGERI));
                update_label.setText("Status : "+parser.getValue(eElement, KEY_STATUS));

                webView = findViewById(R.id.webViewIklan);
                // negeriid comes from the current element, so the page depends on the parsed XML
                // as well as on the id extra.
                webView.loadUrl("http://infobencanajkm.jkm.gov.my/androidKeperluan.php?id=" + id + "&supernegeri="+parser.getValue(eElement, KEY_NEGERIID));
            }
        } else {
            Toast.makeText(this, "Loading Pusat Penempatan dari Server Gagal!",  Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow enabled in onCreate closes this activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
