/*
 * Classifies the device by the size class in its screenLayout configuration. isTablet holds for
 * both large and xlarge, while each of the other two checks matches exactly one class.
 */
package com.obrilio.okey.utils;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtils {

    private static int screenSize(Context context) {
        // The mask keeps only the size class and drops the layout's other flags.
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public static boolean isTablet(Context context) {
        return screenSize(context) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLargeScreenTablet(Context context) {
        return screenSize(context) == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isXLargeScreenTablet(Context context) {
        return screenSize(context) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }
}
