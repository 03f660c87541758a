/*
 * Collects one event's fields through setters only. Gson turns it into the body that NutsTracking
 * posts, so the field names are the JSON keys the server reads.
 */
package com.weltario.play.bean;

/**
 * A tracking event, posted as JSON to the SDK's server.
 */
public class TrackingBean {

    private String actionId;
    /**
     * Seconds since the epoch, as NutsGameSDK sets it, not milliseconds.
     */
    private long time;
    private String machineId;
    private String userid;
    private String trackData;
    private String action;

    public void setActionId(String actionId) { this.actionId = actionId; }

    public void setTime(long time) { this.time = time; }

    public void setMachineId(String machineId) { this.machineId = machineId; }

    public void setUserid(String userid) { this.userid = userid; }

    public void setTrackData(String trackData) { this.trackData = trackData; }

    public void setAction(String action) { this.action = action; }
}
