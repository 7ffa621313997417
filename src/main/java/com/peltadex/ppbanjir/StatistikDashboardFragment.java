/*
 * Opens the statistics web page for the state code passed in the starting Intent under "negeri".
 * The page runs in a WebView with JavaScript on. An indeterminate progress dialog is shown while
 * it loads and dismissed when it finishes. A load error only shows a toast, and the up arrow
 * closes the activity.
 */
package com.peltadex.ppbanjir;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class StatistikDashboardFragment extends AppCompatActivity {
	private WebView webView;
	/**
	 * State code from the Intent extra. A missing extra leaves it null, which string concatenation
	 * turns into the text "null" in the query.
	 */
	public String negeri;
	static final String KEY_NEGERI = "negeri";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_stat);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
       	getSupportActionBar().setTitle("Statistik");
        Intent intent = getIntent();
        negeri = intent.getStringExtra(KEY_NEGERI);
        
		webView = findViewById(R.id.webViewStat);
		webView.getSettings().setJavaScriptEnabled(true);
		// Loading starts before the WebViewClient below is attached. The dialog is therefore shown
		// directly by ProgressDialog.show rather than relying on onPageStarted.
		webView.loadUrl("http://infobencanajkm.jkm.gov.my/androidStat.php?supernegeri="+negeri);
		final ProgressDialog progressDialog = ProgressDialog.show(StatistikDashboardFragment.this, "", "Loading...", true);
		webView.setWebViewClient(new WebViewClient () {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		    {
				// Only a toast is shown. The dialog is closed by onPageFinished, not here.
				Toast.makeText(StatistikDashboardFragment.this, "Connection Gagal...", Toast.LENGTH_SHORT).show();
		    }
			// Shows the dialog again on each new page load, so navigation inside the WebView also
			// shows progress.
			public void onPageStarted(WebView webView, String webView1, Bitmap webView2) {
				progressDialog.show();
			}	
			public void onPageFinished(WebView webView, String webView1) {
				progressDialog.dismiss();
			}
		});
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
        // The up arrow enabled in onCreate finishes the activity.
        case android.R.id.home: 
        	finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
}
