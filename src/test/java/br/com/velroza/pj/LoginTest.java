/*
 * Robolectric tests of the login screen against the Servidor rule. A fresh LoginActivity is built
 * before each test, entrar fills in the fields and presses buttonSalvar, and results are polled
 * with Servidor.esperar. A valid login must start MainActivity, finish the login screen and store
 * the address, email and password in the userPlataforma record. A wrong password must leave a
 * "falha" toast and keep the screen open. The address dialog must reject a value without a scheme
 * and keep the saved url, and a valid new value must be what the dialog shows next time.
 */
package br.com.velroza.pj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import br.com.velroza.pj.Model.ConfigModel;
import br.com.velroza.pj.Repository.ConfigRepository;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** O login (LoginFragment dentro de LoginActivity) contra o servidor de stubs/. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public final Servidor servidor = new Servidor();
    /**
     * Replaced within the address test by a newly built activity, so helpers always act on the
     * current screen.
     */
    private LoginActivity tela;

    @Before
    public void iniciar() {
        tela = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Along the way, asserts that the save button is disabled with only the email filled in and
     * enabled once the password is filled too.
     */
    private void entrar(String email, String senha) {
        ((EditText) tela.findViewById(R.id.input_email)).setText(email);
        assertFalse(tela.findViewById(R.id.buttonSalvar).isEnabled());
        ((EditText) tela.findViewById(R.id.input_password)).setText(senha);
        assertTrue(tela.findViewById(R.id.buttonSalvar).isEnabled());
        tela.findViewById(R.id.buttonSalvar).performClick();
    }

    @Test
    public void usuarioValidoChegaATelaPrincipal() throws Exception {
        entrar(Servidor.EMAIL, Servidor.SENHA);
        Servidor.esperar(() -> shadowOf(tela).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tela.isFinishing());
        // The record keeps the address in ra_configuracao, the email in ra_informacao and the
        // password in ra_complemento.
        ConfigModel usuario = new ConfigRepository(tela).GetConfig("userPlataforma");
        assertEquals("http://localhost:8082/", usuario.getRa_configuracao());
        assertEquals(Servidor.EMAIL, usuario.getRa_informacao());
        assertEquals(Servidor.SENHA, usuario.getRa_complemento());
    }

    @Test
    public void senhaErradaMostraAFalhaEFica() throws Exception {
        entrar(Servidor.EMAIL, "errada");
        // The polled toast is the only sign of the failure. Afterwards, no activity must have been
        // started.
        Servidor.esperar(() -> "falha".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(tela).getNextStartedActivity());
        assertFalse(tela.isFinishing());
    }

    @Test
    public void enderecoInvalidoNaoTrocaOServidorEOValidoFica() throws Exception {
        // The dialog first shows the saved address. After the rejected value, the url preference
        // still holds that same address.
        assertEquals("http://localhost:8082/", trocarEndereco("servidor sem esquema"));
        Servidor.esperar(() -> tela.getString(R.string.error_invalid_url).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("http://localhost:8082/", PreferenceManager.getDefaultSharedPreferences(tela).getString("url", null));

        trocarEndereco("http://localhost:8083/");
        // A new activity is built so the dialog is reopened from scratch. It must show the address
        // saved by the previous confirmation.
        tela = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("http://localhost:8083/", trocarEndereco("http://localhost:8083/"));
    }

    /** Abre o diálogo do endereço, escreve o dado e confirma; devolve o endereço que o diálogo mostrava. */
    private String trocarEndereco(String endereco) {
        tela.findViewById(R.id.button_settings).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText url = dialog.findViewById(R.id.input_url);
        String anterior = url.getText().toString();
        url.setText(endereco);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the work triggered by the positive button, including any toast,
        // runs before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return anterior;
    }
}
