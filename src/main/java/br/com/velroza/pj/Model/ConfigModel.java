/*
 * Mutable holder for one row of the configuracao table, read by ConfigRepository.GetConfig and
 * written back by Atualizar. id_config is the key that Atualizar updates by, and the four strings
 * map column for column. The nome column is not carried, so a record is found by name but saved by
 * id.
 */
package br.com.velroza.pj.Model;

/**
 * Um registro de configuração guardado no aparelho ("configuracoes", "pedeSenha" ou
 * "userPlataforma"); o sentido de cada campo depende do registro.
 */
public class ConfigModel {
    /**
     * Stays 0 when GetConfig finds no row. AUTOINCREMENT ids start at 1, so an update by id 0
     * matches nothing.
     */
    private long id_config;
    private String ra_configuracao;
    private String ra_informacao;
    private String ra_complemento;
    private String ra_controle;

    public long getId_config() { return id_config; }
    public void setId_config(long id_config) { this.id_config = id_config; }
    public String getRa_configuracao() { return ra_configuracao; }
    public void setRa_configuracao(String ra_configuracao) { this.ra_configuracao = ra_configuracao; }
    public String getRa_informacao() { return ra_informacao; }
    public void setRa_informacao(String ra_informacao) { this.ra_informacao = ra_informacao; }
    public String getRa_complemento() { return ra_complemento; }
    public void setRa_complemento(String ra_complemento) { this.ra_complemento = ra_complemento; }
    public String getRa_controle() { return ra_controle; }
    public void setRa_controle(String ra_controle) { this.ra_controle = ra_controle; }
}
