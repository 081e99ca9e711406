/*
 * Jackson target for one row of api/reports/events: the device, the position it refers to and the
 * event type. Unknown properties are ignored.
 */
package br.com.velroza.pj.Model.Report;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceEvent {
    private long deviceId;
    private long positionId;
    private String type;

    public long getDeviceId() { return deviceId; }
    public long getPositionId() { return positionId; }
    public String getType() { return type; }
}
