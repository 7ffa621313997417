/*
 * Plain stand-in for the Google Maps SDK (the real library needs Google Play services, which no
 * machine here has): only the members the app calls.
 * It keeps what the app sets and shows it plainly, as a vertical list of TextViews: a camera line,
 * then one line per marker (title and snippet; "▶ " in front of the one whose info window is open).
 * Tapping a marker's line calls the OnInfoWindowClickListener with that marker, as a tap on its
 * info window would.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private Marker infoWindowMarker;
    private LatLng target = new LatLng(0, 0);
    private float zoom;
    private boolean myLocationEnabled;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private LinearLayout view;

    GoogleMap() {
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        update();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (update.zoom != null) {
            zoom = update.zoom;
        }
        update();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker[] marker = new Marker[1];
        marker[0] = new Marker(options, new Runnable() {
            @Override
            public void run() {
                infoWindowMarker = marker[0];
                update();
            }
        });
        markers.add(marker[0]);
        update();
        return marker[0];
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    /** The fragment's view; it is kept up to date from now on. */
    View createView(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        update();
        return view;
    }

    /** Hands the map to the callback from the main looper, after the caller's layout is inflated. */
    void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(GoogleMap.this);
            }
        });
    }

    private void update() {
        if (view == null) {
            return;
        }
        view.removeAllViews();
        TextView camera = new TextView(view.getContext());
        camera.setText("camera: " + target + ", zoom " + zoom + (myLocationEnabled ? ", my location" : ""));
        view.addView(camera);
        for (final Marker marker : markers) {
            TextView line = new TextView(view.getContext());
            line.setText((marker == infoWindowMarker ? "▶ " : "")
                    + (marker.getTitle() != null ? marker.getTitle() + " · " + marker.getSnippet() : marker.getPosition()));
            line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onInfoWindowClickListener != null) {
                        onInfoWindowClickListener.onInfoWindowClick(marker);
                    }
                }
            });
            view.addView(line);
        }
    }
}
