/*
 * Holds one game order as a serializable pair, so it can ride in an Intent extra to the pay
 * activity and be stored by DBManager under its orderid.
 */
package com.weltario.play.bean;

import java.io.Serializable;

/**
 * A game's order: its order id and referenceId, the Google product id.
 */
public class PayConfig implements Serializable {

    private String orderid;
    private String referenceId;

    public String getOrderid() { return orderid; }

    public void setOrderid(String orderid) { this.orderid = orderid; }

    public String getReferenceId() { return referenceId; }

    public void setReferenceId(String referenceId) { this.referenceId = referenceId; }
}
