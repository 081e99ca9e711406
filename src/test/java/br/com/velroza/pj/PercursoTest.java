/*
 * Drives DrawTrip, the trip replay screen, against the Servidor rule's positions for device 1. The
 * main test waits for the map to hold six markers and sorts them into start, stop, the moving
 * arrow and the event markers. It then advances the main looper's fake clock to check how the play
 * toggle moves the arrow along the polyline and fills in its address. Two more tests cover
 * toggling before the trip has loaded, and a day with no positions, which must close the screen.
 */
package br.com.velroza.pj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** O replay do percurso (DrawTrip) com os dados do servidor de stubs/. */
@RunWith(RobolectricTestRunner.class)
public class PercursoTest {

    @Rule
    public final Servidor servidor = new Servidor();


    /**
     * These are the extras DrawTrip reads: the device id, the display name, and ISO start and end
     * times that bound one whole UTC day.
     */
    private DrawTrip abrir(String dia) {
        Intent intent = new Intent().putExtra("device_Id", "1").putExtra("nome", "Caminhão 1")
                .putExtra("startTimeMap", dia + "T00:00:00Z").putExtra("endTimeMap", dia + "T23:59:59Z");
        return Robolectric.buildActivity(DrawTrip.class, intent).setup().get();
    }

    /**
     * Compares both coordinates with a 1e-9 tolerance, far below the 0.01 steps that separate the
     * test positions.
     */
    private static void emPonto(double lat, double lng, LatLng ponto) {
        assertEquals(lat, ponto.latitude, 1e-9);
        assertEquals(lng, ponto.longitude, 1e-9);
    }

    /**
     * Advances the main looper's fake clock by ms and runs every task due in that span, so replay
     * timers fire without real waiting.
     */
    private static void passar(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void reproduzOPercursoComEventosEParadas() throws Exception {
        DrawTrip tela = abrir("2026-12-01");
        // The one-element array is a holder that the anonymous callback can write into, because
        // the map only arrives once the fragment is ready.
        final GoogleMap[] mapa = new GoogleMap[1];
        ((SupportMapFragment) tela.getSupportFragmentManager().findFragmentById(R.id.mapView1)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mapa[0] = googleMap;
            }
        });
        // Six markers: start, stop, the arrow, and three event markers.
        Servidor.esperar(() -> mapa[0] != null && mapa[0].getMarkers().size() == 6);
        List<Marker> marcadores = mapa[0].getMarkers();
        Marker seta = null;
        List<String> eventos = new ArrayList<>();
        for (Marker marcador : marcadores) {
            if ("Start Point".equals(marcador.getTitle())) {
                emPonto(-3.71, -38.51, marcador.getPosition());
            } else if ("Stop Point".equals(marcador.getTitle())) {
                emPonto(-3.75, -38.55, marcador.getPosition());
            } else if (marcador.getSnippet().startsWith("Velocidade")) {
                seta = marcador;
            } else {
                eventos.add(marcador.getSnippet().split("\n")[0] + marcador.getSnippet().split("\n")[1]);
            }
        }
        assertTrue(eventos.contains("Evento: Alarm sosVelocidade: 37.0 km/h"));
        assertTrue(eventos.contains("Evento: Ignition ONVelocidade: 18.5 km/h"));
        assertTrue(eventos.contains("Evento: Veículo ParadoDuração: 0hora  2Min"));
        // Five polyline points match device 1's five positions in fix-time order. Point 1 is
        // position 12, at -3.72/-38.52, even though DADOS lists position 15 first.
        assertEquals(5, mapa[0].getPolylines().get(0).getPoints().size());
        emPonto(-3.72, -38.52, mapa[0].getPolylines().get(0).getPoints().get(1));

        // The arrow starts on the first position, and its info window shows the device name with
        // the same snippet.
        emPonto(-3.71, -38.51, seta.getPosition());
        assertTrue(seta.getSnippet().contains("Velocidade: 18.5 km/h"));
        assertEquals("Caminhão 1", ((TextView) mapa[0].getInfoWindow().findViewById(R.id.title)).getText().toString());
        assertEquals(seta.getSnippet(), ((TextView) mapa[0].getInfoWindow().findViewById(R.id.details)).getText().toString());

        // After one second without play, the address is still shown as loading.
        passar(1000);
        assertTrue(seta.getSnippet().contains("Endereço: Carregando..."));
        ToggleButton play = tela.findViewById(R.id.play);
        // Three seconds of play put the arrow on -3.72/-38.52, the coordinates shared by positions
        // 12 and 13. Position 12 has a null address, and the snippet still reads loading.
        play.performClick();
        passar(3000);
        emPonto(-3.72, -38.52, seta.getPosition());
        assertTrue(seta.getSnippet().contains("Endereço: Carregando..."));

        // After the second click, the address resolves to Rua C, 3, which is position 13's
        // address. Five more seconds bring the arrow to the last position, Rua E, 5.
        play.performClick();
        passar(0);
        assertTrue(seta.getSnippet().contains("Endereço: Rua C, 3"));
        passar(5000);
        emPonto(-3.75, -38.55, seta.getPosition());
        assertTrue(seta.getSnippet().contains("Endereço: Rua E, 5"));

        // Two more clicks with the arrow at the end of the trip must leave it on the last
        // position.
        play.performClick();
        play.performClick();
        passar(1000);
        emPonto(-3.75, -38.55, seta.getPosition());
    }

    @Test
    public void pausarEContinuarAntesDoPercursoChegarNaoFazNada() {
        servidor.after(); // sem o servidor, o percurso não chega
        DrawTrip tela = abrir("2026-12-01");
        ToggleButton play = tela.findViewById(R.id.play);
        // With no trip loaded, the two clicks must leave the toggle unchecked and the activity
        // open.
        play.performClick();
        play.performClick();
        passar(1000);
        assertFalse(play.isChecked());
        assertFalse(tela.isFinishing());
    }

    @Test
    public void percursoVazioAvisaEFecha() throws Exception {
        // DADOS has no positions on this day, so DrawTrip must show the No Data toast and finish.
        final DrawTrip tela = abrir("2025-01-01");
        Servidor.esperar(() -> tela.isFinishing());
        assertEquals("No Data...!", ShadowToast.getTextOfLatestToast());
    }
}
