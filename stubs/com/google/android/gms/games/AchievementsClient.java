// Stand-in for Play Games' achievements (a game service, not served here): unlock, reveal and
// increment change the kept achievements; load returns them; the screen is a plain intent.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

/**
 * Changes and reads the achievements kept in the shared GamesState. load ignores forceReload, and
 * the achievements intent carries only a bare action, not the library's screen.
 */
public class AchievementsClient {
    private final GamesState state;

    AchievementsClient(GamesState state) {
        this.state = state;
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }

    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(new ArrayList<>(state.achievements.values()))));
    }

    public void unlock(String id) {
        Achievement achievement = state.achievements.get(id);
        if (achievement != null) {
            achievement.unlock();
        }
    }

    public void reveal(String id) {
        Achievement achievement = state.achievements.get(id);
        if (achievement != null && achievement.getState() == Achievement.STATE_HIDDEN) {
            achievement.reveal();
        }
    }

    public void increment(String id, int steps) {
        Achievement achievement = state.achievements.get(id);
        if (achievement != null) {
            achievement.increment(steps);
        }
    }
}
