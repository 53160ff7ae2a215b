/*
 * Robolectric tests that play an OkeyGame the way a player would, starting from the menu on a
 * landscape screen of 731 by 411 dp. Helpers arrange the player's deal with chosen tiles, drag
 * stone views with synthetic touch events, click the game's buttons and advance the looper with
 * idle. The assertions then check hands, table rows, discards, results dialogs, stored scores and
 * preferences. Sections are addressed by index: 1 is the draw stack, 2 holds the discards of the
 * player on the left, 3 is where the player discards, and 9 to 32 are the rack slots. Every test
 * reaches the player's first move before it acts.
 */
package com.obrilio.okey;

import static com.obrilio.okey.TestSupport.idle;
import static com.obrilio.okey.TestSupport.startMenu;
import static com.obrilio.okey.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obrilio.okey.base.BaseOkeyGame;
import com.obrilio.okey.components.StoneView;
import com.obrilio.okey.model.Scores;
import com.obrilio.okey.model.Section;
import com.obrilio.okey.model.SectionGroup;
import com.obrilio.okey.model.StoneModel;
import com.obrilio.okey.okey.OkeyGame;
import com.obrilio.okey.utils.PreferencesUtils;
import com.obrilio.okey.utils.ProfileInfoSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w731dp-h411dp-land")
public class GameTest {
    private Context context;
    private GameMenuActivity menu;
    private OkeyActivity activity;
    private OkeyGame game;
    private Intent gameIntent;

    @Before
    public void setUp() {
        context = OkeyApplication.context;
        TestSupport.newDevice();
    }

    /**
     * Plays with the computer from the menu, up to the player's first move.
     */
    private void play() {
        play(false);
    }

    /**
     * With ads, the real time the game waits before loading them (a timer thread) passes too.
     */
    private void play(boolean withAds) {
        menu = startMenu();
        openGame(withAds);
    }

