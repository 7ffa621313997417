/*
 * Plain stand-in for the Google Maps SDK (the real library needs Google Play services, which no
 * machine here has): only the members the app calls.
 * Made by GoogleMap.addMarker; showInfoWindow() tells the map, which keeps one info window open.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final Runnable onShowInfoWindow;

    public Marker(MarkerOptions options, Runnable onShowInfoWindow) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        this.onShowInfoWindow = onShowInfoWindow;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public void showInfoWindow() {
        onShowInfoWindow.run();
    }
}
