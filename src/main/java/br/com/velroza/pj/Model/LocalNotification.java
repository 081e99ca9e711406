/*
 * Read-only Jackson target for one event inside an Update message. Unknown properties are skipped,
 * and attributes holds any extra key/value pairs as untyped JSON values.
 */
package br.com.velroza.pj.Model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

/** Um evento do servidor recebido pelo socket. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LocalNotification {
    private long id;
    private long deviceId;
    private String type;
    private String serverTime;
    private Map<String, Object> attributes;

    public long getId() { return id; }
    public long getDeviceId() { return deviceId; }
    public String getType() { return type; }
    public String getServerTime() { return serverTime; }
    public Map<String, Object> getAttributes() { return attributes; }
}
