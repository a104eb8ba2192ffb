package com.dranotix.presencesdk.util;

import android.graphics.Color;

/**
 * The text colour that reads on the branding colour: LIGHT is white text, DARK is black text.
 */
public enum PresenceSdkTheme {
    LIGHT(Color.WHITE),
    DARK(Color.BLACK);

    /**
     * An ARGB colour int as in android.graphics.Color.
     */
    private final int mColor;

    PresenceSdkTheme(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }
}
