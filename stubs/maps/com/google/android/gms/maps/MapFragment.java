/*
 * Plain stand-in for the Google Maps SDK (the real library needs Google Play services, which no
 * machine here has): only the members the app calls.
 * Declared by layouts with <fragment android:name="com.google.android.gms.maps.MapFragment">; its
 * view is the GoogleMap's lines of text.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return map.createView(inflater.getContext());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        map.getMapAsync(callback);
    }
}
