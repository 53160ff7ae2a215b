/*
 * Reads and writes the player's settings in the app's default SharedPreferences, and each getter
 * supplies a default when its key is absent. The keys are shared with the settings screen. A value
 * stored under one of these keys with a different type makes the matching getter throw
 * ClassCastException. Setters use commit, which writes synchronously before it returns.
 */
package com.obrilio.okey.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The player's settings, over the default SharedPreferences. The keys are the ones the settings
 * screen (res/xml/preferences.xml) writes.
 */
public class PreferencesUtils {
    public static final String THEME = "theme";
    public static final String AUTO_SORT = "autoSort";
    public static final String SOUND_EFFECT = "soundEffect";
    public static final String VIBRATION = "vibration";
    public static final String GAME_VELOCITY = "gameVelocity";
    public static final String HAND_COUNT = "handCount";
    public static final String FIRST_COMP_NAME = "firstCompName";
    public static final String SECOND_COMP_NAME = "secondCompName";
    public static final String THIRD_COMP_NAME = "thirdCompName";
    public static final String FIRST_COMP_AVATAR = "firstCompAvatar";
    public static final String SECOND_COMP_AVATAR = "secondCompAvatar";
    public static final String THIRD_COMP_AVATAR = "thirdCompAvatar";
    public static final String LANGUAGE_CODE = "languageCode";

    /**
     * Every call fetches the default preferences of the context's package, so any Context of the
     * app reads the same store.
     */
    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getPreferredTheme(Context context) {
        // Returns 0 when unset; SettingsActivity uses this value as an index into
        // ThemePreference.themeNameArray.
        return preferences(context).getInt(THEME, 0);
    }

    public static void setPreferredTheme(Context context, int theme) {
        // Because commit blocks until the value is written, a screen opened right afterwards
        // already sees the new theme.
        preferences(context).edit().putInt(THEME, theme).commit();
    }

    public static boolean getPreferredAutoSort(Context context) {
        return preferences(context).getBoolean(AUTO_SORT, true);
    }

    public static boolean getPreferredSoundEffect(Context context) {
        return preferences(context).getBoolean(SOUND_EFFECT, true);
    }

    public static void setPreferredSoundEffect(Context context, boolean soundEffect) {
        preferences(context).edit().putBoolean(SOUND_EFFECT, soundEffect).commit();
    }

    public static boolean getPreferredVibration(Context context) {
        return preferences(context).getBoolean(VIBRATION, true);
    }

    /**
     * The factor every game delay is multiplied by: below 1 is faster, above 1 slower.
     */
    public static float getPreferredGameVelocityValue(Context context) {
        // The value is kept as a string: "0.5" parses to 0.5 and halves each delay, while a
        // non-numeric string makes parseFloat throw NumberFormatException.
        return Float.parseFloat(preferences(context).getString(GAME_VELOCITY, "1"));
    }

    /**
     * The number of hands in a game, as the decimal string the settings list stores.
     */
    public static String getPreferredHandCount(Context context) {
        // Callers parse the string themselves; the default "5" means five hands, and the tests
        // store "1" or "2" to shorten a game.
        return preferences(context).getString(HAND_COUNT, "5");
    }

    public static String getPreferredFirstCompName(Context context) {
        // These defaults apply until a computer player is renamed; the three name getters differ
        // only in key and default.
        return preferences(context).getString(FIRST_COMP_NAME, "Ahmet");
    }

    public static String getPreferredSecondCompName(Context context) {
        return preferences(context).getString(SECOND_COMP_NAME, "Ayşe");
    }

    public static String getPreferredThirdCompName(Context context) {
        return preferences(context).getString(THIRD_COMP_NAME, "Mehmet");
    }

    public static int getPreferredFirstCompAvatar(Context context) {
        // The three computer players' avatars default to 3, 1 and 4; the tests pick the seventh
        // avatar button and read back 6.
        return preferences(context).getInt(FIRST_COMP_AVATAR, 3);
    }

    public static void setPreferredFirstCompAvatar(Context context, int avatar) {
        preferences(context).edit().putInt(FIRST_COMP_AVATAR, avatar).commit();
    }

    public static int getPreferredSecondCompAvatar(Context context) {
        return preferences(context).getInt(SECOND_COMP_AVATAR, 1);
    }

    public static void setPreferredSecondCompAvatar(Context context, int avatar) {
        preferences(context).edit().putInt(SECOND_COMP_AVATAR, avatar).commit();
    }

    public static int getPreferredThirdCompAvatar(Context context) {
        return preferences(context).getInt(THIRD_COMP_AVATAR, 4);
    }

    public static void setPreferredThirdCompAvatar(Context context, int avatar) {
        preferences(context).edit().putInt(THIRD_COMP_AVATAR, avatar).commit();
    }

    public static String getPreferredLanguageCode(Context context) {
        // Falls back to "tr" when no language code was saved.
        return preferences(context).getString(LANGUAGE_CODE, "tr");
    }
}
