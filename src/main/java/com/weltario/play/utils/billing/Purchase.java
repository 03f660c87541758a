/*
 * Parses Google Play's purchase JSON into package-private fields that IabHelper reads directly,
 * keeping the raw JSON and signature alongside them.
 */
package com.weltario.play.utils.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as Google Play returns it. Its fields are what Gson sends to the SDK's server.
 */
public class Purchase {

    String orderId;
    String packageName;
    String sku;
    long purchaseTime;
    int purchaseState;
    String developerPayload;
    String token;
    String originalJson;
    String signature;

    public Purchase(String json, String signature) throws JSONException {
        // Only invalid JSON throws. A missing key gives optString's empty string or a zero number,
        // so an object without productId gets sku "".
        JSONObject o = new JSONObject(json);
        orderId = o.optString("orderId");
        packageName = o.optString("packageName");
        sku = o.optString("productId");
        purchaseTime = o.optLong("purchaseTime");
        purchaseState = o.optInt("purchaseState");
        developerPayload = o.optString("developerPayload");
        token = o.optString("purchaseToken");
        originalJson = json;
        this.signature = signature;
    }

    public String getOrderId() { return orderId; }

    @Override
    public String toString() { return "Purchase: " + originalJson; }
}
