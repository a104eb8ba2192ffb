package com.jalmevia.master.models;

import android.content.Context;

/**
 * One item of the art that ships with the app (res/raw/fan_cam_art.json); image names its drawable.
 */
public class SFArt {

    /**
     * Gson fills these from the JSON keys "name" and "image". Renaming a field breaks that
     * mapping.
     */
    private String name;
    private String image;

    public String getName() {
        return name;
    }

    public int getImageResId(Context context) {
        // 0 when no drawable has that name.
        return context.getResources().getIdentifier(image, "drawable", context.getPackageName());
    }
}
