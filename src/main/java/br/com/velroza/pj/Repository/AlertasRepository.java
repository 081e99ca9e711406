package br.com.velroza.pj.Repository;

import android.content.ContentValues;
import android.content.Context;

import br.com.velroza.pj.Model.AlertaModel;

public class AlertasRepository {

    // Pode ser criado antes de o contexto estar pronto (num serviço, ao construir o campo): o
    // contexto só é usado ao salvar.
    private Context context;

    public AlertasRepository(Context context) {
        this.context = context;
    }

    /** Acrescenta o alerta ao histórico local. */
    public void Salvar(AlertaModel alertaModel) {
        ContentValues valores = new ContentValues();
        valores.put("ra_device_name", alertaModel.getRa_device_name());
        valores.put("ra_alerta", alertaModel.getRa_alerta());
        valores.put("ra_datahora", alertaModel.getRa_datahora());
        BancoDados bancoDados = new BancoDados(context);
        bancoDados.getWritableDatabase().insert("alertas", null, valores);
        bancoDados.close();
    }
}
