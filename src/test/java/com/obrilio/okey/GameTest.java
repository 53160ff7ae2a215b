package com.obrilio.okey;

import static com.obrilio.okey.TestSupport.idle;
import static com.obrilio.okey.TestSupport.startMenu;
import static com.obrilio.okey.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obrilio.okey.components.StoneView;
import com.obrilio.okey.model.Section;
import com.obrilio.okey.model.StoneModel;
import com.obrilio.okey.okey.OkeyGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w731dp-h411dp-land")
public class GameTest {
    private Context context;
    private GameMenuActivity menu;
    private OkeyActivity activity;
    private OkeyGame game;

    @Before
    public void setUp() {
        context = OkeyApplication.context;
        TestSupport.newDevice();
    }

    /**
     * Plays with the computer from the menu, up to the player's first move.
     */
    private void play() {
        menu = startMenu();
        menu.findViewById(R.id.playWithCompiterbutton).performClick();
        activity = TestSupport.start(OkeyActivity.class, SignInTest.requested(menu, 9005).intent);
        game = (OkeyGame) ((LinearLayout) activity.findViewById(R.id.gameContainer)).getChildAt(0);
        idle(3000);
    }

    private StoneView view(StoneModel stone) {
        return (StoneView) game.getStoneView(stone);
    }

    /**
     * Drags the stone's view onto the section with the finger, as a player does.
     */
    private void drag(StoneView stone, Section target) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) stone.getLayoutParams();
        int x = params.leftMargin + 2;
        int y = params.topMargin + 2;
        touch(stone, MotionEvent.ACTION_DOWN, x, y);
        touch(stone, MotionEvent.ACTION_MOVE, target.getCoordinate().x + 2, target.getCoordinate().y + 2);
        idle(50);
        touch(stone, MotionEvent.ACTION_UP, target.getCoordinate().x + 2, target.getCoordinate().y + 2);
        idle(1000);
    }

    private static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private Section emptyRackSlot() {
        for (int i = 9; i < 33; i++) {
            if (game.getSections().get(i).getStones().isEmpty()) {
                return game.getSections().get(i);
            }
        }
        throw new AssertionError("rack full");
    }

    /**
     * Lets the computer players move until it is the player's turn to draw.
     */
    private void waitForOwnTurn() {
        for (int i = 0; i < 120 && !(game.getTurn() == 0 && game.getStep() == 0); i++) {
            idle(500);
        }
        assertEquals(0, game.getTurn());
        assertEquals(0, game.getStep());
    }

    @Test
    public void tableOpensWithThreeNamedPlayers() {
        play();
        String screen = texts(activity);
        assertTrue(screen.contains("Ahmet") && screen.contains("Ayşe") && screen.contains("Mehmet"));
        assertEquals(1, game.getHandCount());
        assertEquals(1, game.getSections().get(0).getStones().size());
        assertEquals(48, game.getSections().get(1).getStones().size());
        assertTrue(screen.contains("48"));
        // the first hand starts with the player, who holds 15
        assertEquals(15, game.getPlayers().get(0).getStones().size());
        for (int i = 1; i < 4; i++) {
            assertEquals(14, game.getPlayers().get(i).getStones().size());
        }
        assertEquals(1, game.getStep());
    }

    @Test
    public void aTurnDrawsAndDiscardsThenTheComputerPlays() {
        play();
        StoneModel discarded = game.getPlayers().get(0).getStones().get(0);
        drag(view(discarded), game.getSections().get(3));
        assertEquals(14, game.getPlayers().get(0).getStones().size());
        assertTrue(game.getSections().get(3).getStones().contains(discarded));

        // the three computer players draw and discard in turn
        waitForOwnTurn();
        for (int i = 1; i < 4; i++) {
            assertEquals(14, game.getPlayers().get(i).getStones().size());
        }
        assertEquals(1, game.getSections().get(2).getStones().size());

        StoneModel top = game.getSections().get(1).getStones().get(0);
        drag(view(top), emptyRackSlot());
        assertEquals(15, game.getPlayers().get(0).getStones().size());
        assertTrue(game.getPlayers().get(0).getStones().contains(top));
        assertEquals(1, game.getStep());
    }
}
