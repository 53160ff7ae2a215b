// Stand-in for a Play Games leaderboard score (a game service, not served here).
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore {
    private final long rawScore;
    private final long rank;

    public LeaderboardScore(long rawScore, long rank) {
        this.rawScore = rawScore;
        this.rank = rank;
    }

    public long getRawScore() {
        return rawScore;
    }

    public long getRank() {
        return rank;
    }
}
