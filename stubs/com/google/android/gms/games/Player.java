// Stand-in for a Play Games player (a game service, not served here).
package com.google.android.gms.games;

public class Player {
    private final String displayName;
    private final String hiResImageUrl;

    Player(String displayName, String hiResImageUrl) {
        this.displayName = displayName;
        this.hiResImageUrl = hiResImageUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getHiResImageUrl() {
        return hiResImageUrl;
    }
}