    private void openGame(boolean withAds) {
        menu.findViewById(R.id.playWithCompiterbutton).performClick();
        // Clicking the computer-game button requests a game with request code 9005; the test takes
        // that intent and starts OkeyActivity with it by hand.
        gameIntent = SignInTest.requested(menu, 9005).intent;
        activity = TestSupport.start(OkeyActivity.class, gameIntent);
        // The game view is the first child of gameContainer, and every helper below reads and
        // moves stones through it.
        game = (OkeyGame) ((LinearLayout) activity.findViewById(R.id.gameContainer)).getChildAt(0);
        // Three seconds of looper time carry the game up to the player's first move.
        idle(3000);
        if (withAds) {
            try {
                // Only real time lets the ads timer thread fire, since idle does not advance it;
                // the short idle afterwards then runs whatever that thread posted.
                Thread.sleep(3200);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(100);
        }
    }

    private StoneView view(StoneModel stone) {
        return (StoneView) game.getStoneView(stone);
    }

    /**
     * Drags the stone's view onto the section with the finger, as a player does.
     */
    private void drag(StoneView stone, Section target) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) stone.getLayoutParams();
        // The touch starts two pixels inside the stone's top-left corner, which comes from its
        // FrameLayout margins, so the down event lands on the stone.
        int x = params.leftMargin + 2;
        int y = params.topMargin + 2;
        touch(stone, MotionEvent.ACTION_DOWN, x, y);
        // The move and the up both aim two pixels inside the target section; the pause lets the
        // move be handled before the drop, and the final idle lets the drop settle.
        touch(stone, MotionEvent.ACTION_MOVE, target.getCoordinate().x + 2, target.getCoordinate().y + 2);
        idle(50);
        touch(stone, MotionEvent.ACTION_UP, target.getCoordinate().x + 2, target.getCoordinate().y + 2);
        idle(1000);
    }

    private static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // A fresh event is obtained for each touch and recycled after dispatch, as
        // MotionEvent.obtain requires.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Arranges the deal: the player's stones become these tiles, in order ("r11" red 11, "k5"
     * black 5, "y7" yellow 7, "b9" blue 9, "okey" the okey). Rows above the two copies keep each
     * tile apart from the other players'.
     */
    private void hand(String... tiles) {
        ArrayList<StoneModel> stones = game.getPlayers().get(0).getStones();
        // The list must name exactly as many tiles as the player holds: 15 before the first
        // discard, 14 after it.
        assertEquals(tiles.length, stones.size());
        for (int i = 0; i < tiles.length; i++) {
            // Each listed tile gets its own row, so the fifth tile gets 44 for both row and
            // secondRow.
            tile(stones.get(i), tiles[i], 40 + i);
        }
    }

    private void tile(StoneModel stone, String tile, int row) {
        StoneView view = view(stone);
        if (tile.equals("okey")) {
            // An okey takes the number and colour of the game's first joker stone, so it shows the
            // real okey tile.
            stone.number = game.getJokerStones().get(0).number;
            stone.color = game.getJokerStones().get(0).color;
        } else {
            // The first letter's index in "kryb" is the colour (k 0, r 1, y 2, b 3, matching
            // StoneModel's constants), and the rest is the number; "r11" becomes red 11.
            stone.color = "kryb".indexOf(tile.charAt(0));
            stone.number = Integer.parseInt(tile.substring(1));
        }
        stone.isJoker = tile.equals("okey");
        // Clearing the flag keeps a tile that the deal made a fake okey from still counting as
        // one.
        stone.isFakeJoker = false;
        stone.row = row;
        stone.secondRow = row;
        // The card images run four colours per number, so red 11 uses index (11 - 1) * 4 + 1 = 41;
        // changeLayout then redraws the view with that image.
        stone.imageRes = BaseOkeyGame.getCardDrawables()[(stone.number - 1) * 4 + stone.color];
        view.changeLayout();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // The long idle lets whatever the click posted, such as sorting or opening, finish before
        // the test checks.
        idle(3000);
    }

    private int rackSlotOf(StoneModel stone) {
        // Only sections 9 to 32 are searched; -1 means the stone is not on the rack.
        for (int i = 9; i < 33; i++) {
            if (game.getSections().get(i).getStones().contains(stone)) {
                return i;
            }
        }
        return -1;
    }

    private StoneModel held(String tile) {
        for (StoneModel stone : game.getPlayers().get(0).getStones()) {
            // Okeys are skipped and the first match in hand order is returned, so of two equal
            // copies only the earlier one is found.
            if (!stone.isJoker && stone.color == "kryb".indexOf(tile.charAt(0))
                    && stone.number == Integer.parseInt(tile.substring(1))) {
                return stone;
            }
        }
        throw new AssertionError("not held: " + tile);
    }

    private int tableStones() {
        // Counts the stones opened to the table across both the run-and-set rows and the pair
        // rows.
        ArrayList<SectionGroup> rows = new ArrayList<>(game.getProcessedStraightSections());
        rows.addAll(game.getProcessedTwinSections());
        int count = 0;
        for (SectionGroup group : rows) {
            for (Section section : group.sections) {
                count += section.getStones().size();
            }
        }
        return count;
    }

    /**
     * Discards, lets the computer play, and draws from the stack a tile arranged to be the given
     * one.
     */
    private StoneModel nextTurnDrawing(String tile) {
        // Discards the first held stone onto section 3.
        drag(view(game.getPlayers().get(0).getStones().get(0)), game.getSections().get(3));
        waitForOwnTurn();
        // The top stone of the stack is rewritten before it is drawn, at row 60 so that it stays
        // apart from the dealt tiles.
        StoneModel drawn = game.getSections().get(1).getStones().get(0);
        tile(drawn, tile, 60);
        drag(view(drawn), emptyRackSlot());
        // Step 1 means the player has drawn and must now discard.
        assertEquals(1, game.getStep());
        return drawn;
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
        // Polls at most 120 times at half a second each, which is 60 s of looper time; turn 0 at
        // step 0 is the player's turn to draw.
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
        // Section 0 holds one stone and the stack holds 48: 15 + 3 × 14 + 1 + 48 = 106 stones in
        // all.
        assertEquals(1, game.getSections().get(0).getStones().size());
        assertEquals(48, game.getSections().get(1).getStones().size());
        assertTrue(screen.contains("48"));
        // the first hand starts with the player, who holds 15
        assertEquals(15, game.getPlayers().get(0).getStones().size());
        for (int i = 1; i < 4; i++) {
            assertEquals(14, game.getPlayers().get(i).getStones().size());
        }
        // Step 1: the starting player already holds 15 stones and has to discard first.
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
        // By now section 2 holds one stone, discarded by the player on the left.
        assertEquals(1, game.getSections().get(2).getStones().size());

        StoneModel top = game.getSections().get(1).getStones().get(0);
        drag(view(top), emptyRackSlot());
        assertEquals(15, game.getPlayers().get(0).getStones().size());
        assertTrue(game.getPlayers().get(0).getStones().contains(top));
        assertEquals(1, game.getStep());
        // a stone turns over about its centre
        Animations.animateFlip(view(top), 100, 0);
        assertTrue(view(top).getWidth() > 0);
        assertEquals(view(top).getWidth() / 2f, view(top).getPivotX(), 1f);
        assertEquals(view(top).getHeight() / 2f, view(top).getPivotY(), 1f);
    }

    @Test
    public void theScreenStaysOnWhenThePlayerComesBack() {
        play();
        TestSupport.leaveAndComeBack(activity);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void sortingArrangesRunsAndPairs() {
        play();
        // This deal has a red 3-4-5 run, sevens in three colours, and twin blue 9s and black 12s.
        hand("k1", "r4", "b9", "y7", "r13", "k12", "r3", "b7", "y11", "b9", "k2", "k12", "r5", "k7", "b13");
        click(R.id.sortImg);
        // After sorting, the run sits in three neighbouring slots.
        int run = rackSlotOf(held("r3"));
        assertEquals(run + 1, rackSlotOf(held("r4")));
        assertEquals(run + 2, rackSlotOf(held("r5")));
        // the run (12) and the set of sevens (21) make the rack's total
        assertTrue(texts(activity).contains("33"));

        // the run moves on the rack as one
        int to = 31;
        // Searches down from slot 31 for three neighbouring empty slots, so that dropping the
        // run's middle stone there leaves room for the whole run.
        while (!(game.getSections().get(to - 1).getStones().isEmpty() && game.getSections().get(to).getStones().isEmpty()
                && game.getSections().get(to + 1).getStones().isEmpty())) {
            to--;
        }
        // Only the middle stone is dragged; red 3 and red 5 must land on either side of it.
        drag(view(held("r4")), game.getSections().get(to));
        assertEquals(to - 1, rackSlotOf(held("r3")));
        assertEquals(to + 1, rackSlotOf(held("r5")));
        assertTrue(game.getSections().get(run).getStones().isEmpty());

        click(R.id.sortTwinImg);
        ArrayList<StoneModel> stones = game.getPlayers().get(0).getStones();
        int pairs = 0;
        // Counts neighbouring slots whose tiles share number and colour; after pair sorting the
        // blue 9s and black 12s give 2.
        for (int i = 9; i < 32; i++) {
            ArrayList<StoneModel> here = game.getSections().get(i).getStones();
            ArrayList<StoneModel> next = game.getSections().get(i + 1).getStones();
            if (!here.isEmpty() && !next.isEmpty() && here.get(0).number == next.get(0).number
                    && here.get(0).color == next.get(0).color) {
                pairs++;
            }
        }
        assertEquals(2, pairs);
        assertEquals(15, stones.size());
    }

    @Test
    public void runsOpenOnlyAboveTheTableValue() {
        play();
        // The only run here is red 1-2-3, worth 6, so opening is refused with the 51-minimum
        // message and the status stays 0.
        hand("r1", "r2", "r3", "k5", "y9", "b11", "k13", "y2", "b6", "r8", "k10", "y12", "b4", "r6", "k8");
        click(R.id.sortImg);
        click(R.id.arrayImg);
        assertTrue(texts(activity).contains("Serilerin toplamı en az 51 olmalı!"));
        assertEquals(0, game.getPlayers().get(0).getOpenStonesStatus());

        // Red and yellow 11-12-13 are worth 36 each, 72 in all; opening them moves 6 stones,
        // leaves 9 in hand and sets status 1.
        hand("r11", "r12", "r13", "y11", "y12", "y13", "k5", "b2", "k9", "b6", "r8", "k1", "y4", "b10", "r6");
        click(R.id.sortImg);
        click(R.id.arrayImg);
        assertEquals(1, game.getPlayers().get(0).getOpenStonesStatus());
        assertEquals(9, game.getPlayers().get(0).getStones().size());
        assertEquals(6, tableStones());
        assertEquals(72, game.getOpenStonesTotalCount());
    }

    @Test
    public void pairsOpenFromFourPairs() {
        play();
        // The single tiles are y10, k5, b13, r7, k3 and b1, so the okey pairs with b13; 15 - 10
        // leaves 5 in hand, and status 2 marks pairs.
        hand("r4", "r4", "b9", "b9", "k12", "k12", "y2", "y2", "okey", "y10", "k5", "b13", "r7", "k3", "b1");
        click(R.id.sortTwinImg);
        click(R.id.arrayTwinImg);
        assertEquals(2, game.getPlayers().get(0).getOpenStonesStatus());
        // four pairs and the okey with the highest single tile
        assertEquals(10, tableStones());
        assertEquals(5, game.getPlayers().get(0).getStones().size());
    }

    @Test
    public void buttonsSayWhenItIsNotTheirTime() {
        play();
        drag(view(game.getPlayers().get(0).getStones().get(0)), game.getSections().get(3));
        // After the discard the turn has passed, so the open button only shows a message.
        activity.findViewById(R.id.arrayImg).performClick();
        idle(500);
        assertTrue(texts(activity).contains("Sıra sizde değil!"));

        waitForOwnTurn();
        // It is the player's turn again, but nothing has been drawn, so processing is refused.
        activity.findViewById(R.id.processImg).performClick();
        idle(500);
        assertTrue(texts(activity).contains("Önce taş çekmelisiniz!"));
    }

    @Test
    public void stonesProcessOntoTheTableAndComeBackWithUndo() {
        play();
        hand("r11", "r12", "r13", "y11", "y12", "y13", "k5", "b2", "k9", "b6", "r8", "k1", "y4", "b10", "r6");
        click(R.id.sortImg);
        click(R.id.arrayImg);
        // The drawn red 10 extends the opened red 11-12-13 run, so processing moves it to the
        // table and makes 6 + 1 = 7 stones there.
        nextTurnDrawing("r10");
        StoneModel ten = held("r10");
        click(R.id.processImg);
        assertFalse(game.getPlayers().get(0).getStones().contains(ten));
        assertEquals(7, tableStones());

        // Undo returns the red 10 to the hand and leaves 6 stones on the table.
        click(R.id.backImg);
        assertTrue(game.getPlayers().get(0).getStones().contains(ten));
        assertEquals(6, tableStones());

        // discarding a tile that could go onto the table costs 101 points
        int points = game.getPlayers().get(0).getPlayerPoint();
        drag(view(ten), game.getSections().get(3));
        assertTrue(game.getSections().get(3).getStones().contains(ten));
        assertEquals(points + 101, game.getPlayers().get(0).getPlayerPoint());
    }

    @Test
    public void aRealTileSwapsTheOkeyOnTheTable() {
        play();
        // The okey stands in a red 10-11-okey-13 run; with yellow 11-12-13 the opening is worth 46
        // + 36 = 82 and puts 7 stones on the table.
        hand("r10", "r11", "okey", "r13", "y11", "y12", "y13", "k1", "k4", "k8", "b2", "b5", "b9", "y6", "y1");
        click(R.id.sortImg);
        click(R.id.arrayImg);
        assertEquals(7, tableStones());
        StoneModel drawn = nextTurnDrawing("r12");
        // dropped on the table run, the red 12 takes the okey's place and the okey comes to hand
        Section okeySlot = null;
        // Finds the table slot that holds the okey.
        for (SectionGroup group : game.getProcessedStraightSections()) {
            for (Section section : group.sections) {
                if (!section.getStones().isEmpty() && section.getStones().get(0).isJoker) {
                    okeySlot = section;
                }
            }
        }
        drag(view(drawn), okeySlot);
        assertEquals(drawn, okeySlot.getStones().get(0));
        // The okey taken back goes to the end of the hand.
        assertTrue(game.getPlayers().get(0).getStones().get(game.getPlayers().get(0).getStones().size() - 1).isJoker);
    }

    @Test
    public void aStoneTakenFromTheLeftGoesBack() {
        play();
        drag(view(game.getPlayers().get(0).getStones().get(0)), game.getSections().get(3));
        waitForOwnTurn();
        // The last stone of section 2 is the newest discard from the left.
        StoneModel left = game.getSections().get(2).getStones().get(game.getSections().get(2).getStones().size() - 1);
        drag(view(left), emptyRackSlot());
        assertTrue(game.getPlayers().get(0).getStones().contains(left));
        // Once the left stone is taken, the player owes an opening.
        assertTrue(game.getPlayers().get(0).isNeedOpenStones());

        // The take-back control is found by its text, searching every view in the window.
        View takeBack = findText(activity.getWindow().getDecorView(), context.getString(R.string.takeBack));
        takeBack.performClick();
        idle(1000);
        assertFalse(game.getPlayers().get(0).getStones().contains(left));
        assertTrue(game.getSections().get(2).getStones().contains(left));
        // Step 0 again: the player may draw anew.
        assertEquals(0, game.getStep());
    }

    /**
     * The player opens fourteen stones in runs at the first turn and discards the last one: a
     * finish from the hand.
     */
    private void finishFromHand() {
        // Runs r1-5, b6-8, y9-11 and k10-12 use 14 stones worth 15 + 21 + 30 + 33 = 99, and r13 is
        // the discard that ends the hand.
        hand("r1", "r2", "r3", "r4", "r5", "b6", "b7", "b8", "y9", "y10", "y11", "k10", "k11", "k12", "r13");
        click(R.id.sortImg);
        click(R.id.arrayImg);
        drag(view(held("r13")), game.getSections().get(3));
        idle(2000);
    }

    private static void setPreference(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(OkeyApplication.context).edit().putString(key, value).commit();
    }

    private static View findText(View view, String text) {
        // Searches depth-first and returns the first view whose whole text matches, or null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aFinishFromTheHandIsScoredAndTheNextHandFollows() {
        play();
        finishFromHand();
        assertEquals(1, game.getResults().size());
        // The player's entry comes first: -102 for the finisher, then 204 for each computer
        // player.
        assertEquals(Arrays.asList(-102, 204, 204, 204), game.getResults().get(0).results);
        Dialog results = TestSupport.shownDialog();
        String shown = texts(results.getWindow().getDecorView());
        assertTrue(shown.contains("-102") && shown.contains("204"));

        results.findViewById(R.id.continueBtn).performClick();
        idle(300);
        assertEquals(2, game.getHandCount());
        // The next hand deals 14 to each player plus one extra to the starter, 57 in all.
        assertEquals(14 * 4 + 1, game.getPlayers().get(0).getStones().size() + game.getPlayers().get(1).getStones().size()
                + game.getPlayers().get(2).getStones().size() + game.getPlayers().get(3).getStones().size());
    }

    @Test
    public void theGameEndsAfterThePreferredHandsWithAWinAndTheStreakBonus() {
        // With one hand per game, this finish ends the game.
        setPreference("handCount", "1");
        play();
        // The strike count of 2 becomes 3 after the win, and the win adds 20 to the score.
        ProfileInfoSharedPreferences.setStrikeCount(context, 2);
        finishFromHand();
        Dialog end = TestSupport.shownDialog();
        assertTrue(texts(end.getWindow().getDecorView()).contains("1. Sırada Bitirdiniz."));
        assertEquals(View.GONE, end.findViewById(R.id.continueBtn).getVisibility());
        assertEquals(1, OkeyApplication.getInstance().getScores().win);
        assertEquals(20, OkeyApplication.getInstance().getScores().score);
        assertEquals(3, ProfileInfoSharedPreferences.getStrikeCount(context));
        assertEquals(1L, TestSupport.firebase("Users", TestSupport.DEVICE_ID, "win"));

        // Repeating starts over with hand count 1 and no results.
        end.findViewById(R.id.repeatGameBtn).performClick();
        idle(3000);
        assertEquals(1, game.getHandCount());
        assertTrue(game.getResults().isEmpty());

        finishFromHand();
        TestSupport.shownDialog().findViewById(R.id.quitBtn).performClick();
        idle(200);
        assertTrue(activity.isFinishing());
        // Quitting after the game has ended counts no loss.
        assertEquals(0, OkeyApplication.getInstance().getScores().lose);
    }

    @Test
    public void rankingPanelShowsTheTotals() {
        play();
        finishFromHand();
        TestSupport.shownDialog().findViewById(R.id.continueBtn).performClick();
        idle(3000);
        activity.findViewById(R.id.rankingImg).performClick();
        String panel = texts(activity.findViewById(R.id.rankingLayoutFL));
        assertTrue(panel.contains("Puan Tablosu"));
        // The panel lists the totals of the hands played so far.
        assertTrue(panel.contains("( Son 4 El )"));
        assertTrue(panel.contains("-102") && panel.contains("204") && panel.contains("Ahmet"));
    }

    @Test
    public void soundTogglesAndACompetitorGetsAnotherAvatar() {
        play();
        click(R.id.soundImg);
        assertFalse(PreferencesUtils.getPreferredSoundEffect(context));
        click(R.id.soundImg);
        assertTrue(PreferencesUtils.getPreferredSoundEffect(context));

        activity.findViewById(R.id.firstCompetitorImageIV).performClick();
        Dialog avatars = TestSupport.shownDialog();
        avatars.findViewById(R.id.seventhAvatarRB).performClick();
        avatars.findViewById(R.id.continueBtn).performClick();
        // The seventh avatar button stores index 6 for the first computer player.
        assertEquals(6, PreferencesUtils.getPreferredFirstCompAvatar(context));
    }

    @Test
    public void backShowsTheExitAdOnceAndQuittingCountsALoss() {
        play(true);
        ProfileInfoSharedPreferences.setStrikeCount(context, 2);
        drag(view(game.getPlayers().get(0).getStones().get(0)), game.getSections().get(3));
        // The first back press is answered with the negative button and the second shows the
        // dialog again; only one log entry appears under the interstitial's tag.
        activity.onBackPressed();
        AlertDialog quit = (AlertDialog) TestSupport.shownDialog();
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        activity.onBackPressed();
        assertEquals(1, ShadowLog.getLogsForTag("FacebookInterstitialAd").size());

        quit = (AlertDialog) TestSupport.shownDialog();
        // Quitting mid-hand counts a loss, resets the strike count from 2 to 0, and writes the
        // loss to the remote user record.
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
        assertEquals(1, OkeyApplication.getInstance().getScores().lose);
        assertEquals(0, ProfileInfoSharedPreferences.getStrikeCount(context));
        assertEquals(1L, TestSupport.firebase("Users", TestSupport.DEVICE_ID, "lose"));
    }

    @Test
    public void interstitialsFollowTheHandsAndEventsGoToAnalytics() {
        // Ad type 1 with an interval of one hand makes an interstitial show after the first
        // finished hand.
        ProfileInfoSharedPreferences.setAdShowType(context, 1);
        ProfileInfoSharedPreferences.setAdShowHandCount(context, 1);
        play(true);
        assertTrue(MenuTest.logged("Tracker", "Game / Play / Okey El Sayısı"));
        assertTrue(MenuTest.logged("Tracker", "Game / Theme / Klasik"));
        finishFromHand();
        assertTrue(MenuTest.logged("InterstitialAd", "shown admob_interstitial"));
    }

    @Test
    public void theChosenThemeColoursTableAndButtons() {
        // Theme index 3 selects background bg4 and the green variants of the names, the buttons
        // and the table colour.
        PreferencesUtils.setPreferredTheme(context, 3);
        play();
        assertEquals(R.drawable.bg4, shadowOf(activity.findViewById(R.id.rootFL).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.comp_name_bg_green,
                shadowOf(activity.findViewById(R.id.firstCompetitorNameTV).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.leaderboards_button_green,
                shadowOf(((ImageView) activity.findViewById(R.id.rankingImg)).getDrawable()).getCreatedFromResId());
        ViewGroup sectionLayout = (ViewGroup) game.getChildAt(0);
        // The table's colour is the background of the first child of the game's first child.
        int table = ((ColorDrawable) sectionLayout.getChildAt(0).getBackground()).getColor();
        assertEquals(context.getResources().getColor(R.color.greenTableBgColor), table);
    }

    @Test
    public void signedInResultsGoToTheGamesService() {
        menu = SignInTest.signIn(startMenu());
        openGame(false);
        finishFromHand();
        // opening unlocks the welcome achievement (5 points) and the finish with runs its own (50)
        assertEquals(55, OkeyApplication.getInstance().getScores().score);
        TestSupport.shownDialog().findViewById(R.id.continueBtn).performClick();
        idle(3000);
        // With the default five hands the game is still running after continue, so quitting here
        // counts a loss.
        activity.onBackPressed();
        ((AlertDialog) TestSupport.shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);

        // Returning RESULT_OK with the game's intent makes the menu show the one loss and the
        // score of 55.
        TestSupport.returnTo(menu, gameIntent, Activity.RESULT_OK, new Intent());
        idle(5000);
        assertEquals("1", MenuTest.text(menu, R.id.lostCountTV));
        assertEquals("55", MenuTest.text(menu, R.id.scoreTV));
    }

    /**
     * The player draws from the stack and discards the first stone at each turn, until the
     * hand's results show.
     */
    private Dialog playToTheResults() {
        Dialog results = null;
        // Polls up to 2000 times at half a second each: it draws on the player's turn to draw,
        // discards the first stone after drawing, then looks for a shown dialog; it returns null
        // if none appears.
        for (int i = 0; i < 2000 && results == null; i++) {
            // An empty stack is skipped, so the loop waits for the game to end the hand.
            if (game.getTurn() == 0 && game.getStep() == 0 && !game.getSections().get(1).getStones().isEmpty()) {
                StoneModel drawn = game.getSections().get(1).getStones().get(0);
                drag(view(drawn), emptyRackSlot());
            }
            if (game.getTurn() == 0 && game.getStep() == 1) {
                drag(view(game.getPlayers().get(0).getStones().get(0)), game.getSections().get(3));
            }
            idle(500);
            results = TestSupport.shownDialog();
        }
        return results;
    }

    @Test
    public void aWholeGameWithTheComputerPlayersRunsToItsEnd() {
        setPreference("handCount", "2");
        play();
        for (int hand = 1; hand <= 2; hand++) {
            Dialog results = playToTheResults();
            assertEquals(hand, game.getResults().size());
            assertEquals(4, game.getResults().get(0).results.size());
            if (hand == 1) {
                results.findViewById(R.id.continueBtn).performClick();
                idle(3000);
            } else {
                assertTrue(texts(results.getWindow().getDecorView()).contains("Sırada Bitirdiniz."));
            }
        }
        Scores scores = OkeyApplication.getInstance().getScores();
        // The finished game counts exactly one of a win or a loss.
        assertEquals(1, scores.win + scores.lose);
    }

    @Test
    public void afterTheFirstHandTheRewardedRatePromptShowsOnce() {
        // With the app start count at 8, continuing after the first hand brings up the rate
        // prompt.
        ProfileInfoSharedPreferences.setAppStartCount(context, 8);
        play();
        finishFromHand();
        TestSupport.shownDialog().findViewById(R.id.continueBtn).performClick();
        idle(300);
        Dialog prompt = TestSupport.shownDialog();
        assertTrue(texts(prompt.getWindow().getDecorView()).contains("200 PUAN KAZAN!"));
        long score = OkeyApplication.getInstance().getScores().score;
        // button1 is the prompt's positive button; it requests the store page with request code 1
        // and adds 200 points.
        prompt.findViewById(android.R.id.button1).performClick();
        idle(100);
        Intent store = SignInTest.requested(activity, 1).intent;
        assertEquals("market://details?id=com.example.okey.ellibir", store.getDataString());
        assertEquals(score + 200, OkeyApplication.getInstance().getScores().score);

        // the second hand's results lead on with no prompt
        playToTheResults().findViewById(R.id.continueBtn).performClick();
        idle(300);
        assertNull(TestSupport.shownDialog());
    }
}
