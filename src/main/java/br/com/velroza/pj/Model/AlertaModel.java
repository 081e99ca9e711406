/*
 * A mutable holder for one alert: three strings named like the alertas columns, copied one by one
 * into that table by AlertasRepository.Salvar.
 */
package br.com.velroza.pj.Model;

/** Um alerta recebido do servidor, guardado no histórico local. */
public class AlertaModel {
    private String ra_device_name;
    private String ra_alerta;
    private String ra_datahora;

    public String getRa_device_name() { return ra_device_name; }
    public void setRa_device_name(String ra_device_name) { this.ra_device_name = ra_device_name; }
    public String getRa_alerta() { return ra_alerta; }
    public void setRa_alerta(String ra_alerta) { this.ra_alerta = ra_alerta; }
    public String getRa_datahora() { return ra_datahora; }
    public void setRa_datahora(String ra_datahora) { this.ra_datahora = ra_datahora; }
}
