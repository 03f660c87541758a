/*
 * Shows toasts through a shared instance. ToastShows is the long-duration form of ToastShow, which
 * passes its duration straight to Toast.
 */
package com.weltario.play.utils;

import android.content.Context;
import android.widget.Toast;

public class NutsToast {

    private static final NutsToast mNutsToast = new NutsToast();

    public static NutsToast getInstence() {
        return mNutsToast;
    }

    public void ToastShow(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    public void ToastShows(Context context, String msg) {
        ToastShow(context, msg, Toast.LENGTH_LONG);
    }
}
