/*
 * Settings screen that loads two stored records: "configuracoes" for the legend and map choices,
 * and "pedeSenha" for an optional password. It shows them on three switches and two password
 * fields, and writes them back when Salvar is pressed. onCreate must bind the views and listeners
 * before CarregaValoresCampos fills them, and that loading must run before Alterar_onClick, which
 * writes into the two model objects it sets. The password switch controls whether the password
 * labels, fields and hint are visible.
 */
package br.com.velroza.pj;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import br.com.velroza.pj.Model.ConfigModel;
import br.com.velroza.pj.Repository.ConfigRepository;

public class ConfiguracoesActivity extends AppCompatActivity {

    public static final int REQUEST_PERMISSIONS_CODE = 128;

    private EditText id_passwordType;
    private EditText id_passwordReType;

    private Button buttonSalvar;
    private Button buttonLimpar;

    private Switch switchSenha;
    private Switch switchLegenda;
    private Switch switchMapa;

    private TextInputLayout txt_digitar_senha;
    private TextInputLayout txt_repetir_senha;
    private TextView textSenhaAviso;

    private String senha1 ="";
    private String senha2 ="";
    private String editTextCodigo;
    private String readOnly;

    /**
     * Record keyed "configuracoes": ra_controle holds "legenda_on"/"legenda_off" and
     * ra_complemento holds "mapa_hybrid"/"mapa_normal".
     */
    private ConfigModel configuracoes;
    /**
     * Record keyed "pedeSenha": ra_informacao is "sim" when a password is required, and
     * ra_complemento holds the password itself, or "" when none is set.
     */
    ConfigModel configModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readOnly = getIntent().getStringExtra("readOnly");

        setContentView(R.layout.activity_configurar);
        
