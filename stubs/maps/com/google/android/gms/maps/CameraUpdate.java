/*
 * Plain stand-in for the Google Maps SDK (the real library needs Google Play services, which no
 * machine here has): only the members the app calls. A camera move: a new target, a new zoom, or both (null = unchanged).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
