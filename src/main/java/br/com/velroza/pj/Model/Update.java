package br.com.velroza.pj.Model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/** Uma mensagem do socket; só os eventos interessam. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Update {
    public List<LocalNotification> events;
}
