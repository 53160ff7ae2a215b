// Stand-in for Play Games' leaderboards (a game service, not served here): the best score
// submitted to each leaderboard, the signed-in player being its only and so first entry.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
    private final GamesState state;

    LeaderboardsClient(GamesState state) {
        this.state = state;
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"));
    }

    public Task<Void> submitScoreImmediate(String leaderboardId, long score) {
        Long best = state.bestScores.get(leaderboardId);
        if (best == null || score > best) {
            state.bestScores.put(leaderboardId, score);
        }
        return Tasks.forResult(null);
    }

    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int timeSpan, int collection) {
        Long best = state.bestScores.get(leaderboardId);
        return Tasks.forResult(new AnnotatedData<>(best == null ? null : new LeaderboardScore(best, 1)));
    }
}
