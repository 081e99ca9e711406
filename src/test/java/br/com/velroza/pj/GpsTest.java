/*
 * Robolectric tests of how LoginActivity reacts to the GPS provider at start-up, set up by
 * switching the shadow LocationManager before building the activity. With the provider present but
 * disabled, the activity must start the location settings screen for a result with request code
 * 199. With the provider removed, it must show the toast "Gps not Supported" and start nothing for
 * a result.
 */
package br.com.velroza.pj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A verificação do GPS ao abrir o login (LoginActivity). */
@RunWith(RobolectricTestRunner.class)
public class GpsTest {

    /**
     * The application's LocationManager, whose shadow decides what LoginActivity sees.
     */
    private final LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);

    @Test
    public void gpsDesligadoPedeAsConfiguracoesDeLocalizacao() {
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        LoginActivity tela = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Runs the pending main-looper tasks, so work posted during setup has happened before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, pedido.intent.getAction());
        assertEquals(199, pedido.requestCode);
    }

    @Test
    public void semGpsAvisaQueNaoHaSuporte() {
        shadowOf(gps).removeProvider(LocationManager.GPS_PROVIDER);
        LoginActivity tela = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Gps not Supported", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(tela).getNextStartedActivityForResult());
    }
}
