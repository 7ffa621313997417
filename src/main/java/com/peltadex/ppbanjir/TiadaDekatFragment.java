/*
 * Message screen that inflates the shared single-text layout and shows the tiada_dekat string; it
 * reads no arguments and does nothing else.
 */
package com.peltadex.ppbanjir;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TiadaDekatFragment extends Fragment {
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_text, null, false);
		((TextView) rootView.findViewById(R.id.text)).setText(R.string.tiada_dekat);
		return rootView;
	}
}
