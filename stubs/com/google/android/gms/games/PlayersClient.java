// Stand-in for Play Games' players (a game service, not served here).
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    private final GamesState state;

    PlayersClient(GamesState state) {
        this.state = state;
    }

    public Task<Player> getCurrentPlayer() {
        // the picture is the app's own icon, so it loads without a network
        String pictureUrl = "android.resource://" + state.context.getPackageName() + "/"
                + state.context.getApplicationInfo().icon;
        return Tasks.forResult(new Player(state.playerName, pictureUrl));
    }
}
