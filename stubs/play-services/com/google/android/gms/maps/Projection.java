// Stand-in for Google Play services (Google Maps), which needs the Play services app: it keeps what
// the app gives the map, so the screen's state can be read, and draws nothing.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

/** Web Mercator: um mundo de 256 * 2^zoom pixels de lado. */
public final class Projection {
    private final double lado;

    Projection(float zoom) {
        lado = 256 * Math.pow(2, zoom);
    }

    public Point toScreenLocation(LatLng latLng) {
        double lat = Math.toRadians(latLng.latitude);
        double y = (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
        return new Point((int) Math.round((latLng.longitude + 180) / 360 * lado), (int) Math.round(y * lado));
    }

    public LatLng fromScreenLocation(Point point) {
        double lat = Math.atan(Math.sinh(Math.PI * (1 - 2 * point.y / lado)));
        return new LatLng(Math.toDegrees(lat), point.x / lado * 360 - 180);
    }
}
