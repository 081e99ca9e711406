/*
 * Acts as an optional password gate before LoginActivity, driven by the "pedeSenha" config record.
 * When its information field is "sim", a dialog asks for the password stored in its complement
 * field. A correct password opens LoginActivity, and the third wrong one closes the app screen.
 * Otherwise LoginActivity opens at once.
 */
package br.com.velroza.pj;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import br.com.velroza.pj.Model.ConfigModel;
import br.com.velroza.pj.Repository.ConfigRepository;

public class LoginUser extends AppCompatActivity {
    public Dialog dialogLogin;
    private String senhaSalva, senhaDigitada;
    private int erroLogin = 0;// number of wrong password attempts
    public ConfigModel configModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CarregarConfiguracao();
    }

    /**
     * The dialog cannot be cancelled with back or an outside touch, so only its two buttons close
     * it, and both finish this activity.
     */
    protected void PedidoLogin(){
        dialogLogin = new Dialog(this);
        dialogLogin.setContentView(R.layout.activity_login_app);
        dialogLogin.setTitle("This is my custom dialog Login box");
        dialogLogin.setCancelable(false);

        Button botaoConfirmar = dialogLogin.findViewById(R.id.buttonConfirmar);
        Button botaoCancelar = dialogLogin.findViewById(R.id.buttonCancelar);
        final EditText senhaAcesso = dialogLogin.findViewById(R.id.passwordEdit);

        senhaAcesso.requestFocus();

        botaoConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                senhaDigitada = senhaAcesso.getText().toString();
                // The stored password is compared as plain text; if none is stored, equals returns
                // false and every attempt counts as wrong.
                if (senhaDigitada.equals(senhaSalva)) {
                    Intent intent = new Intent(LoginUser.this, LoginActivity.class);
                    // CLEAR_TOP reuses an existing LoginActivity in the task, removing anything
                    // stacked above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    dialogLogin.dismiss();
                } else {
                    senhaAcesso.setText("");
                    erroLogin = erroLogin + 1;
                    Toast.makeText(getApplicationContext(), "Senha não confere! - " + erroLogin + "ª tentativa", Toast.LENGTH_SHORT).show();
                    // The count starts at 0, so attempts 1 and 2 keep the dialog open and the 3rd
                    // wrong attempt closes dialog and activity.
                    if (erroLogin > 2){
                        dialogLogin.dismiss();
                        finish();
                    }
                }
            }
        });
        botaoCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogLogin.dismiss();
                finish();
            }
        });
        dialogLogin.show();
    }
    
    /**
     * Runs from onCreate. When no password is required it forwards straight to LoginActivity, so
     * this activity never shows a screen of its own.
     */
    protected void CarregarConfiguracao(){ //pedeSenha
        configModel = new ConfigRepository(this).GetConfig("pedeSenha");
        if (configModel.getRa_informacao().equals("sim")) {
            senhaSalva = configModel.getRa_complemento();
            PedidoLogin();
        }else{
            Intent intent = new Intent(LoginUser.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
