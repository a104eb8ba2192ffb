/*
 * All of the SDK's settings live in one private shared-preferences file, so a value saved through
 * savePreference is read back by any code that calls getPreferences.
 */
package com.dranotix.presencesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonUtils {

    private static final String SHARED_PREFERENCES_NAME = "presence_sdk_shared_preferences";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void savePreference(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
