/*
 * Static helpers: reading manifest meta-data, a single shared progress dialog, Gson parsing and
 * fire-and-forget log posts.
 */
package com.weltario.play.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.Gson;
import com.weltario.play.support.NutsGameSDK;

public class NutsGameUtils {

    private static final NutsGameUtils mNutsGameUtils = new NutsGameUtils();
    /**
     * At most one dialog is tracked. Showing a new one first dismisses the old one, and hide does
     * nothing when no dialog is shown.
     */
    private static ProgressDialog mDialog;

    public static NutsGameUtils getInstance() {
        return mNutsGameUtils;
    }

    /**
     * A meta-data value of the app's manifest, or null.
     */
    public static String getMeta(Context context, String name) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // A manifest without meta-data gives a null Bundle, and a missing name gives null.
            // Numbers come back as text, so 5 becomes "5".
            Object value = meta == null ? null : meta.get(name);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void showProgrssDialog(Activity activity, boolean cancelable, String msg) {
        hideProgressDialog();
        mDialog = ProgressDialog.show(activity, null, msg, true, cancelable);
    }

    public static void hideProgressDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Returns Object, so callers cast it to cls. Malformed JSON makes Gson throw.
     */
    public Object StringToBaen(String json, Class<?> cls) {
        return new Gson().fromJson(json, cls);
    }

    /**
     * Posts a log line to the SDK's server, ignoring its answer.
     */
    public static void pushLog(String msg) {
        NutsGameSDK.getInstance().PushLog(null, msg);
    }
}
