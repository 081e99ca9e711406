/*
 * Builds one logged-in HTTP stack lazily and hands it to every caller of getServiceAsync. The
 * first caller that finds service null triggers initService, which builds a client with an
 * in-memory cookie jar and a Retrofit on the saved url, then posts the saved email and password to
 * api/session. Later callers just wait in callbacks. On a successful reply the three fields are
 * published under the callbacks lock and every waiter gets onServiceReady. On an HTTP error or
 * network failure every waiter gets onFailure and service stays null, so the next call starts a
 * new login.
 */
package br.com.velroza.pj;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Abre uma sessão no servidor (o "url", o "email" e a "password" das preferências) e entrega o
 * cliente, o Retrofit e o WebService a quem pedir, na thread principal; os pedidos seguintes usam
 * a mesma sessão.
 */
public class MainApplication extends Application {

    /**
     * Each request gets exactly one of these two calls, once. The boolean from onFailure is
     * ignored here.
     */
    public interface GetServiceCallback {
        void onServiceReady(OkHttpClient client, Retrofit retrofit, WebService service);
        boolean onFailure();
    }

    private OkHttpClient client;
    private Retrofit retrofit;
    private WebService service;
    /**
     * Holds the pending callers and also serves as the lock for client, retrofit and service. A
     * size of 1 right after adding means no login was in flight.
     */
    private final List<GetServiceCallback> callbacks = new ArrayList<>();

    public void getServiceAsync(final GetServiceCallback callback) {
        synchronized (callbacks) {
            // Checking and queueing happen under the same lock that onResponse publishes under. So
            // a caller either sees the service or is in the list that gets drained.
            if (service == null) {
                callbacks.add(callback);
                // Only the first waiter starts the login, e.g. three callers arriving at once
                // produce one POST and three onServiceReady calls.
                if (callbacks.size() == 1) {
                    initService();
                }
                return;
            }
        }
        // Posting to the main looper makes the callback run on the UI thread even when
        // getServiceAsync is called from another thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onServiceReady(client, retrofit, service);
            }
        });
    }

    private void initService() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The jar keeps the cookies set by the api/session reply, so later requests on this client
        // send them back.
        final OkHttpClient novoClient = new OkHttpClient.Builder().cookieJar(new CookieJar() {
            private final List<Cookie> cookies = new ArrayList<>();

            @Override
            public synchronized void saveFromResponse(HttpUrl url, List<Cookie> novos) {
                for (Cookie novo : novos) {
                    for (Iterator<Cookie> i = cookies.iterator(); i.hasNext(); ) {
                        if (i.next().name().equals(novo.name())) {
                            i.remove();
                        }
                    }
                    cookies.add(novo);
                }
            }

            @Override
            public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                // Only stored cookies that Cookie.matches accepts for the request URL are
                // returned.
                List<Cookie> validos = new ArrayList<>();
                for (Cookie cookie : cookies) {
                    if (cookie.matches(url)) {
                        validos.add(cookie);
                    }
                }
                return validos;
            }
        }).build();
        final Retrofit novoRetrofit = new Retrofit.Builder()
                .client(novoClient)
                .baseUrl(preferences.getString("url", getString(R.string.url_plataforma)))
                .addConverterFactory(JacksonConverterFactory.create())
                .build();
        final WebService novoService = novoRetrofit.create(WebService.class);
        novoService.addSession(preferences.getString("email", null), preferences.getString("password", null))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A non-2xx reply, such as a rejected login, is handled like a network
                        // failure, with a null throwable.
                        if (!response.isSuccessful()) {
                            onFailure(call, null);
                            return;
                        }
                        // All three fields are set together inside the lock that getServiceAsync
                        // checks.
                        synchronized (callbacks) {
                            client = novoClient;
                            retrofit = novoRetrofit;
                            service = novoService;
                        }
                        // Waiters are drained after publishing and outside the lock, so callback
                        // code never runs while holding it.
                        for (GetServiceCallback callback : retirarPendentes()) {
                            callback.onServiceReady(client, retrofit, service);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Service stays null here, so the next getServiceAsync queues a fresh
                        // waiter and retries the login.
                        for (GetServiceCallback callback : retirarPendentes()) {
                            callback.onFailure();
                        }
                    }
                });
    }

    /** Os pedidos que esperavam a sessão, tirados da fila. */
    private List<GetServiceCallback> retirarPendentes() {
        // Copying and clearing under the lock means a caller arriving meanwhile is either in this
        // batch or starts a fresh queue.
        synchronized (callbacks) {
            List<GetServiceCallback> pendentes = new ArrayList<>(callbacks);
            callbacks.clear();
            return pendentes;
        }
    }
}
