/*
 * An activity, despite its name, that shows one hotline's detail page in a WebView. The caller
 * passes the record id in extra "id" and the action bar title in "namem".
 */
package com.peltadex.ppbanjir;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;

public class DetailTalianFragment extends AppCompatActivity {
    private WebView webView;
    private ActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_stat);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        Intent i = getIntent();
        final String id = i.getStringExtra("id");
        actionBar.setTitle(i.getStringExtra("namem"));

        webView = findViewById(R.id.webViewStat);
        webView.loadUrl("http://infobencanajkm.jkm.gov.my/androidTalian.php?id=" + id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow only closes this activity, returning to whichever screen started it
            // rather than to a declared parent.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
