// Stand-in for Google Play services (Google Maps), which needs the Play services app: it keeps what
// the app gives the map, so the screen's state can be read, and draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

/** Uma nova câmera, ou uns limites a enquadrar. */
public final class CameraUpdate {
    final CameraPosition cameraPosition;
    final LatLngBounds bounds;

    CameraUpdate(CameraPosition cameraPosition, LatLngBounds bounds) {
        this.cameraPosition = cameraPosition;
        this.bounds = bounds;
    }
}
