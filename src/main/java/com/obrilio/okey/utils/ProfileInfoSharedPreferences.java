/*
 * Keeps the player's profile, leaderboard cache, ad counters and one-time UI flags in the app's
 * default SharedPreferences, with one static getter and setter per key. Each accessor fetches the
 * default preferences from the given Context, so callers need no setup and no call order. Reads
 * return a fixed default when the key is absent, and writes go through an Editor that most setters
 * commit synchronously. The score strings are Base64-encoded on write and decoded on read, and the
 * leaderboard list is stored as one string made by ObjectSerializer.
 */
package com.obrilio.okey.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.obrilio.okey.constants.Constants;
import com.obrilio.okey.model.User;

import java.util.ArrayList;

public class ProfileInfoSharedPreferences {
    /**
     * Both fields are reassigned at the start of every accessor before use, so they only hold the
     * instance from the most recent call and carry no state between calls.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;

    public static boolean getIsRatePopupShown(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Key strings are the only link between a getter and its setter in the default preference
        // file, so renaming one side makes stored values unreachable.
        return sharedPreferences.getBoolean("isRatePopupShown", false);
    }

    public static void setIsRatePopupShown(Context context, boolean isShown) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();

        editor.putBoolean("isRatePopupShown", isShown);
        // commit() writes to disk before returning; its boolean result is ignored here, so a
        // failed write goes unnoticed by callers.
        editor.commit();
    }


    public static boolean getIsRewardedRatePopupShown(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("isRewardedRatePopupShown", false);
    }

    public static void setIsRewardedRatePopupShown(Context context, boolean isShown) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();

        editor.putBoolean("isRewardedRatePopupShown", isShown);
        editor.commit();
    }

    public static int getAppStartCount(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // No increment happens here; the value is whatever was last passed to setAppStartCount, or
        // 0 if none.
        return sharedPreferences.getInt("appStartCount", 0);
    }

    public static void setAppStartCount(Context context, int count) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();

        editor.putInt("appStartCount", count);
        editor.commit();
    }

    /**
     * Returns the cached list, or null when deserializing or casting throws.
     */
    public static ArrayList<User> getLeaderboardsData(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            // With no "users" key, the default is an empty list run through
            // ObjectSerializer.serialize, so the same deserialize path runs on it; the unchecked
            // cast only checks for ArrayList, and a mismatch surfaces as an exception caught
            // below.
            return (ArrayList<User>) ObjectSerializer.deserialize(
                    sharedPreferences.getString("users", ObjectSerializer.serialize(new ArrayList<User>())));
        } catch (Exception e) {
            return null;
        }
    }

    public static void setLeaderboardsData(Context context, ArrayList<User> leaderboardsData) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();

        // The whole list is stored as a single string under "users", so each call replaces the
        // previous cache rather than merging with it.
        editor.putString("users", ObjectSerializer.serialize(leaderboardsData));
        editor.commit();
    }

    public static int getRankUpdateDayOfYear(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // -1 is returned until a day has been saved, which lets callers tell "never set" apart
        // from any real day of year.
        return sharedPreferences.getInt("dayOfYear", -1);
    }

    public static void setRankUpdateDayOfYear(Context context, int dayOfYear) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        editor.putInt("dayOfYear", dayOfYear);
        editor.commit();
    }

    public static long getRankUpdateHour(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Stored as a long under the generic key "hour"; -1 marks that nothing has been saved.
        return sharedPreferences.getLong("hour", -1);
    }

    public static void setRankUpdateHour(Context context, long hour) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        editor.putLong("hour", hour);
        editor.commit();
    }

    public static int getShowRewardedVideoButton(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // With nothing saved, the default is Constants.NOT_SHOW_REWARDED_VIDEO_BUTTON, so the
        // stored int and that constant share one value space.
        return sharedPreferences.getInt("showRewardedVideoButton", Constants.NOT_SHOW_REWARDED_VIDEO_BUTTON);
    }

    public static void setShowRewardedVideoButton(Context context, int count) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();

        editor.putInt("showRewardedVideoButton", count);
        // Unlike most setters, apply() queues the disk write and returns at once; an immediate
        // read from the same preferences still sees the new value in memory.
        editor.apply();
    }

    public static boolean getRejectSignIn(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("rejectSignIn", false);
    }

    public static void setRejectSignIn(Context context, boolean rejectSignIn) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();

        editor.putBoolean("rejectSignIn", rejectSignIn);
        editor.commit();
    }

    public static boolean getCan101OkeyButtonShow(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The key starts with a digit but is still an ordinary preference key string.
        return sharedPreferences.getBoolean("101OkeyButtonShow", false);
    }

    public static void setCan101OkeyButtonShow(Context context, boolean showOkey101) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();

        editor.putBoolean("101OkeyButtonShow", showOkey101);
        editor.commit();
    }

    public static int getShowOkeyDownloadButton(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt("showOkeyDownloadButton", Constants.NOT_SHOW_OKEY_DOWNLOAD_BUTTON);
    }

    public static void setShowOkeyDownloadButton(Context context, int count) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();

        editor.putInt("showOkeyDownloadButton", count);
        // apply() here as well, so this write is asynchronous on disk, unlike the commit()
        // setters.
        editor.apply();
    }

    public static String getProfileName(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty string, not null, is returned when no name is saved.
        return sharedPreferences.getString("name", "");
    }

    public static void setProfileName(Context context, String name) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();

        editor.putString("name", name);
        editor.commit();
    }

    public static long getProfileRank(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Rank is stored as a long, so it must be read back with getLong; reading it as an int
        // would throw ClassCastException.
        return sharedPreferences.getLong("rank", 0);
    }

    public static void setProfileRank(Context context, long rank) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();

        editor.putLong("rank", rank);
        editor.commit();
    }

    public static long getProfileLocalRank(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getLong("localRank", 0);
    }

    public static void setProfileLocalRank(Context context, long rank) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();

        editor.putLong("localRank", rank);
        editor.commit();
    }

    public static int getProfileLevel(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt("level", 0);
    }

    public static void setProfileLevel(Context context, int level) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();

        editor.putInt("level", level);
        editor.commit();
    }

    public static float getProfileLevelPercent(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Stored as a float under "percent"; 0.0f when unset.
        return sharedPreferences.getFloat("percent", 0.0f);
    }

    public static void setProfileLevelPercent(Context context, float level) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();

        editor.putFloat("percent", level);
        editor.commit();
    }

    public static String getProfileImageUrl(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("url", "");
    }

    public static void setProfileImageUrl(Context context, String url) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();

        editor.putString("url", url);
        editor.commit();
    }

    public static String getProfileLocalName(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("localName", "");
    }

    public static void setProfileLocalName(Context context, String localName) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();

        editor.putString("localName", localName);
        editor.commit();
    }

    public static boolean isLogin(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false, so a fresh install reads as logged out until setIsLogin(true) is
        // called.
        return sharedPreferences.getBoolean("isLogin", false);
    }

    public static void setIsLogin(Context context, boolean isLogin) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();

        editor.putBoolean("isLogin", isLogin);
        editor.commit();
    }

    public static int getAvatarIndex(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt("avatarIndex", 0);
    }

    public static void setAvatarIndex(Context context, int index) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();

        editor.putInt("avatarIndex", index);
        editor.commit();
    }

    public static int getAdShowCountInGame(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // 3 is returned when the key has never been written.
        return sharedPreferences.getInt("adShowCountInGame", 3);
    }

    public static void setAdShowCountInGame(Context context, int adShowCountInGame) {
        // The parenthesized assignment sets the static field and calls edit() on it in one
        // statement; it is the same as the two-step form used above.
        editor = (sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)).edit();

        editor.putInt("adShowCountInGame", adShowCountInGame);
        editor.commit();
    }

    public static int getAdShowHandCount(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // 2 is returned when the key has never been written.
        return sharedPreferences.getInt("adShowHandCount", 2);
    }

    public static void setAdShowHandCount(Context context, int adShowHandCount) {
        editor = (sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)).edit();

        editor.putInt("adShowHandCount", adShowHandCount);
        editor.commit();
    }

    public static long getTotalAdShowCount(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getLong("totalAdShowCount", 0);
    }

    public static void setTotalAdShowCount(Context context, long totalAdShowCount) {
        editor = (sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)).edit();

        editor.putLong("totalAdShowCount", totalAdShowCount);
        editor.commit();
    }

    public static int getAdShowType(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The default is Constants.FULL_FACEBOOK_AD_SHOW_TYPE, so the stored int shares that
        // constant's value space.
        return sharedPreferences.getInt("adShowType", Constants.FULL_FACEBOOK_AD_SHOW_TYPE);
    }

    public static void setAdShowType(Context context, int adShowType) {
        editor = (sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)).edit();

        editor.putInt("adShowType", adShowType);
        editor.commit();
    }

    /**
     * Stores the scores Base64-encoded under "up"; an empty or null input is stored as "", which
     * getScores turns back into "".
     */
    public static void setScores(Context context, String scores) {
        editor = (sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)).edit();

        editor.putString("up", getBase64EncodeString(scores));
        editor.commit();
    }

    @NonNull
    private static String getBase64EncodeString(String value) {
        if (TextUtils.isEmpty(value))
            return "";
        byte[] encodeString = Base64.encode(value.getBytes(), Base64.DEFAULT);
        // Logs the encoded text at error level under this tag on each write.
        Log.e("ENCODED VAL: ", new String(encodeString));
        return new String(encodeString);
    }

    /**
     * Reads "up" and decodes it; an absent key yields "" without calling Base64.decode.
     */
    public static String getScores(Context context) {
        return getBase64DecodeString(
                (sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)).getString("up", ""));
    }

    public static void setLocalScores(Context context, String scores) {
        editor = (sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)).edit();

        // Same encoding as setScores but under the separate key "lup", so the two score strings
        // never overwrite each other.
        editor.putString("lup", getBase64EncodeString(scores));
        editor.commit();
    }

    @NonNull
    private static String getBase64DecodeString(String value) {
        if (TextUtils.isEmpty(value))
            return "";
        // Base64.decode throws IllegalArgumentException on malformed input, and nothing here
        // catches it, so it reaches the getScores or getLocalScores caller.
        byte[] decodeValue = Base64.decode(value, Base64.DEFAULT);
        Log.e("DECODED VAL: ", new String(decodeValue));
        return new String(decodeValue);
    }

    public static String getLocalScores(Context context) {
        return getBase64DecodeString((sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context))
                .getString("lup", ""));
    }

    /**
     * Resets only the login flag, rank and strike count, each with its own commit; name, image
     * URL, level, scores and the other keys stay stored.
     */
    public static void clearAllUserData(Context context) {
        ProfileInfoSharedPreferences.setIsLogin(context, false);
        ProfileInfoSharedPreferences.setProfileRank(context, 0);
        ProfileInfoSharedPreferences.setStrikeCount(context, 0);
    }

    public static void setStrikeCount(Context context, int strike) {
        editor = (sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)).edit();

        editor.putInt("strike", strike);
        editor.commit();
    }

    public static int getStrikeCount(Context context) {
        // Returns 0 when no strike count has been saved, which is also the value clearAllUserData
        // writes.
        return (sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)).getInt("strike", 0);
    }

    public static void setVideoMilles(Context context, long videoMilles) {
        editor = (sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)).edit();

        editor.putLong("videoMilles", videoMilles);
        editor.commit();
    }

    public static long getVideoMilles(Context context) {
        // Stored as a long millisecond value; 0 when never set.
        return (sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)).getLong("videoMilles", 0);
    }

    public static boolean isOkeyTipsShown(Context context) {
        // The tip flags default to false, so each tip reads as not yet shown until its setter
        // stores true.
        return (sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context))
                .getBoolean("isOkeyTipsShown", false);
    }

    public static void setIsOkeyTipsShown(Context context, boolean isShown) {
        editor = (sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)).edit();

        editor.putBoolean("isOkeyTipsShown", isShown);
        editor.commit();
    }

    public static boolean isProcessStonesTipShown(Context context) {
        // The stored key is "processStoneTipShown" (singular Stone), which is the string any other
        // reader of these preferences must match.
        return (sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context))
                .getBoolean("processStoneTipShown", false);
    }

    public static void setProcessStonesTipShown(Context context, boolean isShown) {
        editor = (sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)).edit();

        editor.putBoolean("processStoneTipShown", isShown);
        editor.commit();
    }

    public static boolean isAvatarTipsShown(Context context) {
        return (sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context))
                .getBoolean("isAvatarTipsShown", false);
    }

    public static void setIsAvatarTipsShown(Context context, boolean isShown) {
        editor = (sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)).edit();

        editor.putBoolean("isAvatarTipsShown", isShown);
        editor.commit();
    }

}
