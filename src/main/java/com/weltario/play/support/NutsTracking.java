/*
 * Turns a tracking event into JSON and sends it, fire-and-forget, to the server's /tracking path.
 */
package com.weltario.play.support;

import com.google.gson.Gson;
import com.weltario.play.bean.TrackingBean;

public class NutsTracking {

    /**
     * Posts the event to the SDK's server, ignoring its answer.
     */
    public static void tracking(TrackingBean bean) {
        NutsGameSDK.post("/tracking", new Gson().toJson(bean), null);
    }
}
