/*
 * Reads and writes the configuracao rows that BancoDados creates, finding a record by its unique
 * nome and saving it back by id_config. Every call opens the database through the one helper and
 * closes it before returning. The usual sequence is GetConfig, then change fields on the model,
 * then Atualizar.
 */
package br.com.velroza.pj.Repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.velroza.pj.Model.ConfigModel;

public class ConfigRepository {

    private BancoDados bancoDados;

    public ConfigRepository(Context context) {
        bancoDados = new BancoDados(context);
    }

    /** O registro de configuração com esse nome. */
    public ConfigModel GetConfig(String nome) {
        SQLiteDatabase db = bancoDados.getReadableDatabase();
        // nome is UNIQUE, so at most one row matches. When none does, an empty model with id 0 and
        // null strings is returned, never null.
        Cursor cursor = db.query("configuracao", null, "nome = ?", new String[]{nome}, null, null, null);
        ConfigModel configModel = new ConfigModel();
        if (cursor.moveToFirst()) {
            configModel.setId_config(cursor.getLong(cursor.getColumnIndexOrThrow("id_config")));
            configModel.setRa_configuracao(cursor.getString(cursor.getColumnIndexOrThrow("ra_configuracao")));
            configModel.setRa_informacao(cursor.getString(cursor.getColumnIndexOrThrow("ra_informacao")));
            configModel.setRa_complemento(cursor.getString(cursor.getColumnIndexOrThrow("ra_complemento")));
            configModel.setRa_controle(cursor.getString(cursor.getColumnIndexOrThrow("ra_controle")));
        }
        cursor.close();
        // The helper is closed after each call, so the next call reopens the database.
        bancoDados.close();
        return configModel;
    }

    /** Grava os campos do registro de volta, pelo seu id. */
    public void Atualizar(ConfigModel configModel) {
        ContentValues valores = new ContentValues();
        valores.put("ra_configuracao", configModel.getRa_configuracao());
        valores.put("ra_informacao", configModel.getRa_informacao());
        valores.put("ra_complemento", configModel.getRa_complemento());
        valores.put("ra_controle", configModel.getRa_controle());
        // Matches by id only and rewrites all four columns, writing NULL where the model holds
        // null. The nome column is never changed.
        bancoDados.getWritableDatabase().update("configuracao", valores, "id_config = ?",
                new String[]{String.valueOf(configModel.getId_config())});
        bancoDados.close();
    }
}
