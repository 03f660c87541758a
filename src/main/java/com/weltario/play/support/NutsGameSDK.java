/*
 * Starts Google Play purchases and sends JSON to the SDK's server. GooglePay keeps the game's
 * callback in a static field, opens the database, then launches the pay activity with the
 * PayConfig; the game is answered later through getNutsPayCallback. NotifyGoogle, PushLog and
 * NutsTracking all go through post, which makes one HTTP POST per call on a new thread, so
 * serverUrl must be set first.
 */
package com.weltario.play.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.weltario.play.bean.PayConfig;
import com.weltario.play.bean.TrackingBean;
import com.weltario.play.callback.JsonCallback;
import com.weltario.play.callback.NutsPayCallback;
import com.weltario.play.db.DBManager;
import com.weltario.play.utils.Installations;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The game's pay call, and the calls to the SDK's server at NutsSDKConfig.serverUrl.
 */
public class NutsGameSDK {

    private static final NutsGameSDK mNutsGameSDK = new NutsGameSDK();
    private static NutsPayCallback mNutsPayCallback;

    public static NutsGameSDK getInstance() {
        return mNutsGameSDK;
    }

    public static NutsPayCallback getNutsPayCallback() {
        return mNutsPayCallback;
    }

    /**
     * Buys payConfig's product with Google Play in the SDK's pay activity; the result goes to callback.
     */
    public void GooglePay(Activity activity, PayConfig payConfig, NutsPayCallback callback) {
        // Kept statically because the Intent below carries only the PayConfig, so the callback is
        // found through getNutsPayCallback. A later call replaces it.
        mNutsPayCallback = callback;
        // Opens the database before the activity starts; DBManager.getInstance returns null until
        // init has run.
        DBManager.init(activity);
        activity.startActivity(new Intent(activity, NutsGooglePayActivity.class).putExtra("payConfig", payConfig));
    }

    /**
     * Sends a purchase (its Gson JSON) to the SDK's server for verification.
     */
    public void NotifyGoogle(JsonCallback callback, String purchase) {
        post("/pay/google", purchase, callback);
    }

    public void PushLog(JsonCallback callback, String message) {
        post("/log", message, callback);
    }

    public static void NutsEventTracking(Context context, String event, String key1, String value1,
                                         String key2, String value2, String key3, String value3) {
        // Keeps the pairs in call order. A repeated key keeps its first position but takes the
        // later value.
        Map<String, String> data = new LinkedHashMap<>();
        data.put(key1, value1);
        data.put(key2, value2);
        data.put(key3, value3);
        TrackingBean bean = new TrackingBean();
        bean.setActionId(UUID.randomUUID().toString());
        // Converts to seconds: 1700000000123 ms becomes 1700000000.
        bean.setTime(System.currentTimeMillis() / 1000);
        bean.setMachineId(Installations.id(context));
        bean.setUserid(NutsSDKConfig.getUserid());
        bean.setTrackData(new Gson().toJson(data));
        bean.setAction(event);
        NutsTracking.tracking(bean);
    }

    /**
     * Posts body off the main thread; the callback, if any, is answered on the main thread.
     */
    static void post(String path, String body, JsonCallback callback) {
        // Bound to the main looper, so answers reach the main thread whichever thread calls post.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(NutsSDKConfig.serverUrl + path).openConnection();
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                // getInputStream throws for HTTP error statuses such as 500, which lands in the
                // catch and reaches onFailure.
                try (InputStream in = connection.getInputStream()) {
                    String response = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    if (callback != null) main.post(() -> callback.onSuccess(response));
                }
            } catch (Exception e) {
                if (callback != null) main.post(() -> callback.onFailure(e));
            }
        }).start();
    }
}
