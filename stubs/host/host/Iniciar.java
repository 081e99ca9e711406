// Stand-in for the Android device that runs the app: under Robolectric, it starts the stand-in
// server of stubs/servidor on this machine with the data of stubs/servidor/dados.json, opens the
// manifest's launcher activity, follows the screens it opens, prints the one it reaches and saves
// a picture of it in target/tela.png. Started by the README's start command, not by the tests.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import br.com.velroza.pj.LoginUser;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import servidor.ServidorRastreamento;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Iniciar {

    @Test
    public void iniciar() throws Exception {
        ServidorRastreamento servidor = new ServidorRastreamento(8082, new File("stubs/servidor/dados.json"));
        servidor.start(0, true);
        Activity tela = Robolectric.buildActivity(LoginUser.class).setup().get();
        Intent proxima;
        while ((proxima = shadowOf(tela).getNextStartedActivity()) != null) {
            Class<? extends Activity> classe = Class.forName(proxima.getComponent().getClassName()).asSubclass(Activity.class);
            tela = Robolectric.buildActivity(classe, proxima).setup().get();
        }
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View raiz = (dialog != null && dialog.isShowing() ? dialog.getWindow() : tela.getWindow()).getDecorView();
        Bitmap imagem = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagem));
        try (FileOutputStream png = new FileOutputStream("target/tela.png")) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Tela: " + tela.getClass().getName() + (dialog != null && dialog.isShowing() ? " (diálogo de senha)" : ""));
        System.out.println("Imagem: target/tela.png");
        servidor.stop();
    }
}
