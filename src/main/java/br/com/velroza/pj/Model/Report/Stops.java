package br.com.velroza.pj.Model.Report;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** Uma parada do relatório: a posição onde começou e a duração em milissegundos. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Stops {
    private long positionId;
    private long duration;

    public long getPositionId() { return positionId; }
    public long getDuration() { return duration; }
}
