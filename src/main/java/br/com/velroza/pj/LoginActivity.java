/*
 * Shows the login screen by hosting LoginFragment and checks the device's GPS. If the hardware
 * exists but GPS is switched off, it asks Google Play services whether the location settings meet
 * a high-accuracy request. When they don't, the system dialog for turning location on is shown.
 * The GoogleApiClient created for this check is disconnected in onDestroy.
 */
package br.com.velroza.pj;

import android.content.Context;
import android.content.IntentSender;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.List;

public class LoginActivity extends AppCompatActivity {

    private GoogleApiClient googleApiClient;
    private LocationManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // On recreation the fragment manager restores the existing fragment, so one is added only
        // on a first launch to avoid stacking two.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_layout, new LoginFragment()).commit();
        }

        manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
        if ( manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            hasGPSDevice(this);
        }

        // hasGPSDevice checks whether GPS hardware exists at all, whether or not it is enabled.
        if ( !hasGPSDevice( this ) ) {
            Toast.makeText( this, "Gps not Supported", Toast.LENGTH_SHORT ).show();
        }

        // The settings prompt only makes sense when the hardware exists and is switched off.
        if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) && hasGPSDevice( this )) {
            enableLoc();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client exists only if enableLoc ran, hence the null check.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    /**
     * Returns false when the location service or its provider list is unavailable. Otherwise it
     * reports whether "gps" is among all providers, including disabled ones.
     */
    private boolean hasGPSDevice( Context context ) {
        final LocationManager mgr = (LocationManager) context
                .getSystemService( Context.LOCATION_SERVICE );
        if ( mgr == null )
            return false;
        final List<String> providers = mgr.getAllProviders();
        if ( providers == null )
            return false;
        return providers.contains( LocationManager.GPS_PROVIDER );
    }

    private void enableLoc() {

        // A suspended connection is reconnected at once; a failed one is only logged with its
        // error code.
        googleApiClient = new GoogleApiClient.Builder( this )
                .addApi( LocationServices.API )
                .addConnectionCallbacks( new GoogleApiClient.ConnectionCallbacks() {

                    @Override
                    public void onConnected(Bundle bundle) {

                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        googleApiClient.connect();
                    }
                } )
                .addOnConnectionFailedListener( new GoogleApiClient.OnConnectionFailedListener() {

                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        Log.d("Location error","Erro de Localização " + connectionResult.getErrorCode());
                    }
                } ).build();
        googleApiClient.connect();

        // The request only describes the accuracy needed: high accuracy, every 30 s, at most every
        // 5 s. It is used for the settings check, not to receive locations.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority( LocationRequest.PRIORITY_HIGH_ACCURACY );
        locationRequest.setInterval( 30 * 1000 );
        locationRequest.setFastestInterval( 5 * 1000 );
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // Asks Play services to always show the settings dialog when location needs changing.
        builder.setAlwaysShow( true );

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings( googleApiClient, builder.build() );
        result.setResultCallback( new ResultCallback<LocationSettingsResult>() {

            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();

                // Only RESOLUTION_REQUIRED leads to action; other statuses leave the screen
                // unchanged. The dialog's answer comes back to onActivityResult with request code
                // 199.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            status.startResolutionForResult( LoginActivity.this, 199 );
                        } catch (IntentSender.SendIntentException e) {

                        }
                        break;
                }
            }
        } );
    }

}
