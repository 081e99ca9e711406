/*
 * Read-only Jackson target for one position from api/positions, and the base class of Route.
 * Unknown JSON properties are skipped, and attributes keeps the per-position extras as untyped
 * values. fixTime and the other fields are set directly by Jackson through their getters.
 */
package br.com.velroza.pj.Model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Position {
    private long id;
    private long deviceId;
    private double latitude;
    private double longitude;
    private double course;
    private double speed;
    private String address;
    private Date fixTime;
    private Map<String, Object> attributes;

    public long getId() { return id; }
    public long getDeviceId() { return deviceId; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public double getCourse() { return course; }
    public double getSpeed() { return speed; }
    public String getAddress() { return address; }
    public Date getFixTime() { return fixTime; }
    public Map<String, Object> getAttributes() { return attributes; }
}
