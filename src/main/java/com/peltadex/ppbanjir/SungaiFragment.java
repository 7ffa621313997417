/*
 * Fetches an XML link feed for river pages of the saved state, then shows the linked page in a
 * zoomable WebView. The feed is read through XMLParser. A feed that cannot be fetched or parsed
 * replaces the fragment with TiadaConnFragment under the key "sungai", as a page load error does.
 * A progress dialog opened at the start must be closed on every path: on feed failure, on an empty
 * feed, or by onPageFinished.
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

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SungaiFragment extends Fragment {
	private WebView webView;
	/**
	 * Tag name of each entry in the link feed.
	 */
	static final String KEY_LINK = "link";
	/**
	 * Child element, inside each link entry, that holds the URL-encoded page address.
	 */
	static final String KEY_URL = "url";
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.getActivity().getBaseContext());
		String negeri = settings.getString("pref_negeri", "");
		// The state code is appended raw. An empty preference gives a URL ending in "negeri=".
		String URL_FEED = "http://infobencanajkm.jkm.gov.my/android/linkFeed.php?jenis=sungai&negeri="+negeri;
		
		// Progress Dialog
		final ProgressDialog pDialog = ProgressDialog.show(getActivity(), "", "Loading...", true);

		View rootView = inflater.inflate(R.layout.fragment_jalan, null, false);
		XMLParser parser = new XMLParser();
		// The feed is fetched inside onCreateView, so the view is returned only after the download
		// and parse complete.
		String xml = parser.getXmlFromUrl(URL_FEED); // getting XML from URL
		Document doc = xml == null ? null : parser.getDomElement(xml); // getting DOM element
		if (doc == null) {
			// No readable link feed: the no-connection screen, as when the page itself fails to load.
			pDialog.dismiss();
			Bundle args = new Bundle();
			args.putString("page", "sungai");
			Fragment fragment = new TiadaConnFragment();
			fragment.setArguments(args);
			getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
			return rootView;
		}
		NodeList nl = doc.getElementsByTagName(KEY_LINK);
		if (nl.getLength() == 0) {
			// With no entries, nothing will reach onPageFinished, so the dialog is closed here.
			pDialog.dismiss(); // no river page to load
		}
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			String url;
			try {
				url = URLDecoder.decode( parser.getValue(e, KEY_URL), "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				// UTF-8 is a required charset on Java platforms, so this fallback to an empty URL
				// is not expected to run.
				url="";
			}
			// Every iteration configures the same WebView. With several entries, each loadUrl
			// replaces the previous one, and the last entry is the page that stays.
			webView = rootView.findViewById(R.id.webViewJalan);
			webView.getSettings().setBuiltInZoomControls(true);
	        webView.getSettings().setDisplayZoomControls(false);
	        webView.getSettings().setJavaScriptEnabled(true);
			webView.loadUrl(url);
			webView.setWebViewClient(new WebViewClient () {
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			    {
			        Bundle args = new Bundle();
			         // Same key as the feed failure path, so refresh rebuilds a SungaiFragment and
			         // refetches the feed.
			         args.putString("page", "sungai");
			         Fragment fragment = new TiadaConnFragment();
			         fragment.setArguments(args);
			         getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
			    }
				public void onPageStarted(WebView webView, String webView1, Bitmap webView2) {
					pDialog.show();
				}	        
				public void onPageFinished(WebView webView, String webView1) {
					pDialog.dismiss();
				}
			});
		}
		return rootView;
    }
}
