/*
 * Robolectric tests of the game menu's sign-in path and what the menu shows afterwards. Each test
 * starts a menu through TestSupport, finds the screen the menu opened by its request code (9001
 * sign-in, 9002 leaderboards, 9003 achievements, 9004 settings), and answers it with returnTo. The
 * results are then checked in ProfileInfoSharedPreferences and in the menu's views. Robolectric
 * keeps every started screen for the whole app, so forgetStarted must drain that queue before a
 * second menu's requests are checked.
 */
package com.obrilio.okey;

import static com.obrilio.okey.MenuTest.text;
import static com.obrilio.okey.TestSupport.idle;
import static com.obrilio.okey.TestSupport.returnTo;
import static com.obrilio.okey.TestSupport.startMenu;
import static com.obrilio.okey.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.obrilio.okey.utils.ProfileInfoSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w731dp-h411dp-land")
public class SignInTest {
    /**
     * The application context, used to read and write the same preferences the activities use.
     */
    private Context context;

    @Before
    public void setUp() {
        context = OkeyApplication.context;
        TestSupport.newDevice();
    }

    /**
     * The next screen the activity opened for a result with that request code.
     */
    static ShadowActivity.IntentForResult requested(Activity activity, int requestCode) {
        // Takes requests off the shadow's queue until one matches, so any skipped requests are
        // used up and a later call cannot find them. For example, with a queue of 9002 then 9001,
        // asking for 9001 drops 9002. It gives null once the queue is empty.
        ShadowActivity.IntentForResult request;
        do {
            request = shadowOf(activity).getNextStartedActivityForResult();
        } while (request != null && request.requestCode != requestCode);
        return request;
    }

    /**
     * Signs in through the menu's button and the stand-in's sign-in screen.
     */
    static GameMenuActivity signIn(GameMenuActivity menu) {
        menu.findViewById(R.id.signinBtn).performClick();
        // If the click opened no sign-in screen, requested gives null and reading .intent fails
        // the test.
        Intent signIn = requested(menu, 9001).intent;
        // The sign-in intent itself is sent back as the result data.
        returnTo(menu, signIn, Activity.RESULT_OK, signIn);
        return menu;
    }

    @Test
    public void signInShowsThePlayersProfile() {
        // Scores are stored before signing in, so the menu has a stored score of 120 to show.
        ProfileInfoSharedPreferences.setScores(context, "{\"score\":120,\"win\":2,\"lose\":1}");
        GameMenuActivity menu = signIn(startMenu());

        assertTrue(ProfileInfoSharedPreferences.isLogin(context));
        assertEquals("Oyuncu", text(menu, R.id.profileNameTV));
        assertEquals("Oyuncu", ProfileInfoSharedPreferences.getProfileName(context));
        // the picture names a drawable that exists
        Uri picture = Uri.parse(ProfileInfoSharedPreferences.getProfileImageUrl(context));
        assertEquals("android.resource", picture.getScheme());
        // The last path segment must parse as a resource id whose type is drawable.
        assertEquals("drawable", context.getResources().getResourceTypeName(Integer.parseInt(picture.getLastPathSegment())));
        assertEquals(View.GONE, menu.findViewById(R.id.signinBtn).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.questsButton).getVisibility());
        // no score on the leaderboard yet: the stored one stays; the events count none yet
        assertEquals("120", text(menu, R.id.scoreTV));
        assertEquals("Astsubay", text(menu, R.id.levelTV));
        assertEquals("0", text(menu, R.id.wonCountTV));

        // the account is remembered: the next menu signs in silently
        TestSupport.forgetStarted(menu);
        GameMenuActivity next = startMenu();
        assertEquals("Oyuncu", text(next, R.id.profileNameTV));
        // No sign-in request from the new menu means it signed in without showing the sign-in
        // screen.
        assertNull(requested(next, 9001));
    }

    @Test
    public void refusedSignInKeepsTheGuestAndIsRemembered() {
        GameMenuActivity menu = startMenu();
        // a first start asks to sign in on its own
        Intent signIn = requested(menu, 9001).intent;
        // A cancelled result with no data counts as the player refusing.
        returnTo(menu, signIn, Activity.RESULT_CANCELED, null);

        assertFalse(ProfileInfoSharedPreferences.isLogin(context));
        // The refusal is stored, and the last line checks that a new menu then does not ask again.
        assertTrue(ProfileInfoSharedPreferences.getRejectSignIn(context));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.signinBtn).getVisibility());
        assertEquals("İsim Giriniz", text(menu, R.id.profileNameTV));
        TestSupport.forgetStarted(menu);
        assertNull(requested(startMenu(), 9001));
    }

    @Test
    public void serviceScreensOpenAndTheirLogoutResultSignsOut() {
        GameMenuActivity menu = signIn(startMenu());
        menu.findViewById(R.id.leaderBoardsbutton).performClick();
        // idle(0) runs work already posted to the main looper without moving the clock; the
        // service screen opens only after that.
        idle(0);
        ShadowActivity.IntentForResult leaderboards = requested(menu, 9002);
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", leaderboards.intent.getAction());
        menu.findViewById(R.id.achivementsbutton).performClick();
        idle(0);
        ShadowActivity.IntentForResult achievements = requested(menu, 9003);
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", achievements.intent.getAction());

        // A result code of 10001 from a service screen makes the menu sign the player out.
        returnTo(menu, achievements.intent, 10001, null);
        assertFalse(ProfileInfoSharedPreferences.isLogin(context));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.signinBtn).getVisibility());

        // signed out, achievements asks to sign in
        menu.findViewById(R.id.achivementsbutton).performClick();
        // With no account, the achievements button opens the sign-in screen instead.
        assertTrue(requested(menu, 9001) != null);
    }

    @Test
    public void questsAreTemporarilyUnavailable() {
        GameMenuActivity menu = signIn(startMenu());
        menu.findViewById(R.id.questsButton).performClick();
        // The message is looked for among the visible texts in the menu's window after the clock
        // moves on by 500 ms.
        idle(500);
        assertTrue(texts(menu).contains("Bu özellik geçici olarak kullanılamaz."));
    }

    @Test
    public void signOutFromTheSettingsLogsOut() {
        GameMenuActivity menu = signIn(startMenu());
        // Rank and strike count are set to non-zero values so that their reset to 0 can be seen.
        ProfileInfoSharedPreferences.setProfileRank(context, 7);
        ProfileInfoSharedPreferences.setStrikeCount(context, 2);
        menu.findViewById(R.id.settingsButton).performClick();
        Intent settingsIntent = requested(menu, 9004).intent;
        SettingsActivity settings = ScreensTest.open(SettingsActivity.class, settingsIntent);
        ScreensTest.settingsOf(settings).findPreference("signOut").performClick();

        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // The settings screen's own result intent is handed back to the menu, and the menu then
        // clears the login, the rank and the strikes.
        returnTo(menu, settingsIntent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        assertFalse(ProfileInfoSharedPreferences.isLogin(context));
        assertEquals(0, ProfileInfoSharedPreferences.getProfileRank(context));
        assertEquals(0, ProfileInfoSharedPreferences.getStrikeCount(context));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.signinBtn).getVisibility());
    }
}
