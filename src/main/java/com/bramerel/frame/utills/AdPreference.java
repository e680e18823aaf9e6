package com.bramerel.frame.utills;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The promo data that AdHelper shows, kept in the app's SharedPreferences.
 */
public class AdPreference {
    public static final String PREFERENCE_NAME = "ad_preference";
    public static final String APP_DATA = "app_data";

    private static AdPreference adPreference;
    private final SharedPreferences preferences;

    private AdPreference(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static AdPreference getInstances(Context context) {
        if (adPreference == null) {
            adPreference = new AdPreference(context);
        }
        return adPreference;
    }

    /**
     * The stored promo JSON, or null when nothing is stored.
     */
    public String getAppData() {
        return preferences.getString(APP_DATA, null);
    }
}
