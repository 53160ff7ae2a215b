/*
 * Hosts the settings screen. On a fresh start the activity puts a SettingsFragment over its
 * content view, and that fragment builds the preference list from R.xml.preferences. The theme
 * row's summary shows the name of the stored theme, and the feedback row opens FeedbackActivity.
 * The sign-out row is visible only while ProfileInfoSharedPreferences reports a login, and
 * clicking it ends the activity with RESULT_OK and a true "signOut" extra for the caller to act
 * on.
 */
package com.obrilio.okey;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.obrilio.okey.components.ThemePreference;
import com.obrilio.okey.utils.PreferencesUtils;
import com.obrilio.okey.utils.ProfileInfoSharedPreferences;

/**
 * The settings that PreferencesUtils reads, feedback, and signing out. Signing out finishes with
 * RESULT_OK and the extra "signOut", which the menu turns into a logout.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);

            // The stored theme index picks the name from ThemePreference.themeNameArray, so that
            // index must stay within the array's bounds.
            findPreference("theme").setSummary(ThemePreference.themeNameArray[PreferencesUtils.getPreferredTheme(getActivity())]);

            findPreference("feedback").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    startActivity(new Intent(getActivity(), FeedbackActivity.class));
                    return true;
                }
            });

            Preference signOut = findPreference("signOut");
            signOut.setVisible(ProfileInfoSharedPreferences.isLogin(getActivity()));
            signOut.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // setResult has to come before finish, or the caller would not receive the
                    // sign-out extra.
                    getActivity().setResult(RESULT_OK, new Intent().putExtra("signOut", true));
                    getActivity().finish();
                    return true;
                }
            });
        }
    }
}
