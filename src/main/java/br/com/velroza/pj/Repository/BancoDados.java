package br.com.velroza.pj.Repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * O banco local: as configurações, cada uma achada pelo nome, e o histórico de alertas. Os três
 * registros de configuração já existem desde a primeira abertura: sem senha do aplicativo,
 * notificações e legenda ligadas, mapa normal.
 */
public class BancoDados extends SQLiteOpenHelper {

    public BancoDados(Context context) {
        super(context, "pj.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE configuracao (id_config INTEGER PRIMARY KEY AUTOINCREMENT, nome TEXT UNIQUE, "
                + "ra_configuracao TEXT, ra_informacao TEXT, ra_complemento TEXT, ra_controle TEXT)");
        db.execSQL("CREATE TABLE alertas (id_alerta INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ra_device_name TEXT, ra_alerta TEXT, ra_datahora TEXT)");
        Inserir(db, "configuracoes", "notificacao_on", "mapa_normal", "legenda_on");
        Inserir(db, "pedeSenha", "nao", "", "");
        Inserir(db, "userPlataforma", "", "", "");
    }

    private void Inserir(SQLiteDatabase db, String nome, String informacao, String complemento, String controle) {
        ContentValues valores = new ContentValues();
        valores.put("nome", nome);
        valores.put("ra_configuracao", nome);
        valores.put("ra_informacao", informacao);
        valores.put("ra_complemento", complemento);
        valores.put("ra_controle", controle);
        db.insert("configuracao", null, valores);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
