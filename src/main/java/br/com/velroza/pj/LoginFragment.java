/*
 * Provides the login form for the tracking server. It keeps the server URL, email, password and an
 * "authenticated" flag in default SharedPreferences. A login asks MainApplication for the web
 * service. On success it closes the host activity, copies the saved URL and credentials into the
 * "userPlataforma" config record, and opens MainActivity. A stored authenticated flag makes the
 * fragment log in again on its own as soon as its view is created.
 */
package br.com.velroza.pj;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import br.com.velroza.pj.Model.ConfigModel;
import br.com.velroza.pj.Repository.ConfigRepository;
import br.com.velroza.pj.util.Tools;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class LoginFragment extends Fragment {

    private View loginButton;
    private TextView passwordInput, emailInput;
    private TextView input;
    private Dialog dialogProgress;
    private AlertDialog.Builder builder;
    private SharedPreferences preferences;
    private String url,myUrl;
    private ImageButton ibViewPass;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        builder = new AlertDialog.Builder(getActivity());

        input =  view.findViewById(R.id.textView);
        emailInput = view.findViewById(R.id.input_email);
        passwordInput = view.findViewById(R.id.input_password);
        loginButton = view.findViewById(R.id.buttonSalvar);
        ibViewPass = view.findViewById(R.id.ibViewPass);

        // The watchers are attached before the email is prefilled, so setting that text already
        // updates the button's enabled state.
        emailInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Writes the URL back on every view creation, storing the resource default on first run so
        // later reads of "url" always find a value.
        preferences.edit().putString("url", preferences.getString("url", getContext().getString(R.string.url_plataforma))).apply();



        emailInput.setText(preferences.getString("email", null));

        // The flag is set by the login button before the attempt, so once a login has been tried,
        // later visits to this screen log in without a click.
        if (preferences.getBoolean("authenticated", false)) {
            login();
        }

        view.findViewById(R.id.button_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View dialog = inflater.inflate(R.layout.view_settings, null);

                final EditText input = dialog.findViewById(R.id.input_url);

                input.setText(preferences.getString("url", null));

                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.settings_title)
                        .setView(dialog)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                url = input.getText().toString();
                                // HttpUrl.parse returns null for text that is not an absolute http
                                // or https URL. Such input is rejected with a message and the
                                // previous URL is kept.
                                if (HttpUrl.parse(url) != null) {
                                    preferences.edit().putString("url", url).apply();
                                } else {
                                    Toast.makeText(getContext(), R.string.error_invalid_url, Toast.LENGTH_LONG).show();
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .show();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Credentials are saved before login() because SalvarUserPlataforma later reads
                // them back from preferences, not from the fields.
                preferences.edit()
                        .putBoolean("authenticated", true)
                        .putString("email", emailInput.getText().toString())
                        .putString("password", passwordInput.getText().toString())
                        .apply();
                login();
            }
        });

        ibViewPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between showing the password as plain text and masking it; any other
                // current mode, including the masked one, switches to plain text.
                if(passwordInput.getTransformationMethod().equals(HideReturnsTransformationMethod.getInstance())){
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else{
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }

            }
        });
        return view;
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The button is enabled only while both email and password are non-empty, e.g. email
            // "a" with an empty password keeps it disabled.
            loginButton.setEnabled(emailInput.getText().length() > 0 && passwordInput.getText().length() > 0);
        }
    };

    private void login() {
        // The progress dialog comes from Tools.DialogEspera and is dismissed in both callbacks,
        // but only if it is still showing.
        dialogProgress = new Dialog(getContext());
        dialogProgress = new Tools().DialogEspera(dialogProgress,getContext(), getString(R.string.app_loading));

        ((MainApplication) getActivity().getApplication()).getServiceAsync(new MainApplication.GetServiceCallback() {
            @Override
            public void onServiceReady(OkHttpClient client, Retrofit retrofit, WebService service) {
                if (dialogProgress.isShowing()) {
                    dialogProgress.dismiss();
                }
                // Finishing the host activity before starting MainActivity keeps the login screen
                // off the back stack.
                getActivity().finish();
                Intent intent = new Intent(getActivity(), MainActivity.class);
                SalvarUserPlataforma();
                startActivity(intent);
            }

            @Override
            public boolean onFailure() {
                // On failure only a message is shown; the stored authenticated flag and
                // credentials are left as they are.
                Toast.makeText(getContext(), "falha", Toast.LENGTH_LONG).show();
                if (dialogProgress.isShowing()){
                    dialogProgress.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Loads the "userPlataforma" config record, overwrites its URL, email and password fields from
     * preferences and saves it with Atualizar.
     */
    private void SalvarUserPlataforma(){
        ConfigModel configModel = new ConfigRepository(getContext()).GetConfig("userPlataforma");
        configModel.setRa_configuracao(preferences.getString("url",null));
        configModel.setRa_informacao(preferences.getString("email",null));
        configModel.setRa_complemento(preferences.getString("password",null));
        ConfigRepository configRepository = new ConfigRepository(getContext());
        configRepository.Atualizar(configModel);
    }

}
