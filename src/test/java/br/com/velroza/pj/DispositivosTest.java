/*
 * Robolectric tests of the device list and detail screens against the Servidor rule. Per these
 * assertions, it serves "Caminhão 1" with id 1 and "Moto 2" with id 2. Each test opens a screen
 * and polls with Servidor.esperar until the asynchronous load has filled the view. It then checks
 * texts, started intents and visibility. The last test records the threads alive beforehand,
 * destroys the detail screen, and then waits until no new "Timer-" thread remains, which is how it
 * detects that the periodic refresh stopped.
 */
package br.com.velroza.pj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A lista de dispositivos (MainActivity) e os detalhes de um (DevicesInfoActivity). */
@RunWith(RobolectricTestRunner.class)
public class DispositivosTest {

    /**
     * JUnit applies a fresh rule instance around each test method.
     */
    @Rule
    public final Servidor servidor = new Servidor();


    private String texto(View tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    @Test
    public void listaOsDispositivosEAbreOsDetalhesEOPercurso() throws Exception {
        MainActivity tela = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView lista = tela.findViewById(R.id.listaDevices);
        // MainActivity sets the adapter only in onSuccess, so a non-null adapter means the device
        // list has arrived.
        Servidor.esperar(() -> lista.getAdapter() != null);
        assertEquals(2, lista.getAdapter().getCount());
        // Builds row 1 straight from the adapter without a layout pass, giving the second device.
        View linha = lista.getAdapter().getView(1, null, lista);
        assertEquals("Moto 2", texto(linha, R.id.textDeviceName));
        assertEquals("860002", texto(linha, R.id.textUltimaAtualizacao));

        // performItemClick with position 1 reaches the click listener, which reads devices.get(1),
        // so the extra is "2".
        lista.performItemClick(linha, 1, 1);
        Intent detalhes = shadowOf(tela).getNextStartedActivity();
        assertEquals(DevicesInfoActivity.class.getName(), detalhes.getComponent().getClassName());
        assertEquals("2", detalhes.getStringExtra("deviceName"));

        // The long-press listener is called directly with position 0, so the trip intent is for
        // the first device.
        lista.getOnItemLongClickListener().onItemLongClick(lista, linha, 0, 0);
        Intent percurso = shadowOf(tela).getNextStartedActivity();
        assertEquals(DrawTrip.class.getName(), percurso.getComponent().getClassName());
        assertEquals("1", percurso.getStringExtra("device_Id"));
        assertEquals("Caminhão 1", percurso.getStringExtra("nome"));
        // Instant.parse accepts the literal Z suffix that MainActivity writes, reading both ends
        // as UTC. Their difference must be exactly 86,400,000 ms.
        long inicio = java.time.Instant.parse(percurso.getStringExtra("startTimeMap")).toEpochMilli();
        long fim = java.time.Instant.parse(percurso.getStringExtra("endTimeMap")).toEpochMilli();
        assertEquals(24 * 3600 * 1000, fim - inicio);

        // clickMenuItem sends an item with id 0, and MainActivity opens the settings for any item.
        assertTrue(shadowOf(tela).clickMenuItem(0));
        assertEquals(ConfiguracoesActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens the details with the id in the deviceName extra, as MainActivity does. It waits until
     * the address text is non-empty, which is the sign used here that the position has been shown.
     */
    private ActivityController<DevicesInfoActivity> detalhes(String id) throws Exception {
        Intent intent = new Intent().putExtra("deviceName", id);
        final ActivityController<DevicesInfoActivity> tela = Robolectric.buildActivity(DevicesInfoActivity.class, intent).setup();
        Servidor.esperar(() -> texto(tela.get().getWindow().getDecorView(), R.id.txtAddress).length() > 0);
        return tela;
    }

    @Test
    public void mostraODispositivoESuaPosicao() throws Exception {
        DevicesInfoActivity detalhes = detalhes("1").get();
        shadowOf(detalhes).clickMenuItem(android.R.id.home);
        View tela = detalhes.getWindow().getDecorView();
        assertEquals("Caminhão 1", texto(tela, R.id.deviceName));
        assertEquals("GT06", texto(tela, R.id.txtDeviceModel));
        assertEquals("online", texto(tela, R.id.txtDeviceStatus));
        assertEquals("+5585999990001", texto(tela, R.id.txtSimNumber));
        // Only the date part is compared. The time after it is not checked.
        assertTrue(texto(tela, R.id.txtLastUpdate).startsWith("01-12-2026 "));
        assertEquals("ON", texto(tela, R.id.txtIgnition));
        assertEquals("Charging,  Full", texto(tela, R.id.chargeStatus));
        assertEquals("9", texto(tela, R.id.satStatus));
        // Expected values are formatted with String.format in the default locale to five decimals,
        // e.g. -3.72 gives "-3.72000" where the separator is a dot.
        assertEquals(String.format("%.5f", -3.72), texto(tela, R.id.txtLat));
        assertEquals(String.format("%.5f", -38.52), texto(tela, R.id.txtLng));
        assertEquals("SE", texto(tela, R.id.txtDirection));
        assertEquals("Rua C, 3", texto(tela, R.id.txtAddress));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.batteryLevel).getVisibility());
    }

    @Test
    public void escondeAsLinhasSemDadosEParaDeAtualizarAoSair() throws Exception {
        // Snapshot of the live threads, so that later only Timer threads started during this test
        // are looked for.
        final Set<Thread> antes = Thread.getAllStackTraces().keySet();
        ActivityController<DevicesInfoActivity> detalhes = detalhes("2");
        View tela = detalhes.get().getWindow().getDecorView();
        assertEquals("Moto 2", texto(tela, R.id.deviceName));
        // For the second device the screen shows fallback texts and hides the battery and
        // satellite rows.
        assertEquals("Não conectado", texto(tela, R.id.txtIgnition));
        assertEquals("N", texto(tela, R.id.txtDirection));
        assertEquals(View.GONE, tela.findViewById(R.id.batteryLevel).getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.satLevel).getVisibility());

        // A back press is followed by the full pause, stop and destroy cycle. After that, esperar
        // polls until every new java.util.Timer thread, named "Timer-" plus a number, has ended.
        detalhes.get().onBackPressed();
        detalhes.pause().stop().destroy();
        Servidor.esperar(() -> {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().startsWith("Timer-") && !antes.contains(thread)) {
                    return false;
                }
            }
            return true;
        });
    }
}
