/*
 * Read-only Jackson target for one entry of api/devices. It has no setters, so Jackson sets the
 * private fields directly because each has a getter.
 */
package br.com.velroza.pj.Model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * Extra properties in the server's JSON are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Device {
    /**
     * MainActivity passes this id as a string to the detail and trip screens.
     */
    private long id;
    private String name;
    private String uniqueId;
    private String status;
    private String category;
    private String model;
    private String phone;
    private Date lastUpdate;
    private long positionId;

    public long getId() { return id; }
    public String getName() { return name; }
    public String getUniqueId() { return uniqueId; }
    public String getStatus() { return status; }
    public String getCategory() { return category; }
    public String getModel() { return model; }
    public String getPhone() { return phone; }
    public Date getLastUpdate() { return lastUpdate; }
    public long getPositionId() { return positionId; }
}
