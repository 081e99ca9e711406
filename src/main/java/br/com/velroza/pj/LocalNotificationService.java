/*
 * Runs a background service that keeps a WebSocket open to the tracking server and turns each
 * pushed event into a stored alert and, unless notifications are switched off, a system
 * notification. createWebSocket first fetches the device list into the devices map, then opens the
 * socket. Incoming messages are posted to the handler, where handleNotification parses them and
 * uses the map to title each alert. Closing or failing sockets call reconnectWebSocket, which
 * repeats the whole sequence. onDestroy sets encerrado, so a pending reconnect stops after the
 * device fetch and opens no new socket.
 */
package br.com.velroza.pj;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import br.com.velroza.pj.Model.AlertaModel;
import br.com.velroza.pj.Model.ConfigModel;
import br.com.velroza.pj.Model.Device;
import br.com.velroza.pj.Model.LocalNotification;
import br.com.velroza.pj.Model.Update;
import br.com.velroza.pj.Repository.AlertasRepository;
import br.com.velroza.pj.Repository.ConfigRepository;
import br.com.velroza.pj.util.Tools;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.ws.WebSocket;
import okhttp3.ws.WebSocketCall;
import okhttp3.ws.WebSocketListener;

import okio.Buffer;

import retrofit2.Response;
import retrofit2.Retrofit;

public class LocalNotificationService extends Service {

    /**
     * Device lookup keyed by device id, filled on every socket setup and never cleared, so a
     * repeated id just overwrites the earlier entry.
     */
    private Map<Long, Device> devices = new HashMap<>();
    /**
     * Holds the most recently opened socket call, replaced on each successful setup, so onDestroy
     * cancels only that one.
     */
    private WebSocketCall webSocket;
    /**
     * Created when the service is constructed, on the main thread, so posted work (parsing,
     * notifications, repository writes) runs there rather than on OkHttp's socket thread.
     */
    private Handler handler = new Handler();
    private ObjectMapper objectMapper = new ObjectMapper();
    private NotificationManager notificationManager;

    private AlertasRepository armazenar = new AlertasRepository(this);
    private ConfigModel configuracoes;

    private Tools tools = new Tools();
    /**
     * Set only in onDestroy and read after the device fetch, to stop a reconnect from reopening
     * the socket once the service is gone.
     */
    private boolean encerrado;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        configuracoes = new ConfigRepository(this).GetConfig("configuracoes");
        createWebSocket();
        super.onStartCommand(intent, flags, startId);
        return Service.START_REDELIVER_INTENT;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the socket; its failure callback then finds the service ended and opens no other.
        encerrado = true;
        if (webSocket != null) {
            webSocket.cancel();
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        createWebSocket();
    }


