package com.dranotix.presencesdk.util;

import android.content.Context;
import android.support.v4.graphics.ColorUtils;

public class PresenceSdkThemeUtil {

    /** DARK on a light branding colour, LIGHT on a dark one. */
    public static PresenceSdkTheme getTheme(Context context) {
        int brandingColor = PresenceSdkBrandingColor.getBrandingColor(context);
        // Luminance runs from 0 to 1. White (1.0) gives DARK, black (0) gives LIGHT, and exactly
        // 0.5 gives LIGHT.
        return ColorUtils.calculateLuminance(brandingColor) > 0.5 ? PresenceSdkTheme.DARK : PresenceSdkTheme.LIGHT;
    }
}
