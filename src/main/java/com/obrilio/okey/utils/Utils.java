/*
 * Two device helpers: a connectivity check that can warn the player with an alert toast, and a
 * short vibration.
 */
package com.obrilio.okey.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;

import com.obrilio.okey.base.BaseGameActivity;

public class Utils {

    /**
     * True when a network is connected; otherwise, when showMessage is set, says so on screen.
     */
    public static boolean checkConnection(Context context, boolean showMessage) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and having no active network both count as disconnected.
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that is still connecting reports isConnected false and also counts as no
        // connection.
        boolean connected = networkInfo != null && networkInfo.isConnected();
        if (!connected && showMessage) {
            BaseGameActivity.showToast(context, "İnternet bağlantınızı kontrol ediniz.", BaseGameActivity.ALERT);
        }
        return connected;
    }

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Gives a 50 ms pulse; nothing happens when the vibrator service is absent.
            vibrator.vibrate(50);
        }
    }
}
