/*
 * Plain stand-in for Google Play's billing service (not rebuilt): keeps owned purchases per product,
 * gives the buy intent, lists owned purchases and consumes by token. Its purchase screen answers
 * unpaid (the user backs out) unless a test's own call sets it paid.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PlayBillingStandIn extends IInAppBillingService.Stub {

    /**
     * A fixed string stands in for the signature, whereas Google Play sends a Base64 RSA signature
     * of each purchase's data.
     */
    private static final String SIGNATURE = "unsigned";
    private final Context context;
    private final Map<String, String> owned = new LinkedHashMap<>();
    private String sku;
    private String payload;
    private boolean paid;
    private int orders;

    public PlayBillingStandIn(Context context) {
        this.context = context;
    }

    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    public synchronized boolean owns(String sku) {
        return owned.containsKey(sku);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // This always returns 0 (supported), whatever the version or type; Google Play answers
        // non-zero codes, for example when billing is unavailable.
        return 0;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        this.sku = sku;
        payload = developerPayload;
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", owned.containsKey(sku) ? 7 : 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0,
                new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    /**
     * The purchase screen's answer to the last buy intent: fills result and gives the result code.
     */
    public synchronized int purchaseScreen(Intent result) throws JSONException {
        if (!paid) {
            return Activity.RESULT_CANCELED;
        }
        String data = new JSONObject().put("orderId", "GPA." + ++orders).put("packageName", context.getPackageName())
                .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("developerPayload", payload).put("purchaseToken", UUID.randomUUID().toString()).toString();
        owned.put(sku, data);
        result.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", SIGNATURE);
        return Activity.RESULT_OK;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned.values()));
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Collections.nCopies(owned.size(), SIGNATURE)));
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.values().removeIf(data -> data.contains(purchaseToken)) ? 0 : 8;
    }
}
