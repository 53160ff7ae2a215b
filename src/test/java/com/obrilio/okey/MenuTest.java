/*
 * Drives the game menu screen in Robolectric on a fresh device for each test. It checks how the
 * guest profile, name and avatar editing, the download button, notification popups, the rate
 * prompt and the avatar tips follow stored preferences and launch extras. The tests wait on the
 * main looper with TestSupport.idle for delayed popups and tooltips. They read results back from
 * the shown dialog, from activities started by the menu, from the Robolectric log, and from the
 * Users node. The static helpers started, text and logged are shared with the other menu tests.
 */
package com.obrilio.okey;

import static com.obrilio.okey.TestSupport.firebase;
import static com.obrilio.okey.TestSupport.idle;
import static com.obrilio.okey.TestSupport.shownDialog;
import static com.obrilio.okey.TestSupport.startMenu;
import static com.obrilio.okey.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obrilio.okey.utils.ProfileInfoSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import it.sephiroth.android.library.tooltip.TooltipManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w731dp-h411dp-land")
public class MenuTest {
    private Context context;

    @Before
    public void setUp() {
        context = OkeyApplication.context;
        TestSupport.newDevice();
    }

    @Test
    public void appStartsToTheMenuAndCountsTheStart() {
        assertTrue(OkeyApplication.getInstance() != null);
        // The application object is created once per test, and that alone makes the start count 1.
        assertEquals(1, ProfileInfoSharedPreferences.getAppStartCount(context));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(GameMenuActivity.class.getName(), launch.getComponent().getClassName());
        GameMenuActivity menu = startMenu(launch);
        assertTrue(texts(menu).contains("Bilgisayara Karşı Oyna"));
    }

