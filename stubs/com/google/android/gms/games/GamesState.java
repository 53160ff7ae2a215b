// Stand-in for Play Games (a game service, not served here): what the service keeps for the
// signed-in player while the application runs. Achievements and events are the ids the app lists
// in its games_achievement_* and games_event_ids resources.
package com.google.android.gms.games;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.achievement.Achievement;

import java.util.LinkedHashMap;
import java.util.Map;

final class GamesState {
    private static GamesState current;

    final Context context;
    final Map<String, Achievement> achievements = new LinkedHashMap<>();
    final Map<String, Long> events = new LinkedHashMap<>();
    final Map<String, Long> bestScores = new LinkedHashMap<>();
    String playerName;

    private GamesState(Context context) {
        this.context = context;
        Resources resources = context.getResources();
        String[] ids = resources.getStringArray(arrayId(context, "games_achievement_ids"));
        int[] states = resources.getIntArray(arrayId(context, "games_achievement_states"));
        int[] steps = resources.getIntArray(arrayId(context, "games_achievement_steps"));
        for (int i = 0; i < ids.length; i++) {
            achievements.put(ids[i], new Achievement(ids[i], states[i], steps[i]));
        }
        for (String event : resources.getStringArray(arrayId(context, "games_event_ids"))) {
            events.put(event, 0L);
        }
    }

    private static int arrayId(Context context, String name) {
        return context.getResources().getIdentifier(name, "array", context.getPackageName());
    }

    /**
     * The state of the running application; a new application starts with a new one.
     */
    static synchronized GamesState of(Context context, GoogleSignInAccount account) {
        Context application = context.getApplicationContext();
        if (current == null || current.context != application) {
            current = new GamesState(application);
        }
        if (account != null) {
            current.playerName = account.getDisplayName();
        }
        return current;
    }
}
