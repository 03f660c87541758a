/*
 * Stored as Gson JSON, so the field name ticket is its key in the table.
 */
package com.weltario.play.bean;

/**
 * The logged-in user, kept in DBManager under id "1".
 */
public class UserConfig {

    private String ticket;

    public String getTicket() { return ticket; }

    public void setTicket(String ticket) { this.ticket = ticket; }
}
