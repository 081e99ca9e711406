package br.com.velroza.pj.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Tools {

    /** Faz do diálogo dado um diálogo de espera com a mensagem, mostra-o e o devolve. */
    public Dialog DialogEspera(Dialog dialog, Context context, String mensagem) {
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        TextView texto = new TextView(context);
        texto.setText(mensagem);
        texto.setPadding(40, 0, 0, 0);
        layout.addView(texto);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /** A hora ISO 8601 do servidor como data e hora locais, "dd/MM/yyyy HH:mm:ss". */
    public String FormataData(String serverTime) {
        try {
            Date data = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").parse(serverTime);
            return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(data);
        } catch (ParseException e) {
            return serverTime;
        }
    }
}
