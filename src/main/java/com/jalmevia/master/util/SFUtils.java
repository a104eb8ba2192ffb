/*
 * Converts dp to pixels as dp times the screen density, rounded; for example, 30 at density 1.5
 * gives 45.
 */
package com.jalmevia.master.util;

import android.content.Context;

public class SFUtils {

    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
