// Stand-in for Play Games' events (a game service, not served here): counts kept per event id,
// loaded in the order of the app's games_event_ids resource.
package com.google.android.gms.games;

import com.google.android.gms.games.event.Event;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EventsClient {
    private final GamesState state;

    EventsClient(GamesState state) {
        this.state = state;
    }

    public void increment(String eventId, int steps) {
        Long value = state.events.get(eventId);
        state.events.put(eventId, (value == null ? 0L : value) + steps);
    }

    public Task<AnnotatedData<EventBuffer>> load(boolean forceReload) {
        List<Event> events = new ArrayList<>();
        for (Map.Entry<String, Long> entry : state.events.entrySet()) {
            events.add(new Event(entry.getKey(), entry.getValue()));
        }
        return Tasks.forResult(new AnnotatedData<>(new EventBuffer(events)));
    }
}
