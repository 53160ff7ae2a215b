package com.obrilio.okey.model;

/**
 * The player's score history, kept as JSON in the preferences.
 */
public class Scores {
    public long score;
    public long win;
    public long lose;
    public long totalPlayedCount;
}
