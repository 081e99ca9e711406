/*
 * A JUnit rule. Before each test it writes DADOS to a temp file, starts a ServidorRastreamento on
 * port 8082 over that file, and stores the credentials in the default shared preferences; after
 * the test it stops the server. An overridden openWebSocket records every socket the app opens, so
 * tests can count connections and see when one closes. esperar is the shared wait loop: it polls a
 * condition while draining the main looper, which lets replies from other threads reach
 * main-thread code.
 */
package br.com.velroza.pj;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import fi.iki.elonen.NanoWSD;

import servidor.ServidorRastreamento;

/**
 * Sobe o servidor de stubs/ na porta de url_plataforma, com os dados abaixo, e salva as credenciais
 * que LoginFragment salvaria, para as telas que vêm depois do login.
 */
class Servidor extends ExternalResource {

    static final String EMAIL = "ana@exemplo.com";
    static final String SENHA = "segredo";

    /**
     * endereco and atributos are spliced in raw, so callers pass an already quoted string or null,
     * and a JSON object. Doubles go through %s and print as Double.toString gives them, so 15
     * becomes 15.0. hora fills only the clock part of fixTime.
     */
    private static String posicao(int id, int device, String hora, double lat, double lng, double velocidade,
                                  double curso, String endereco, String atributos) {
        return String.format(java.util.Locale.US, "{\"id\":%d,\"deviceId\":%d,\"protocol\":\"gt06\",\"fixTime\":"
                + "\"2026-12-01T%s.000Z\",\"latitude\":%s,\"longitude\":%s,\"speed\":%s,\"course\":%s,"
                + "\"address\":%s,\"attributes\":%s}", id, device, hora, lat, lng, velocidade, curso, endereco, atributos);
    }

    /**
     * Every event shares the same serverTime. positionId links the event to a position, and
     * atributos is spliced in raw.
     */
    private static String evento(int id, int device, int posicao, String tipo, String atributos) {
        return "{\"id\":" + id + ",\"deviceId\":" + device + ",\"positionId\":" + posicao + ",\"type\":\"" + tipo
                + "\",\"serverTime\":\"2026-12-01T10:04:00.000Z\",\"attributes\":" + atributos + "}";
    }

    /**
     * Device 1 has five positions, listed out of time order with 15 first; position 12 has a null
     * address. Device 2 has one position. Events 103 to 105 point at position 15, and 105 names
     * device 3, which has no entry in devices.
     */
    static final String DADOS = "{\"users\":[{\"id\":1,\"email\":\"" + EMAIL + "\",\"password\":\"" + SENHA + "\"}],"
            + "\"devices\":["
            + "{\"id\":1,\"name\":\"Caminhão 1\",\"uniqueId\":\"860001\",\"status\":\"online\",\"category\":\"truck\","
            + "\"model\":\"GT06\",\"phone\":\"+5585999990001\",\"lastUpdate\":\"2026-12-01T14:05:09.000Z\",\"positionId\":13,\"disabled\":false},"
            + "{\"id\":2,\"name\":\"Moto 2\",\"uniqueId\":\"860002\",\"status\":\"offline\",\"category\":\"motorcycle\","
            + "\"model\":\"TK103\",\"phone\":\"+5585999990002\",\"lastUpdate\":\"2026-12-01T09:00:00.000Z\",\"positionId\":21}],"
            + "\"positions\":["
            + posicao(15, 1, "10:05:00", -3.75, -38.55, 15, 270, "\"Rua E, 5\"", "{}") + ","
            + posicao(11, 1, "10:00:00", -3.71, -38.51, 10, 90, "\"Rua A, 1\"", "{\"ignition\":true}") + ","
            + posicao(12, 1, "10:01:00", -3.72, -38.52, 0, 90, "null", "{}") + ","
            + posicao(13, 1, "10:03:00", -3.72, -38.52, 0, 120, "\"Rua C, 3\"",
                    "{\"ignition\":true,\"charge\":true,\"battery\":6,\"sat\":9}") + ","
            + posicao(14, 1, "10:04:00", -3.74, -38.54, 20, 180, "\"Rua D, 4\"", "{\"alarm\":\"sos\"}") + ","
            + posicao(21, 2, "09:00:00", -3.80, -38.60, 0, 350, "\"Praça B\"", "{}") + "],"
            + "\"events\":["
            + evento(101, 1, 14, "alarm", "{\"alarm\":\"sos\"}") + ","
            + evento(102, 1, 11, "ignitionOn", "{}") + ","
            + evento(103, 1, 15, "deviceOverspeed", "{}") + ","
            + evento(104, 1, 15, "commandResult", "{\"result\":\"OK reboot\"}") + ","
            + evento(105, 3, 15, "ignitionOn", "{}") + "]}";

    private ServidorRastreamento servidor;
    /** Os sockets que o app abriu, na ordem. */
    final List<NanoWSD.WebSocket> sockets = new CopyOnWriteArrayList<>();

    @Override
    protected void before() throws Exception {
        // The server is built from a file, so the data goes through a temp file.
        File arquivo = File.createTempFile("dados", ".json");
        Files.write(arquivo.toPath(), DADOS.getBytes("UTF-8"));
        // The anonymous subclass adds each socket right after the parent creates it, so the list
        // keeps handshake order.
        servidor = new ServidorRastreamento(8082, arquivo) {
            @Override
            protected WebSocket openWebSocket(IHTTPSession handshake) {
                WebSocket socket = super.openWebSocket(handshake);
                sockets.add(socket);
                return socket;
            }
        };
        // In NanoHTTPD's start(timeout, daemon), 0 means no socket read timeout, and true runs the
        // server threads as daemons.
        servidor.start(0, true);
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so
        // screens created later in the test read the credentials.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("email", EMAIL).putString("password", SENHA).apply();
    }

    @Override
    protected void after() {
        servidor.stop();
    }

    /** Roda a fila da thread principal até a condição valer (10 s no máximo). */
    static void esperar(BooleanSupplier condicao) throws InterruptedException {
        // The deadline is only checked while the condition is false, so a condition that holds on
        // the last poll still passes.
        long limite = System.currentTimeMillis() + 10000;
        while (!condicao.getAsBoolean()) {
            assertTrue("tempo esgotado", System.currentTimeMillis() < limite);
            // The sleep gives server and app threads time to work. idle then runs every task
            // queued on the main looper, such as callbacks those threads posted.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
