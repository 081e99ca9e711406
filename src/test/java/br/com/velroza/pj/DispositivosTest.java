package br.com.velroza.pj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A lista de dispositivos (MainActivity) e os detalhes de um (DevicesInfoActivity). */
@RunWith(RobolectricTestRunner.class)
public class DispositivosTest {

    @Rule
    public final Servidor servidor = new Servidor();


    private String texto(View tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    @Test
    public void listaOsDispositivosEAbreOsDetalhesEOPercurso() throws Exception {
        MainActivity tela = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView lista = tela.findViewById(R.id.listaDevices);
        Servidor.esperar(() -> lista.getAdapter() != null);
        assertEquals(2, lista.getAdapter().getCount());
        View linha = lista.getAdapter().getView(1, null, lista);
        assertEquals("Moto 2", texto(linha, R.id.textDeviceName));
        assertEquals("860002", texto(linha, R.id.textUltimaAtualizacao));

        lista.performItemClick(linha, 1, 1);
        Intent detalhes = shadowOf(tela).getNextStartedActivity();
        assertEquals(DevicesInfoActivity.class.getName(), detalhes.getComponent().getClassName());
        assertEquals("2", detalhes.getStringExtra("deviceName"));

        lista.getOnItemLongClickListener().onItemLongClick(lista, linha, 0, 0);
        Intent percurso = shadowOf(tela).getNextStartedActivity();
        assertEquals(DrawTrip.class.getName(), percurso.getComponent().getClassName());
        assertEquals("1", percurso.getStringExtra("device_Id"));
        assertEquals("Caminhão 1", percurso.getStringExtra("nome"));
        long inicio = java.time.Instant.parse(percurso.getStringExtra("startTimeMap")).toEpochMilli();
        long fim = java.time.Instant.parse(percurso.getStringExtra("endTimeMap")).toEpochMilli();
        assertEquals(24 * 3600 * 1000, fim - inicio);

        assertTrue(shadowOf(tela).clickMenuItem(0));
        assertEquals(ConfiguracoesActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
    }

    private DevicesInfoActivity detalhes(String id) throws Exception {
        Intent intent = new Intent().putExtra("deviceName", id);
        final DevicesInfoActivity tela = Robolectric.buildActivity(DevicesInfoActivity.class, intent).setup().get();
        Servidor.esperar(() -> texto(tela.getWindow().getDecorView(), R.id.txtAddress).length() > 0);
        shadowOf(tela).clickMenuItem(android.R.id.home);
        return tela;
    }

    @Test
    public void mostraODispositivoESuaPosicao() throws Exception {
        View tela = detalhes("1").getWindow().getDecorView();
        assertEquals("Caminhão 1", texto(tela, R.id.deviceName));
        assertEquals("GT06", texto(tela, R.id.txtDeviceModel));
        assertEquals("online", texto(tela, R.id.txtDeviceStatus));
        assertEquals("+5585999990001", texto(tela, R.id.txtSimNumber));
        assertTrue(texto(tela, R.id.txtLastUpdate).startsWith("01-12-2026 "));
        assertEquals("ON", texto(tela, R.id.txtIgnition));
        assertEquals("Charging,  Full", texto(tela, R.id.chargeStatus));
        assertEquals("9", texto(tela, R.id.satStatus));
        assertEquals(String.format("%.5f", -3.72), texto(tela, R.id.txtLat));
        assertEquals(String.format("%.5f", -38.52), texto(tela, R.id.txtLng));
        assertEquals("SE", texto(tela, R.id.txtDirection));
        assertEquals("Rua C, 3", texto(tela, R.id.txtAddress));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.batteryLevel).getVisibility());
    }

    @Test
    public void escondeAsLinhasSemDados() throws Exception {
        View tela = detalhes("2").getWindow().getDecorView();
        assertEquals("Moto 2", texto(tela, R.id.deviceName));
        assertEquals("Não conectado", texto(tela, R.id.txtIgnition));
        assertEquals("N", texto(tela, R.id.txtDirection));
        assertEquals(View.GONE, tela.findViewById(R.id.batteryLevel).getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.satLevel).getVisibility());
    }
}