    /**
     * Posts the retry to the handler instead of running it inside the socket callback. There is no
     * delay, so a failing server is retried as soon as each attempt ends.
     */
    private void reconnectWebSocket() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                createWebSocket();
            }
        });
    }

    /**
     * Jackson maps the JSON text to an Update, and each entry of its events list becomes one
     * alert. Every event is saved through SalvarNotificação before the notification setting is
     * checked, so history is kept even with notifications off. A parse error surfaces as
     * IOException to the caller in onMessage.
     */
    private void handleNotification(String data) throws IOException {
        Update update = objectMapper.readValue(data, Update.class);

        Uri som = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        if (update != null && update.events != null) {
            for (LocalNotification notification : update.events) {

                Map<String, Object> attributes = notification.getAttributes();
                long id = notification.getId();
                String type = notification.getType();
                String textoNotificacao = "";
                String title;
                // Unknown event types are shown with their raw type name
                String alert = type;

                // Only the formatted server time is stored with the alert; the notification itself
                // shows no time of its own.
                String serverTime = notification.getServerTime();
                String formatTime = tools.FormataData(serverTime);

                // Test events get fixed resource texts and no device title, and their extra text
                // stays empty.
                if (type.equals("test")) {
                    title = getString(R.string.handle_not_name);
                    alert = getString(R.string.handle_not_test);
                } else {
                    // A device added after the list was fetched is named by its id.
                    Device device = devices.get(notification.getDeviceId());
                    title = device != null ? device.getName() : String.valueOf(notification.getDeviceId());

                    // Only alarms carry extra text, taken from the "alarm" attribute; a missing
                    // attribute becomes the text "null" through String.valueOf.
                    if (type.equals("alarm")) {
                        textoNotificacao = String.valueOf(attributes.get("alarm"));
                    } else {
                        textoNotificacao = "";
                    }

                    if (type.equals("commandResult")) {
                        // The command result attribute is appended right after the resource text;
                        // a missing result appends "null".
                        alert = getString(R.string.handle_not_commandresult) + attributes.get("result");
                    }else if (type.equals("textMessage")) {
                        alert = getString(R.string.handle_not_textmessage);
                    }else if (type.equals("geofenceEnter")) {
                        alert = getString(R.string.handle_not_geofenceenter);
                    }else if (type.equals("deviceMoving")) {
                        alert = getString(R.string.handle_not_devicemoving);
                    }else if (type.equals("ignitionOn")) {
                        alert = getString(R.string.handle_not_ignitionon);
                    }else if (type.equals("geofenceExit")) {
                        alert = getString(R.string.handle_not_geofenceexit);
                    }else if (type.equals("deviceOffline")) {
                        alert = getString(R.string.handle_not_deviceoffline);
                    }else if (type.equals("deviceOnline")) {
                        alert = getString(R.string.handle_not_deviceonline);
                    }else if (type.equals("ignitionOff")) {
                        alert = getString(R.string.handle_not_ignitionoff);
                    }else if (type.equals("deviceUnknown")) {
                        alert = getString(R.string.handle_not_deviceunknown);
                    }else if (type.equals("deviceOverspeed")) {
                        alert = getString(R.string.handle_not_deviceoverspeed);
                    }else if (type.equals("deviceStopped")) {
                        alert = getString(R.string.handle_not_devicestopped);
                    }else if (type.equals("alarm")) {
                        alert = getString(R.string.handle_not_alarm);
                    }else if (type.equals("deviceFuelDrop")) {
                        alert = getString(R.string.handle_not_devicefueldrop);
                    }else if (type.equals("maintenance")) {
                        alert = getString(R.string.handle_not_maintenance);
                    }
                }
                // The stored text is alert plus a space plus the extra text, e.g. "<alarm text>
                // sos" for an alarm with attribute "sos", or the alert with a trailing space for
                // other types.
                SalvarNotificação(formatTime, title, alert+" "+ textoNotificacao);
                // Read again for every event, so switching notifications off in the app takes
                // effect without restarting the service.
                configuracoes = new ConfigRepository(this).GetConfig("configuracoes");
                if(!configuracoes.getRa_informacao().equals("notificacao_off")) {
                    // From Android O notifications need a channel. A single channel id "Default"
                    // is used, and each notification's title is passed as its display name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel notificationChannel = new NotificationChannel("Default", title, NotificationManager.IMPORTANCE_HIGH);
                        Notification.Builder notificationBuilder = new Notification.Builder(this, "Default")
                                .setSmallIcon(R.drawable.ic_notify_small)
                                .setContentTitle(title)
                                .setStyle(new Notification.BigTextStyle().bigText(alert+" "+ textoNotificacao))
                                .setContentText(alert+" "+ textoNotificacao);

                        Intent notificationIntent = new Intent(this, MainActivity.class);
                        // The channel path sets no vibration on the builder, so the phone is
                        // vibrated directly for 200 ms instead.
                        VibrarOCelular();
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                        stackBuilder.addParentStack(MainActivity.class);
                        stackBuilder.addNextIntent(notificationIntent);
                        // Tapping opens MainActivity with its declared parent stack. Request code
                        // 0 is shared by every notification, so all of them reuse one
                        // PendingIntent updated in place.
                        notificationBuilder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
                        NotificationManager notMan = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        notMan.createNotificationChannel(notificationChannel);
                        // The long event id is cast to int, so events sharing the same low 32 bits
                        // replace each other's notification.
                        notMan.notify((int) id, notificationBuilder.build());
                        // The same notification also puts the service in the foreground, which
                        // lowers the chance that the system stops it.
                        startForeground((int) id, notificationBuilder.build());
                    } else {
                        // Before Android O the compat builder sets sound and vibration per
                        // notification; the pattern waits 1000 ms, then vibrates for 1000 ms.
                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "Default")
                                .setSmallIcon(R.drawable.ic_notify_small)
                                .setContentTitle(title)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(alert+" "+ textoNotificacao))
                                .setSound(som)
                                .setContentText(alert+" "+ textoNotificacao)
                                .setVibrate(new long[]{1000, 1000});

                        Intent notificationIntent = new Intent(this, MainActivity.class);
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                        stackBuilder.addParentStack(MainActivity.class);
                        stackBuilder.addNextIntent(notificationIntent);
                        notificationBuilder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

                        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        notificationManager.notify((int) id, notificationBuilder.build());
                    }
                }
            }
        }
    }

    /**
     * Gets the HTTP client, Retrofit instance and API from MainApplication asynchronously, fetches
     * the devices, then opens the socket. Fetching first means event titles can use device names
     * from the moment events arrive.
     */
    private void createWebSocket() {
        ((MainApplication) getApplication()).getServiceAsync(new MainApplication.GetServiceCallback() {
            @Override
            public void onServiceReady(final OkHttpClient client, final Retrofit retrofit, WebService service) {
                service.getDevices().enqueue(new WebServiceCallback<List<Device>>(getApplicationContext()) {
                    @Override
                    public void onSuccess(Response<List<Device>> response) {
                        for (Device device : response.body()) {
                            if (device != null) {
                                devices.put(device.getId(), device);
                            }
                        }
                        // Checked after the map is filled and before the socket is created, so a
                        // service destroyed during the fetch opens nothing.
                        if (encerrado) {
                            return;
                        }
                        // The socket URL is the Retrofit base URL with "api/socket" appended;
                        // Retrofit base URLs end in '/', so the path joins cleanly.
                        Request request = new Request.Builder().url(retrofit.baseUrl().url().toString() + "api/socket").build();
                        webSocket = WebSocketCall.create(client, request);
                        webSocket.enqueue(new WebSocketListener() {
                            @Override
                            public void onOpen(WebSocket webSocket, okhttp3.Response response) {
                            }
                            @Override
                            public void onFailure(IOException e, okhttp3.Response Response) {
                                // Both failure and close lead to a full setup again, including a
                                // new device fetch.
                                reconnectWebSocket();
                            }
                            @Override
                            public void onMessage(ResponseBody message) throws IOException {
                                if (!message.equals(null)) {
                                    // The body is read into a String on the socket thread so the
                                    // posted task holds only plain text.
                                    final String data = message.string();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                handleNotification(data);
                                            } catch (IOException e) {
                                                // An unparseable message is logged and dropped, and
                                                // the socket stays open.
                                                Log.e("app", "Notificação ilegível", e);
                                            }
                                        }
                                    });
                                }
                            }
                            @Override
                            public void onPong(Buffer payload) {
                            }
                            @Override
                            public void onClose(int code, String reason) {
                                reconnectWebSocket();
                            }
                        });
                    }
                });
            }
            @Override
            public boolean onFailure() {
                // No socket is opened when the service cannot be obtained, and no retry is
                // scheduled here.
                return false;
            }
        });
    }

    /**
     * Stores one alert row with the device title, the combined alert text and the formatted time
     * through the repository built with this service.
     */
    private void SalvarNotificação(String hora, String nomeDevice, String Alerta) {
        AlertaModel alertaModel = new AlertaModel();
        alertaModel.setRa_device_name(nomeDevice);
        alertaModel.setRa_alerta(Alerta);
        alertaModel.setRa_datahora(hora);
        armazenar.Salvar(alertaModel);
    }

    /**
     * Vibrates once for 200 ms, using VibrationEffect on Android O and later and the older
     * millisecond overload below it.
     */
    private void VibrarOCelular(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        ((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
    } else {
        ((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(200);
    }
    }

}
