/*
 * Checks the app's password gate and the settings screen that controls it, reading and writing the
 * pedeSenha and configuracoes rows through ConfigRepository. LoginUser either forwards straight to
 * LoginActivity, or, when pedeSenha holds "sim", shows a dialog that compares the typed text with
 * ra_complemento, counts failures, and closes on the third failure or on cancel.
 * ConfiguracoesActivity must refuse four invalid password inputs, then save the password. After
 * that, a reopened settings screen and a new LoginUser must reflect what was stored.
 */
package br.com.velroza.pj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import br.com.velroza.pj.Model.ConfigModel;
import br.com.velroza.pj.Repository.ConfigRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A senha do aplicativo (LoginUser) e a tela de configurações que a define. */
@RunWith(RobolectricTestRunner.class)
public class SenhaTest {

    /**
     * Each call builds a new repository and reads the row again, so assertions see what the
     * screens wrote rather than a cached object.
     */
    private ConfigModel config(String nome) {
        return new ConfigRepository(RuntimeEnvironment.getApplication()).GetConfig(nome);
    }

    /**
     * pedeSenha keeps the on/off flag in ra_informacao ("sim" to ask) and the password itself in
     * ra_complemento.
     */
    private void definirSenha(String senha) {
        ConfigModel pedeSenha = config("pedeSenha");
        pedeSenha.setRa_informacao("sim");
        pedeSenha.setRa_complemento(senha);
        new ConfigRepository(RuntimeEnvironment.getApplication()).Atualizar(pedeSenha);
    }

    /**
     * Types into the dialog's field and clicks confirm; under Robolectric both run synchronously.
     */
    private void confirmar(Dialog dialog, String senha) {
        ((EditText) dialog.findViewById(R.id.passwordEdit)).setText(senha);
        dialog.findViewById(R.id.buttonConfirmar).performClick();
    }

    @Test
    public void semSenhaVaiDiretoAoLogin() {
        // With pedeSenha at its default, setup alone must start LoginActivity and finish
        // LoginUser.
        LoginUser tela = Robolectric.buildActivity(LoginUser.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tela.isFinishing());
    }

    @Test
    public void senhaCertaAbreOLoginESenhaErradaContaATentativa() {
        definirSenha("1234");
        LoginUser tela = Robolectric.buildActivity(LoginUser.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The first failure is reported as "1ª tentativa", clears the field, and starts no
        // activity.
        confirmar(dialog, "9999");
        assertEquals("", ((EditText) dialog.findViewById(R.id.passwordEdit)).getText().toString());
        assertEquals("Senha não confere! - 1ª tentativa", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(tela).getNextStartedActivity());

        // The right password on the same dialog, after a failure, still opens LoginActivity and
        // finishes the gate.
        confirmar(dialog, "1234");
        assertEquals(LoginActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tela.isFinishing());
    }

    @Test
    public void terceiraSenhaErradaOuCancelarFechaOApp() {
        definirSenha("1234");
        LoginUser tela = Robolectric.buildActivity(LoginUser.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Three wrong entries: the activity stays open after two and finishes on the third without
        // starting LoginActivity.
        confirmar(dialog, "1");
        confirmar(dialog, "2");
        assertTrue(!tela.isFinishing());
        confirmar(dialog, "3");
        assertTrue(tela.isFinishing());
        assertEquals(null, shadowOf(tela).getNextStartedActivity());

        // On a fresh gate, cancel alone finishes the activity.
        LoginUser outra = Robolectric.buildActivity(LoginUser.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonCancelar).performClick();
        assertTrue(outra.isFinishing());
    }

    @Test
    public void configuracoesValidamESalvamASenhaQueOAppPassaAPedir() {
        ConfiguracoesActivity tela = Robolectric.buildActivity(ConfiguracoesActivity.class).setup().get();
        Switch senha = tela.findViewById(R.id.switchSenha);
        Switch legenda = tela.findViewById(R.id.switchLegenda);
        Switch mapa = tela.findViewById(R.id.switchMapa);
        EditText senha1 = tela.findViewById(R.id.id_passwordType);
        EditText senha2 = tela.findViewById(R.id.id_passwordReType);
        // Defaults are password off, legend on and map off, with the password field hidden until
        // the password switch is turned on.
        assertTrue(!senha.isChecked() && legenda.isChecked() && !mapa.isChecked());
        assertEquals(View.INVISIBLE, senha1.getVisibility());

        senha.performClick();
        assertEquals(View.VISIBLE, senha1.getVisibility());
        legenda.performClick();
        mapa.performClick();
        // Each case holds the two field values and the name of the string resource its toast must
        // show. Looking the id up by name keeps the table plain strings. "abc" is refused as too
        // short, while "abcd" is accepted later.
        String[][] casos = {{"", "", "senha_obrigatorio"}, {"abc", "abc", "senha_curta"},
                {"abcd", "", "senha_repetir"}, {"abcd", "abce", "txt_senhas_dif"}};
        for (String[] caso : casos) {
            senha1.setText(caso[0]);
            senha2.setText(caso[1]);
            tela.findViewById(R.id.imageButtonSalvar).performClick();
            int id = tela.getResources().getIdentifier(caso[2], "string", tela.getPackageName());
            assertEquals(tela.getString(id), ShadowToast.getTextOfLatestToast());
            assertTrue(!tela.isFinishing());
        }
        // After the refused saves, the password flag is still nao. The legend and map flips,
        // however, are already stored as legenda_off and mapa_hybrid.
        assertEquals("nao", config("pedeSenha").getRa_informacao());
        assertEquals("legenda_off", config("configuracoes").getRa_controle());
        assertEquals("mapa_hybrid", config("configuracoes").getRa_complemento());

        // Filling the repeat field makes abcd valid. Saving shows the saved toast, finishes the
        // screen and stores the password.
        senha2.setText("abcd");
        tela.findViewById(R.id.imageButtonSalvar).performClick();
        assertEquals(tela.getString(R.string.txt_config_save), ShadowToast.getTextOfLatestToast());
        assertTrue(tela.isFinishing());
        assertEquals("abcd", config("pedeSenha").getRa_complemento());

        // A reopened screen must read all three switches back from storage.
        ConfiguracoesActivity reaberta = Robolectric.buildActivity(ConfiguracoesActivity.class).setup().get();
        assertTrue(((Switch) reaberta.findViewById(R.id.switchSenha)).isChecked());
        assertTrue(!((Switch) reaberta.findViewById(R.id.switchLegenda)).isChecked());
        assertTrue(((Switch) reaberta.findViewById(R.id.switchMapa)).isChecked());

        // With the password now on, LoginUser must show its dialog instead of forwarding.
        Robolectric.buildActivity(LoginUser.class).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Turning the password off and saving succeeds with the password fields untouched, and
        // stores nao.
        reaberta.findViewById(R.id.switchSenha).performClick();
        reaberta.findViewById(R.id.imageButtonSalvar).performClick();
        assertEquals(tela.getString(R.string.txt_config_save), ShadowToast.getTextOfLatestToast());
        assertTrue(reaberta.isFinishing());
        assertEquals("nao", config("pedeSenha").getRa_informacao());
    }
}
