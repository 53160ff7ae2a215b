// Stand-in for a Play Games achievement (a game service, not served here).
package com.google.android.gms.games.achievement;

/**
 * A mutable record of one achievement's state and steps; unlike the library's read-only interface,
 * it can be built and changed directly.
 */
public class Achievement {
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;
    public static final int STATE_HIDDEN = 2;

    private final String id;
    private final int totalSteps;
    private int state;
    private int currentSteps;

    public Achievement(String id, int state, int totalSteps) {
        this.id = id;
        this.state = state;
        this.totalSteps = totalSteps;
    }

    public String getAchievementId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }

    public void unlock() {
        state = STATE_UNLOCKED;
        currentSteps = totalSteps;
    }

    public void reveal() {
        state = STATE_REVEALED;
    }

    /**
     * Reaching the total steps unlocks it.
     */
    public void increment(int steps) {
        if (state == STATE_UNLOCKED) {
            return;
        }
        currentSteps = Math.min(totalSteps, currentSteps + steps);
        if (currentSteps >= totalSteps) {
            unlock();
        }
    }
}
