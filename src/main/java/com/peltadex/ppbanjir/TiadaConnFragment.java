/*
 * Stands in for a screen whose content could not load. The key passed in the "page" argument
 * decides which fragment the refresh button recreates in frame_container. Unknown keys leave the
 * button doing nothing.
 */
package com.peltadex.ppbanjir;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class TiadaConnFragment extends Fragment {
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Requires arguments with a "page" entry. A fragment created without setArguments has null
		// arguments here.
		final String page = getArguments().getString("page");
		View rootView = inflater.inflate(R.layout.fragment_tiadaconn, null, false);
		Button refresh = rootView.findViewById(R.id.refresh);
		refresh.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	Fragment fragment = null;
		        // Each key names the screen that failed. The constant-first equals also handles a
		        // null key, which simply matches nothing.
		        if ("terdekat".equals(page)) fragment = new PhotosFragment();
		         else if ("jalan".equals(page)) fragment = new JalanFragment();
		         else if ("sungai".equals(page)) fragment = new SungaiFragment();
		         else if ("dashboard".equals(page)) fragment = new DashboardFragment();
		         else if ("dashboardsemua".equals(page)) fragment = new DashboardSemuaFragment();
		         else if ("statistik".equals(page)) fragment = new StatistikFragment();
		         else if ("statistiksemua".equals(page)) fragment = new StatistikSemuaFragment();
		         else if ("buka".equals(page)) fragment = new BukaNegeriFragment();
		         else if ("bantuan".equals(page)) fragment = new fasilitiFragment();
		        // A key with no match leaves fragment null, so the tap changes nothing.
		        if(fragment != null)
		         getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
		    }
		});
		return rootView;
	}
	
	@Override
    public void onResume()
    {
        super.onResume();
    }
	
	@Override
    public void onPause()
    {
        super.onPause();
    }
}
