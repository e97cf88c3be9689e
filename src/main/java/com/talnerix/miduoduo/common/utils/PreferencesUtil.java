/*
 * Stores a few app-wide values in one private SharedPreferences file, always opened through the
 * application context from RestRetrofit. Each put method commits with apply, so the write finishes
 * in the background while the in-memory value is updated at once. Each getter supplies its own
 * default when the key is missing.
 */
package com.talnerix.miduoduo.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrato.core.net.config.RestRetrofit;

public class PreferencesUtil {
    private static final String PREFERENCES_NAME = "sf_miduoduo";

    public static void putVenuesId(int venuesId) {
        SharedPreferences sp = RestRetrofit.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("venuesId", venuesId);
        editor.apply();
    }

    public static int getVenuesId() {
        return RestRetrofit.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getInt("venuesId", -1);
    }

    public static void putCartKey(String cartKey) {
        SharedPreferences sp = RestRetrofit.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("cartKey", cartKey);
        editor.apply();
    }

    public static String getCartKey() {
        return RestRetrofit.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString("cartKey", "");
    }

    /**
     * Only ever writes false, and nothing in this class sets it back, so once this has been called
     * isFirst returns false from then on.
     */
    public static void putFirst() {
        SharedPreferences sp = RestRetrofit.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("first", false);
        editor.apply();
    }

    public static boolean isFirst() {
        return RestRetrofit.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getBoolean("first", true);
    }

    public static void putAd(String ad) {
        SharedPreferences sp = RestRetrofit.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("ad", ad);
        editor.apply();
    }

    public static String getAd() {
        return RestRetrofit.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString("ad", null);
    }
}
