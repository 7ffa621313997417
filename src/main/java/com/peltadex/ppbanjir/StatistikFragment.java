/*
 * Loads the statistics page for the state saved under "pref_negeri" into a WebView, covering it
 * with a progress dialog until the page finishes. If loading fails, the fragment swaps itself in
 * frame_container for TiadaConnFragment tagged "statistik". That retry screen can rebuild this
 * fragment.
 */
package com.peltadex.ppbanjir;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class StatistikFragment extends Fragment {
	private WebView webView;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.getActivity().getBaseContext());
		// An unset preference leaves an empty query value, so the page is requested with
		// supernegeri= and nothing after it.
		String negeri = settings.getString("pref_negeri", "");
		
		View rootView = inflater.inflate(R.layout.fragment_stat, null, false);
		webView = rootView.findViewById(R.id.webViewStat);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("http://infobencanajkm.jkm.gov.my/androidStat.php?supernegeri="+negeri);
		// The dialog is shown right away because loadUrl was called before the client below was
		// attached.
		final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading...", true);
		webView.setWebViewClient(new WebViewClient () {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		    {
		        // "statistik" is the key TiadaConnFragment matches to rebuild a StatistikFragment
		        // when the user taps refresh.
		        Bundle args = new Bundle();
		         args.putString("page", "statistik");
		         Fragment fragment = new TiadaConnFragment();
		         fragment.setArguments(args);
		         getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
		    }
			public void onPageStarted(WebView webView, String webView1, Bitmap webView2) {
				progressDialog.show();
			}	        
			// Closes the dialog on every finished load, including after an error.
			public void onPageFinished(WebView webView, String webView1) {
				progressDialog.dismiss();
			}
		});
		return rootView;
    }	
}
