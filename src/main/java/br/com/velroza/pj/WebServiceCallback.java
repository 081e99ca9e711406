/*
 * Base Retrofit callback that calls onSuccess only for 2xx responses and turns every other outcome
 * into a long toast. Subclasses implement just the success path.
 */
package br.com.velroza.pj;

import android.content.Context;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Entrega a resposta certa a onSuccess; um erro do servidor ou da rede é mostrado ao usuário. */
public abstract class WebServiceCallback<T> implements Callback<T> {

    private Context context;

    public WebServiceCallback(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(Response<T> response);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response);
        } else {
            // Shows the status code and reason phrase, e.g. "404 Not Found". onSuccess is not
            // called.
            Toast.makeText(context, response.code() + " " + response.message(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Network or conversion failures show the exception message, and subclasses are not
        // notified.
        Toast.makeText(context, t.getMessage(), Toast.LENGTH_LONG).show();
    }
}
