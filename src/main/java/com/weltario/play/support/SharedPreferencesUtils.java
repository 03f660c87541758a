/*
 * Stores any value as its String.valueOf text, so a Boolean false is kept as "false" and a null as
 * "null".
 */
package com.weltario.play.support;

import android.content.Context;

import com.weltario.play.utils.NutsSharePrefence;

public class SharedPreferencesUtils {

    /**
     * Keeps value, as text, in the SDK's shared preferences.
     */
    public static void setParam(Context context, String key, Object value) {
        new NutsSharePrefence(context).saveString(key, String.valueOf(value));
    }
}
