// Stand-in for the vehicle-tracking server that the app is a client of (outside code that can't be
// had here). It serves, on one port, the paths the app calls: the session (POST api/session, a
// cookie for a matching e-mail and password), api/devices, api/positions, the route, events and
// stops reports, and the socket api/socket, which sends each event of its data once as
// {"events":[...]}. Its users, devices, positions and events are read from the JSON file named on
// the command line; the port is 8082 unless the system property "porta" says otherwise.
package servidor;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import fi.iki.elonen.NanoWSD;

import java.io.File;
import java.io.IOException;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every request except the login POST must carry a JSESSIONID cookie from a login made since
 * start, and those sessions live only in memory. A login answers with the matching user minus its
 * password. Filters compare the first value of each query parameter as text. Stops are runs of
 * consecutive zero-speed positions in the time-sorted route, and each lasts from its first to its
 * last fixTime. The events flag is shared by all sockets, so only the first connection gets them,
 * unless that send failed.
 */
public class ServidorRastreamento extends NanoWSD {

    private final ObjectMapper json = new ObjectMapper();
    private final JsonNode dados;
    private final Set<String> sessoes = ConcurrentHashMap.newKeySet();
    private final AtomicBoolean eventosEnviados = new AtomicBoolean();

    public ServidorRastreamento(int porta, File arquivo) throws IOException {
        super("localhost", porta);
        dados = json.readTree(arquivo);
    }

    public static void main(String[] args) throws IOException {
        new ServidorRastreamento(Integer.getInteger("porta", 8082), new File(args[0])).start(0, false);
    }

    @Override
    public Response serve(IHTTPSession session) {
        if (session.getUri().equals("/api/session") && session.getMethod() == Method.POST) {
            return abrirSessao(session);
        }
        if (!sessoes.contains(String.valueOf(session.getCookies().read("JSESSIONID")))) {
            return newFixedLengthResponse(Response.Status.UNAUTHORIZED, "text/plain", "Sem sessão");
        }
        return super.serve(session);
    }

    private Response abrirSessao(IHTTPSession session) {
        try {
            session.parseBody(new HashMap<String, String>());
        } catch (IOException | ResponseException e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", e.getMessage());
        }
        String email = parametro(session.getParameters(), "email");
        String senha = parametro(session.getParameters(), "password");
        for (JsonNode usuario : dados.path("users")) {
            if (usuario.path("email").asText().equals(email) && usuario.path("password").asText().equals(senha)) {
                String id = UUID.randomUUID().toString();
                sessoes.add(id);
                ObjectNode resposta = usuario.deepCopy();
                resposta.remove("password");
                Response response = json(resposta);
                response.addHeader("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
                return response;
            }
        }
        return newFixedLengthResponse(Response.Status.UNAUTHORIZED, "text/plain", "Usuário ou senha inválidos");
    }

    @Override
    protected Response serveHttp(IHTTPSession session) {
        Map<String, List<String>> p = session.getParameters();
        switch (session.getUri()) {
            case "/api/devices":
                return json(dados.path("devices"));
            case "/api/positions":
                ArrayNode posicoes = json.createArrayNode();
                for (JsonNode posicao : dados.path("positions")) {
                    if (confere(posicao, "deviceId", p) && confere(posicao, "id", p)) {
                        posicoes.add(posicao);
                    }
                }
                return json(posicoes);
            case "/api/reports/route":
                return json(json.valueToTree(percurso(p)));
            case "/api/reports/events":
                ArrayNode eventos = json.createArrayNode();
                for (JsonNode evento : dados.path("events")) {
                    if (p.getOrDefault("deviceId", Collections.<String>emptyList()).contains(evento.path("deviceId").asText())
                            && noPeriodo(evento.path("serverTime").asText(), p)) {
                        eventos.add(evento);
                    }
                }
                return json(eventos);
            case "/api/reports/stops":
                return json(paradas(percurso(p)));
            default:
                return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Não encontrado");
        }
    }

    /** As posições do dispositivo com fixTime entre from e to, em ordem de tempo. */
    private List<JsonNode> percurso(Map<String, List<String>> p) {
        List<JsonNode> percurso = new ArrayList<>();
        for (JsonNode posicao : dados.path("positions")) {
            if (confere(posicao, "deviceId", p) && noPeriodo(posicao.path("fixTime").asText(), p)) {
                percurso.add(posicao);
            }
        }
        percurso.sort((a, b) -> instante(a.path("fixTime").asText()).compareTo(instante(b.path("fixTime").asText())));
        return percurso;
    }

    /** Cada sequência de posições seguidas com velocidade 0 é uma parada. */
    private ArrayNode paradas(List<JsonNode> percurso) {
        ArrayNode paradas = json.createArrayNode();
        JsonNode inicio = null;
        for (int i = 0; i <= percurso.size(); i++) {
            boolean parado = i < percurso.size() && percurso.get(i).path("speed").asDouble() == 0;
            if (parado && inicio == null) {
                inicio = percurso.get(i);
            } else if (!parado && inicio != null) {
                JsonNode fim = percurso.get(i - 1);
                ObjectNode parada = paradas.addObject();
                parada.set("deviceId", inicio.path("deviceId"));
                parada.set("positionId", inicio.path("id"));
                parada.put("duration", instante(fim.path("fixTime").asText()).toEpochMilli()
                        - instante(inicio.path("fixTime").asText()).toEpochMilli());
                inicio = null;
            }
        }
        return paradas;
    }

    @Override
    protected WebSocket openWebSocket(IHTTPSession handshake) {
        return new WebSocket(handshake) {
            @Override
            protected void onOpen() {
                if (!eventosEnviados.getAndSet(true)) {
                    try {
                        send(json.writeValueAsString(json.createObjectNode().set("events", dados.path("events"))));
                    } catch (IOException e) {
                        eventosEnviados.set(false);
                    }
                }
            }

            @Override
            protected void onClose(WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
            }

            @Override
            protected void onMessage(WebSocketFrame message) {
            }

            @Override
            protected void onPong(WebSocketFrame pong) {
            }

            @Override
            protected void onException(IOException exception) {
            }
        };
    }

    private boolean confere(JsonNode item, String campo, Map<String, List<String>> p) {
        String valor = parametro(p, campo);
        return valor == null || item.path(campo).asText().equals(valor);
    }

    private boolean noPeriodo(String tempo, Map<String, List<String>> p) {
        Instant instante = instante(tempo);
        return !instante.isBefore(instante(parametro(p, "from"))) && !instante.isAfter(instante(parametro(p, "to")));
    }

    private static Instant instante(String tempo) {
        return OffsetDateTime.parse(tempo).toInstant();
    }

    private static String parametro(Map<String, List<String>> p, String nome) {
        List<String> valores = p.get(nome);
        return valores == null || valores.isEmpty() ? null : valores.get(0);
    }

    private Response json(JsonNode corpo) {
        try {
            return newFixedLengthResponse(Response.Status.OK, "application/json", json.writeValueAsString(corpo));
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", e.getMessage());
        }
    }
}
