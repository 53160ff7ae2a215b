/*
 * Opens the settings, rules, feedback and game screens from the menu or directly and checks their
 * effects. open checks that an intent names the expected activity before starting it through
 * TestSupport.start. settingsOf reaches the preference fragment so that preferences can be changed
 * the way a user would. The results are then read through PreferencesUtils, through the game
 * screen, or from the Feedbacks node in the database.
 */
package com.obrilio.okey;

import static com.obrilio.okey.MenuTest.started;
import static com.obrilio.okey.MenuTest.text;
import static com.obrilio.okey.TestSupport.firebase;
import static com.obrilio.okey.TestSupport.idle;
import static com.obrilio.okey.TestSupport.startMenu;
import static com.obrilio.okey.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.obrilio.okey.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w731dp-h411dp-land")
public class ScreensTest {
    private Context context;

    @Before
    public void setUp() {
        context = OkeyApplication.context;
        TestSupport.newDevice();
    }

    /**
     * The class check fails the test early when a button starts a different screen than expected.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return TestSupport.start(type, intent);
    }

    /**
     * The settings screen puts its preference fragment straight into android.R.id.content.
     */
    static PreferenceFragmentCompat settingsOf(SettingsActivity settings) {
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void settingsChangeWhatTheGameReads() {
        GameMenuActivity menu = startMenu();
        menu.findViewById(R.id.settingsButton).performClick();
        // The menu starts settings for a result, so the intent is taken from the for-result queue.
        Intent intent = shadowOf(menu).getNextStartedActivityForResult().intent;
        SettingsActivity settings = open(SettingsActivity.class, intent);
        PreferenceFragmentCompat fragment = settingsOf(settings);

        // the theme is chosen by its thumbnail; the second one is red
        settings.findViewById(R.id.theme_yellow).performClick();
        assertEquals("Kırmızı", fragment.findPreference("theme").getSummary().toString());
        ((SwitchPreferenceCompat) fragment.findPreference("autoSort")).performClick();
        ((ListPreference) fragment.findPreference("handCount")).setValue("3");
        ((EditTextPreference) fragment.findPreference("firstCompName")).setText("Veli");

        // Theme values count from zero, so the second thumbnail stores 1. One click on the switch
        // leaves auto sort false.
        assertEquals(1, PreferencesUtils.getPreferredTheme(context));
        assertFalse(PreferencesUtils.getPreferredAutoSort(context));
        assertEquals("3", PreferencesUtils.getPreferredHandCount(context));
        assertEquals("Veli", PreferencesUtils.getPreferredFirstCompName(context));

        menu.findViewById(R.id.playWithCompiterbutton).performClick();
        // The game reads the saved preferences as it starts: the chosen opponent name, a hidden
        // sort button when auto sort is off, and the chosen hand count in the ranking view.
        OkeyActivity game = open(OkeyActivity.class, shadowOf(menu).getNextStartedActivityForResult().intent);
        assertEquals("Veli", text(game, R.id.firstCompetitorNameTV));
        assertEquals(View.GONE, game.findViewById(R.id.sortImg).getVisibility());
        game.findViewById(R.id.rankingImg).performClick();
        assertTrue(texts(game).contains("( Son 3 El )"));
    }

    @Test
    public void rulesButtonOpensTheRules() {
        GameMenuActivity menu = startMenu();
        menu.findViewById(R.id.rulesButton).performClick();
        // The rules screen is started with a plain startActivity, so it comes from the ordinary
        // started-activity queue.
        InfoActivity info = open(InfoActivity.class, shadowOf(menu).getNextStartedActivity());
        assertTrue(texts(info).contains("OKEY KURALLARI"));
    }

    @Test
    public void feedbackFromTheSettingsReachesFirebase() {
        SettingsActivity settings = open(SettingsActivity.class, new Intent(context, SettingsActivity.class));
        settingsOf(settings).findPreference("feedback").performClick();
        FeedbackActivity feedback = open(FeedbackActivity.class, shadowOf(settings).getNextStartedActivity());

        ((EditText) feedback.findViewById(R.id.mailET)).setText("oyuncu@example.org");
        ((EditText) feedback.findViewById(R.id.titleET)).setText("Öneri");
        ((EditText) feedback.findViewById(R.id.messageET)).setText("Daha hızlı oyun");
        feedback.findViewById(R.id.sendBtn).performClick();
        idle(100);

        Map<String, Object> sent = (Map<String, Object>) firebase("Feedbacks", TestSupport.DEVICE_ID);
        // Messages are stored as children under the device id, and this takes the first one; the
        // test sends only one.
        Map<String, Object> message = (Map<String, Object>) sent.values().iterator().next();
        assertEquals("oyuncu@example.org", message.get("mail"));
        assertEquals("Öneri", message.get("title"));
        assertEquals("Daha hızlı oyun", message.get("message"));
        // After a send the activity finishes itself.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void toolbarBackArrowClosesFeedback() {
        FeedbackActivity feedback = open(FeedbackActivity.class, new Intent(context, FeedbackActivity.class));
        Toolbar toolbar = feedback.findViewById(R.id.toolbar);
        findNavigationButton(toolbar).performClick();
        assertTrue(feedback.isFinishing());
    }

    /**
     * The navigation arrow is the Toolbar's only ImageButton child, found by type because it has
     * no id. The test fails if there is none.
     */
    private static View findNavigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }
}
