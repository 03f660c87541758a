/*
 * Wraps the SDK's private preferences file "NutsSDK". The instance methods save single values with
 * apply, which writes asynchronously. The static pair stores a list of string maps as one JSON
 * string under a key.
 */
package com.weltario.play.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * The SDK's shared preferences.
 */
public class NutsSharePrefence {

    private final SharedPreferences mPreferences;

    public NutsSharePrefence(Context context) {
        mPreferences = preferences(context);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("NutsSDK", Context.MODE_PRIVATE);
    }

    public void saveBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void saveString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    /**
     * The list kept as JSON under key; empty where nothing is kept.
     */
    public static List<Map<String, String>> getInfo(Context context, String key) {
        // The TypeToken keeps the generic type, so Gson builds a list of string maps rather than
        // untyped objects.
        return new Gson().fromJson(preferences(context).getString(key, "[]"),
                new TypeToken<List<Map<String, String>>>() {}.getType());
    }

    public static void saveInfo(Context context, String key, List<Map<String, String>> list) {
        // Replaces the whole list in one write; to change one entry, read the list, change it and
        // save it again.
        preferences(context).edit().putString(key, new Gson().toJson(list)).apply();
    }
}
