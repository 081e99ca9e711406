/*
 * Checks two paths under Robolectric. First, BootReceiver, given connectivity broadcasts, must
 * rebroadcast a status extra and start LocalNotificationService. Second, the service, started
 * directly, must read events from the Servidor rule's socket, store each one as a row of the
 * alertas table in pj.db, and post a notification unless the settings turn notifications off.
 * Tests wait on the database file rather than on the service, so the assertions run once all five
 * rows exist. The first service test also checks that destroying the service closes its socket and
 * that no second socket appears.
 */
package br.com.velroza.pj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import br.com.velroza.pj.Model.ConfigModel;
import br.com.velroza.pj.Repository.ConfigRepository;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** O aviso de conexão (BootReceiver) e as notificações ao vivo (LocalNotificationService). */
@RunWith(RobolectricTestRunner.class)
public class NotificacoesTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own server start and
     * stop and freshly stored credentials.
     */
    @Rule
    public final Servidor servidor = new Servidor();
    private final Application app = RuntimeEnvironment.getApplication();


    /**
     * Runs BootReceiver synchronously and reads only the first broadcast recorded on the
     * application, then clears the list. Without the clear, the second call would read the first
     * call's broadcast at index 0 again. getNextStartedService removes the entry it returns, so
     * each call checks its own service start.
     */
    private void receber(Intent intent, String status) {
        new BootReceiver().onReceive(app, intent);
        assertEquals(status, shadowOf(app).getBroadcastIntents().get(0).getStringExtra("status"));
        assertEquals(LocalNotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        shadowOf(app).clearBroadcastIntents();
    }

    @Test
    public void avisaAConexaoEIniciaOServico() {
        // A connected Wi-Fi NetworkInfo in EXTRA_NETWORK_INFO must map to "connected". The second
        // intent carries only EXTRA_NO_CONNECTIVITY=true and must map to "disconnected".
        NetworkInfo conectada = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        receber(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, conectada), "connected");
        receber(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true), "disconnected");
    }

    /**
     * Opens pj.db read-only straight from disk, without the app's repositories, and flattens each
     * alertas row to name|alert|datetime in id_alerta order, so list indexes follow insertion
     * order.
     */
    private List<String> historico() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("pj.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT ra_device_name, ra_alerta, ra_datahora FROM alertas ORDER BY id_alerta", null);
        List<String> linhas = new ArrayList<>();
        while (cursor.moveToNext()) {
            linhas.add(cursor.getString(0) + "|" + cursor.getString(1) + "|" + cursor.getString(2));
        }
        cursor.close();
        db.close();
        return linhas;
    }

    private ServiceController<LocalNotificationService> servico;

    private List<String> receberEventos() throws Exception {
        // create and startCommand(0, 1) run onCreate and onStartCommand. The controller is kept in
        // the field so a test can destroy the service later.
        servico = Robolectric.buildService(LocalNotificationService.class).create().startCommand(0, 1);
        // The exists check comes first because opening a missing file read-only would throw. Each
        // poll also drains the main looper. Five rows match the five events in Servidor.DADOS.
        Servidor.esperar(() -> app.getDatabasePath("pj.db").exists() && historico().size() == 5);
        return historico();
    }

    @Test
    public void guardaCadaEventoDoSocketENotifica() throws Exception {
        List<String> historico = receberEventos();
        // The expected text is the events' shared serverTime formatted in the JVM's default time
        // zone, so the assertion holds in whatever zone the test runs.
        String hora = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(java.util.Date.from(java.time.Instant.parse("2026-12-01T10:04:00Z")));
        assertEquals("Caminhão 1|Alarme sos|" + hora, historico.get(0));
        assertEquals("Caminhão 1|Ignição ligada |" + hora, historico.get(1));
        assertEquals("Caminhão 1|Excesso de velocidade |" + hora, historico.get(2));
        assertEquals("Caminhão 1|Resultado do comando: OK reboot |" + hora, historico.get(3));
        // Event 105 names device 3, which the server's device list lacks, and its row stores the
        // bare id "3" in place of a name.
        assertEquals("3|Ignição ligada |" + hora, historico.get(4));
        NotificationManager notificacoes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(5, shadowOf(notificacoes).getAllNotifications().size());
        // Notification id 101 is the alarm event's id, and its body is read from the android.text
        // extra.
        assertEquals("Alarme sos", shadowOf(notificacoes).getNotification(101).extras.getString("android.text"));

        // Destroying the service must close the first socket on the server side. Because sockets
        // records every handshake, a reconnection would make the list grow.
        servico.destroy();
        Servidor.esperar(() -> !servidor.sockets.get(0).isOpen());
        // Meio segundo para uma reconexão aparecer, se o serviço ainda abrisse outro socket.
        final long fim = System.currentTimeMillis() + 500;
        // Here esperar serves as a timed pause: the condition turns true only after fim, and the
        // main looper keeps running meanwhile.
        Servidor.esperar(() -> System.currentTimeMillis() > fim);
        assertEquals(1, servidor.sockets.size());
    }

    @Test
    public void semNotificacaoQuandoDesligadas() throws Exception {
        // Stores notificacao_off in the ra_informacao of the configuracoes row before the service
        // is built.
        ConfigRepository repositorio = new ConfigRepository(app);
        ConfigModel configuracoes = repositorio.GetConfig("configuracoes");
        configuracoes.setRa_informacao("notificacao_off");
        repositorio.Atualizar(configuracoes);
        // Events are still stored, five rows as usual, yet no notification may be posted.
        assertEquals(5, receberEventos().size());
        NotificationManager notificacoes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notificacoes).getAllNotifications().size());
    }
}
