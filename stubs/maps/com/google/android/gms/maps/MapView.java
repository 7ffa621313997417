/*
 * Plain stand-in for the Google Maps SDK (the real library needs Google Play services, which no
 * machine here has): only the members the app calls. Only declared by the app, never shown.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    public MapView(Context context) {
        super(context);
    }
}
