// Stand-in for Google Play services (Google Maps), which needs the Play services app: it keeps what
// the app gives the map, so the screen's state can be read, and draws nothing.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps markers, polylines, camera and settings in memory so they can be read back. Unlike Google
 * Maps, addPolyline returns nothing and animateCamera moves at once. getMarkers and getPolylines
 * exist only here.
 */
public class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private float maxZoomPreference = 21;
    private boolean trafficEnabled;
    private InfoWindowAdapter infoWindowAdapter;
    private View infoWindow;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public void moveCamera(CameraUpdate update) {
        if (update.cameraPosition != null) {
            cameraPosition = update.cameraPosition;
        } else {
            // Google Maps changes the zoom to fit the bounds, but this keeps the old zoom, tilt
            // and bearing and only centres on the bounds' midpoint. The padding was already
            // dropped in CameraUpdateFactory.
            cameraPosition = new CameraPosition(update.bounds.getCenter(), cameraPosition.zoom, cameraPosition.tilt, cameraPosition.bearing);
        }
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() { return cameraPosition; }
    public Projection getProjection() { return new Projection(cameraPosition.zoom); }
    public UiSettings getUiSettings() { return uiSettings; }
    public void setMaxZoomPreference(float zoom) { maxZoomPreference = zoom; }
    public float getMaxZoomPreference() { return maxZoomPreference; }
    public void setTrafficEnabled(boolean enabled) { trafficEnabled = enabled; }
    public boolean isTrafficEnabled() { return trafficEnabled; }
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }
    public List<Marker> getMarkers() { return markers; }
    public List<PolylineOptions> getPolylines() { return polylines; }
    /** A janela de informação aberta por último. */
    public View getInfoWindow() { return infoWindow; }

    /** Sem blocos a carregar, o mapa já está carregado. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        callback.onMapLoaded();
    }

    /** O que marker.showInfoWindow() pede: a janela do InfoWindowAdapter. */
    public void showInfoWindow(Marker marker) {
        if (infoWindowAdapter != null) {
            infoWindow = infoWindowAdapter.getInfoWindow(marker);
            if (infoWindow == null) {
                infoWindow = infoWindowAdapter.getInfoContents(marker);
            }
        }
    }
}
