package com.dranotix.presencesdk.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.dranotix.presencesdk.R;

public class PresenceSdkBrandingColor {

    /** The host app brands the SDK by overriding the colour resource presence_sdk_color_branding. */
    public static int getBrandingColor(Context context) {
        // Read on every call through the context; nothing is cached.
        return ContextCompat.getColor(context, R.color.presence_sdk_color_branding);
    }
}