        CriarComponentes();
        CriarEventos();
        CarregaValoresCampos();


    }

    /**
     * Looks up every view the listeners and loader use; it must run before CriarEventos and
     * CarregaValoresCampos, which dereference these fields.
     */
    protected void CriarComponentes ()
    {

            //labels
            txt_digitar_senha = findViewById(R.id.textDigitarSenha);
            txt_repetir_senha = findViewById(R.id.textRepetirSenha);
            id_passwordType = findViewById(R.id.id_passwordType);
            id_passwordReType = findViewById(R.id.id_passwordReType);
            textSenhaAviso = findViewById(R.id.textSenhaAviso);

            //caixa de textos
            id_passwordType = findViewById(R.id.id_passwordType);
            id_passwordReType = findViewById(R.id.id_passwordReType);

            //botões
            buttonSalvar = findViewById(R.id.imageButtonSalvar);
            buttonLimpar = findViewById(R.id.imageButtonExcluir);

            // switch
            switchSenha = findViewById(R.id.switchSenha);
            switchLegenda = findViewById(R.id.switchLegenda);
            switchMapa = findViewById(R.id.switchMapa);

    }
    protected void CriarEventos(){
            buttonSalvar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Alterar_onClick();
                }
            });
            //botão switch senha
            switchSenha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Turning the switch off also empties both password fields, so a later save
                    // stores no password.
                    if(switchSenha.isChecked()){
                        txt_digitar_senha.setVisibility(View.VISIBLE);
                        txt_repetir_senha.setVisibility(View.VISIBLE);
                        textSenhaAviso.setVisibility(View.VISIBLE);
                        id_passwordType.setVisibility(View.VISIBLE);
                        id_passwordReType.setVisibility(View.VISIBLE);
                    }else{
                        id_passwordType.setText(null);
                        id_passwordReType.setText(null);
                        txt_digitar_senha.setVisibility(View.INVISIBLE);
                        txt_repetir_senha.setVisibility(View.INVISIBLE);
                        textSenhaAviso.setVisibility(View.INVISIBLE);
                        id_passwordType.setVisibility(View.INVISIBLE);
                        id_passwordReType.setVisibility(View.INVISIBLE);
                    }
                }
            });
            //botão switch Legenda
            switchLegenda.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(switchSenha.isChecked()){
                    }
                }
            });

            //botão swittch Mapa
            switchMapa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(switchSenha.isChecked()){

                    }

                }
            });

            buttonLimpar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LimparCampos();
                }
            });

    }

    /**
     * Only resets the screen; nothing is persisted until Salvar is pressed, which then stores the
     * password as disabled because the switch is now off.
     */
    protected void LimparCampos(){
        id_passwordType.setText(null);
        id_passwordReType.setText(null);
        txt_digitar_senha.setVisibility(View.INVISIBLE);
        txt_repetir_senha.setVisibility(View.INVISIBLE);
        textSenhaAviso.setVisibility(View.INVISIBLE);
        id_passwordType.setVisibility(View.INVISIBLE);
        id_passwordReType.setVisibility(View.INVISIBLE);
        switchSenha.setChecked(false);
    }

    protected void Alterar_onClick() {



        // Legend and map choices are saved first and unconditionally, so they are stored even when
        // the password checks below fail and the screen stays open.
        if(switchLegenda.isChecked()){
            configuracoes.setRa_controle("legenda_on");
        }
        else {
            configuracoes.setRa_controle("legenda_off");
        }
        if(switchMapa.isChecked()) {
            configuracoes.setRa_complemento("mapa_hybrid");
        }
            else {
                configuracoes.setRa_complemento("mapa_normal");
        }
        // A new ConfigRepository is created for each save; the same configuracoes object loaded at
        // startup is the one passed to Atualizar.
        ConfigRepository cr = new ConfigRepository(this);
        cr.Atualizar(configuracoes);


        senha1 = id_passwordType.getText().toString();
        senha2 = id_passwordReType.getText().toString();

        // Validation order is: empty first field, shorter than 4 characters, empty second field,
        // then equality. For example "abc" stops at the length check, while "abcd"/"abce" reaches
        // the mismatch toast. Only a passing case saves and closes the screen.
        if(switchSenha.isChecked()){
            if(senha1.equals("")){
                Toast.makeText(getApplicationContext(), getString(R.string.senha_obrigatorio), Toast.LENGTH_SHORT).show();
                txt_digitar_senha.requestFocus();
            }
            else if (senha1.length() < 4) {
                Toast.makeText(getApplicationContext(), getString(R.string.senha_curta), Toast.LENGTH_SHORT).show();
                txt_digitar_senha.requestFocus();
            }
            else if (senha2.equals("")) {
                Toast.makeText(getApplicationContext(), getString(R.string.senha_repetir), Toast.LENGTH_SHORT).show();
                txt_repetir_senha.requestFocus();
            }
            else if (senha1.equals(senha2)){
                // "sim" is what CarregaValoresCampos checks to turn the switch back on and refill
                // both fields with the stored password.
                configModel.setRa_informacao("sim");
                configModel.setRa_complemento(senha1);

                //atualiza nova senha
                ConfigRepository cr1 = new ConfigRepository(this);
                cr1.Atualizar(configModel);
                Toast.makeText(getApplicationContext(), getString(R.string.txt_config_save), Toast.LENGTH_SHORT).show();

                finish();

            }
            else{

                Toast.makeText(getApplicationContext(), getString(R.string.txt_senhas_dif), Toast.LENGTH_SHORT).show();
            }

        }else{
            // With the switch off, the password is cleared in storage and the screen closes
            // without any validation.
            configModel.setRa_informacao("nao");
            configModel.setRa_complemento("");
            //atualiza nova senha vazia
            ConfigRepository cr1 = new ConfigRepository(this);
            cr1.Atualizar(configModel);

            Toast.makeText(getApplicationContext(), getString(R.string.txt_config_save), Toast.LENGTH_SHORT).show();
            finish();

        }

    }

    protected void CarregaValoresCampos(){
        ConfigRepository cr = new ConfigRepository(this);

        // getRa_informacao is called on the pedeSenha record directly, outside any try block,
        // while the two reads from configuracoes below are wrapped so that a failure falls back to
        // defaults.
        configuracoes = cr.GetConfig("configuracoes");
        configModel = cr.GetConfig("pedeSenha");
        //senha switch
        if(configModel.getRa_informacao().equals("sim")){
            switchSenha.setChecked(true);
            id_passwordType.setText(configModel.getRa_complemento());
            id_passwordReType.setText(configModel.getRa_complemento());
            txt_digitar_senha.setVisibility(View.VISIBLE);
            txt_repetir_senha.setVisibility(View.VISIBLE);
            textSenhaAviso.setVisibility(View.VISIBLE);
            id_passwordType.setVisibility(View.VISIBLE);
            id_passwordReType.setVisibility(View.VISIBLE);
        }else {
            switchSenha.setChecked(false);
            txt_digitar_senha.setVisibility(View.INVISIBLE);
            txt_repetir_senha.setVisibility(View.INVISIBLE);
            textSenhaAviso.setVisibility(View.INVISIBLE);
            id_passwordType.setVisibility(View.INVISIBLE);
            id_passwordReType.setVisibility(View.INVISIBLE);

        }
        //switch legenda on/off
        try{
            // Any value other than "legenda_off" turns the legend switch on; if the read throws,
            // for example on a null ra_controle, the legend also defaults to on.
            if(configuracoes.getRa_controle().equals("legenda_off") ) {
                switchLegenda.setChecked(false);}
            else{
                switchLegenda.setChecked(true);
            }
        }catch (Exception e){
            switchLegenda.setChecked(true);
        }


        // switch mapa normal/hibrido
        try{
            // Only "mapa_normal" unchecks the map switch, and any other stored value shows it
            // checked (hybrid). A failed read defaults to unchecked, the opposite of the legend
            // fallback.
            if(configuracoes.getRa_complemento().equals("mapa_normal")){
                switchMapa.setChecked(false);}
            else{
                switchMapa.setChecked(true);}
        }catch (Exception e){
            switchMapa.setChecked(false);
        }



        editTextCodigo = String.valueOf(configModel.getId_config());


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow closes the screen without saving.
        if (item.getItemId() == android.R.id.home) {
            finish();
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