    @Test
    public void guestProfileShowsTheStoredScores() {
        // Scores are stored as a JSON string and read back into the profile fields below.
        ProfileInfoSharedPreferences.setLocalScores(context, "{\"score\":650,\"win\":7,\"lose\":3}");
        ProfileInfoSharedPreferences.setProfileLocalRank(context, 42);
        GameMenuActivity menu = startMenu();
        assertEquals("İsim Giriniz", text(menu, R.id.profileNameTV));
        assertEquals("650", text(menu, R.id.scoreTV));
        assertEquals("7", text(menu, R.id.wonCountTV));
        assertEquals("3", text(menu, R.id.lostCountTV));
        assertEquals("Subay", text(menu, R.id.levelTV));
        assertEquals("%50", text(menu, R.id.percentTV));
        assertEquals("42", text(menu, R.id.rankingTV));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.signinBtn).getVisibility());
    }

    @Test
    public void editedGuestNameIsStoredShownAndSentToFirebase() {
        GameMenuActivity menu = startMenu();
        menu.findViewById(R.id.editNameImg).performClick();
        AlertDialog dialog = (AlertDialog) shownDialog();
        EditText input = findEditText(dialog.getWindow().getDecorView());
        // The 17-character input is stored and shown as its first eleven characters.
        input.setText("Kemal Sunalgiller");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);

        assertEquals("Kemal Sunal", ProfileInfoSharedPreferences.getProfileLocalName(context));
        assertEquals("Kemal Sunal", text(menu, R.id.profileNameTV));
        assertEquals("Kemal Sunal", firebase("Users", TestSupport.DEVICE_ID, "name"));
        assertNotNull(firebase("Users", TestSupport.DEVICE_ID, "lastUpdateTime"));
    }

    @Test
    public void chosenAvatarIsStoredAndSentToFirebase() {
        GameMenuActivity menu = startMenu();
        menu.findViewById(R.id.profileImg).performClick();
        Dialog dialog = shownDialog();
        // The fifth radio button maps to avatar index 4, so indexes count from zero.
        dialog.findViewById(R.id.fifthAvatarRB).performClick();
        dialog.findViewById(R.id.continueBtn).performClick();
        idle(100);

        assertFalse(dialog.isShowing());
        assertEquals(4, ProfileInfoSharedPreferences.getAvatarIndex(context));
        assertEquals(4L, firebase("Users", TestSupport.DEVICE_ID, "avatarIndex"));
    }

    @Test
    public void downloadButtonShowsOnlyWhenItsFlagIsOne() {
        // With the flag left unset the button stays hidden; only a stored value of 1 shows it.
        assertEquals(View.GONE, startMenu().findViewById(R.id.okeyDownloadButton).getVisibility());

        ProfileInfoSharedPreferences.setShowOkeyDownloadButton(context, 1);
        GameMenuActivity menu = startMenu();
        View download = menu.findViewById(R.id.okeyDownloadButton);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        assertTrue(started(menu, Intent.ACTION_VIEW).getDataString().startsWith("market://details"));
    }

    @Test
    public void notificationsShowInfoOrActionPopups() {
        // Type "0" shows no popup, type "1" shows the body in an info dialog, and type "2" with a
        // link shows an action dialog whose button opens that link. The 1500 ms wait covers the
        // delay before the popup appears.
        startMenu(notification("0", null));
        idle(1500);
        assertNull(shownDialog());

        startMenu(notification("1", null));
        idle(1500);
        AlertDialog info = (AlertDialog) shownDialog();
        assertTrue(texts(info.getWindow().getDecorView()).contains("Yeni turnuva"));
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        GameMenuActivity menu = startMenu(notification("2", "https://example.org/okey"));
        idle(1500);
        AlertDialog action = (AlertDialog) shownDialog();
        assertEquals("Aç", action.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        action.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("https://example.org/okey", started(menu, Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void notificationActionIsShownOnResume() {
        // setup() runs create, start and resume together, so the first popup comes from onCreate.
        Intent intent = notification("1", null).setAction("NOTIFICATION_ACTION");
        ActivityController<GameMenuActivity> menu = Robolectric.buildActivity(GameMenuActivity.class, intent).setup();
        idle(1500);
        // onCreate took the extras, so only a new notification shows on the next resume
        menu.get().getIntent().putExtra("title", "Güncelleme").putExtra("body", "Yeni sürüm");
        // Pausing and resuming reads the changed extras, so only the new body is expected.
        menu.pause().resume();
        idle(1500);
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains("Yeni sürüm"));
    }

    @Test
    public void ratePromptComesOnTheSixthStartOnly() {
        // The rate prompt is keyed to a start count of exactly six, so a count of five shows
        // nothing.
        ProfileInfoSharedPreferences.setAppStartCount(context, 5);
        startMenu();
        idle(1500);
        assertNull(shownDialog());

        ProfileInfoSharedPreferences.setAppStartCount(context, 6);
        GameMenuActivity menu = startMenu();
        idle(1500);
        // The rate prompt is a framework AlertDialog, unlike the appcompat dialogs in the other
        // tests.
        android.app.AlertDialog rate = (android.app.AlertDialog) shownDialog();
        assertEquals(context.getString(R.string.rateMessage), shadowOf(rate).getMessage().toString());
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(started(menu, Intent.ACTION_VIEW).getDataString().startsWith("market://details"));
        // Rating also logs a tracker event, which is checked through Robolectric's captured log
        // under the Tracker tag.
        assertTrue(logged("Tracker", "Rate App / Non-Rewarded Rate / Rated"));

        startMenu();
        idle(1500);
        // shownDialog may still return the rate dialog from before, so this only fails if a
        // different dialog appears.
        assertFalse(shownDialog() != null && shownDialog() != rate);
    }

    @Test
    public void avatarTipsShowOnceForAGuestWhoRefusedSignIn() {
        ProfileInfoSharedPreferences.setRejectSignIn(context, true);
        startMenu();
        // Tips come only for a guest who refused sign-in. The name tip is up after 1000 + 3000 ms
        // and the avatar tip 5000 ms later; both use tooltip id 1.
        idle(1000 + 3000);
        TextView nameTip = (TextView) TooltipManager.getInstance().get(1).findViewById(android.R.id.text1);
        assertEquals(context.getString(R.string.tutorialMessage6), nameTip.getText().toString());
        idle(5000);
        TextView avatarTip = (TextView) TooltipManager.getInstance().get(1).findViewById(android.R.id.text1);
        assertEquals(context.getString(R.string.tutorialMessage5), avatarTip.getText().toString());
        // The shown flag is set while the tips run, so the second start below waits 10 seconds and
        // still gets no tooltip.
        assertTrue(ProfileInfoSharedPreferences.isAvatarTipsShown(context));
        idle(8000);
        assertNull(TooltipManager.getInstance().get(1));

        startMenu();
        idle(10000);
        assertNull(TooltipManager.getInstance().get(1));
    }

    /**
     * The next activity the given one started with that action, passing over the others (the
     * sign-in screen the menu opens on its own).
     */
    static Intent started(android.app.Activity activity, String action) {
        Intent intent;
        do {
            // Each call takes the next recorded intent off the queue, so any intent skipped here
            // can't be read again. When none match, the result is null.
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && !action.equals(intent.getAction()));
        return intent;
    }

    /**
     * True when any log entry under the tag contains the text as a substring.
     */
    static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a launch intent with the title, body and popup type as extras; passing a link adds it
     * and the action button's label.
     */
    private static Intent notification(String type, String link) {
        Intent intent = new Intent(OkeyApplication.context, GameMenuActivity.class)
                .putExtra("title", "Duyuru").putExtra("body", "Yeni turnuva").putExtra("type", type);
        if (link != null) {
            intent.putExtra("actionLink", link).putExtra("positiveButtonText", "Aç");
        }
        return intent;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search in child order that returns the first EditText found, or null if there is
     * none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
