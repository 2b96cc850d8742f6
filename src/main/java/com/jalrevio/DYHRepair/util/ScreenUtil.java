package com.jalrevio.DYHRepair.util;

import android.content.Context;

public class ScreenUtil {

    /** The status bar's height in pixels, 0 if the system does not say. */
    public static int getStatusBarHeight(Context context) {
        // The value is looked up by name among the platform's resources. An id of 0 means it was
        // not found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
