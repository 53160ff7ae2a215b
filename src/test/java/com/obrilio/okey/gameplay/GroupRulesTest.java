/*
 * Checks the game's static rule methods on tiles built by small helpers. stone sets a number and a
 * colour; copy gives the second tile of the same number and colour, told apart only by row and
 * secondRow of 1; okey marks a tile as a joker. The joker's own number and colour are not what it
 * stands for in a group: okey(2, 0) fills red 5 between red 4 and red 6. The final integer
 * argument 3 passed to the generators is the smallest group size, since two tiles fail against it.
 */
package com.obrilio.okey.gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obrilio.okey.model.Group;
import com.obrilio.okey.model.StoneModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The rules the game rests on: runs, sets, pairs, processing onto opened groups and the finishing
 * order, through the game's own generators.
 */
public class GroupRulesTest {

    /**
     * All other StoneModel fields keep the values a new StoneModel has.
     */
    static StoneModel stone(int number, int color) {
        StoneModel stone = new StoneModel();
        stone.number = number;
        stone.color = color;
        return stone;
    }

    static StoneModel copy(int number, int color) {
        StoneModel stone = stone(number, color);
        stone.row = 1;
        stone.secondRow = 1;
        return stone;
    }

    static StoneModel okey(int number, int color) {
        StoneModel stone = stone(number, color);
        stone.isJoker = true;
        return stone;
    }

    /**
     * A joker with the copy's row and secondRow, so one hand can hold two different jokers.
     */
    static StoneModel secondOkey(int number, int color) {
        StoneModel stone = copy(number, color);
        stone.isJoker = true;
        return stone;
    }

    /**
     * Gives a resizable ArrayList rather than the fixed-size view that Arrays.asList returns.
     */
    static ArrayList<StoneModel> list(StoneModel... stones) {
        return new ArrayList<>(Arrays.asList(stones));
    }

    static Group group(StoneModel... stones) {
        Group group = new Group();
        group.stones = list(stones);
        return group;
    }

    @Test
    public void runsAreOneColourInSteps() {
        int red = StoneModel.RED;
        assertTrue(ColorGroupGenerator.isGroupBySameColor(list(stone(4, red), stone(5, red), stone(6, red)), false, 3));
        // an okey fills one gap, and the run may be laid out from high to low
        assertTrue(ColorGroupGenerator.isGroupBySameColor(list(stone(4, red), okey(2, 0), stone(6, red)), false, 3));
        // With the reverse flag true, a descending run is accepted, and checkIsGroupReverse
        // reports it as descending.
        assertTrue(ColorGroupGenerator.isGroupBySameColor(list(stone(6, red), stone(5, red), stone(4, red)), true, 3));
        assertTrue(ColorGroupGenerator.checkIsGroupReverse(list(stone(6, red), stone(5, red), stone(4, red))));
        // low numbers laid out from high to low too
        assertTrue(ColorGroupGenerator.isGroupBySameColor(list(stone(4, red), stone(3, red), stone(2, red)), true, 3));
        assertTrue(ColorGroupGenerator.checkIsGroupReverse(list(stone(4, red), stone(3, red), stone(2, red))));
        // colours may not mix, 13 does not wrap to 1, and a gap needs an okey
        assertFalse(ColorGroupGenerator.isGroupBySameColor(list(stone(4, red), stone(5, StoneModel.BLUE), stone(6, red)), false, 3));
        // 12, 13, 1 fails, so 13 does not lead on to 1.
        assertFalse(ColorGroupGenerator.isGroupBySameColor(list(stone(12, red), stone(13, red), stone(1, red)), false, 3));
        assertFalse(ColorGroupGenerator.isGroupBySameColor(list(stone(4, red), stone(6, red), stone(7, red)), false, 3));
        assertFalse(ColorGroupGenerator.isGroupBySameColor(list(stone(4, red), stone(5, red)), false, 3));
    }

    @Test
    public void setsAreOneNumberInDifferentColours() {
        assertTrue(NumberGroupGenerator.isGroupBySameNumber(list(stone(7, 0), stone(7, 1), stone(7, 2)), 3));
        // Sevens in colours 0, 2 and 3 plus a joker make a set of four.
        assertTrue(NumberGroupGenerator.isGroupBySameNumber(list(stone(7, 0), okey(3, 3), stone(7, 2), stone(7, 3)), 3));
        // two copies of one tile, a fifth stone or another number break a set
        assertFalse(NumberGroupGenerator.isGroupBySameNumber(list(stone(7, 0), copy(7, 0), stone(7, 2)), 3));
        assertFalse(NumberGroupGenerator.isGroupBySameNumber(list(stone(7, 0), stone(7, 1), stone(8, 2)), 3));
        // Four colours plus a joker make five tiles, one more than a set may hold.
        assertFalse(NumberGroupGenerator.isGroupBySameNumber(list(stone(7, 0), stone(7, 1), stone(7, 2), stone(7, 3), okey(1, 1)), 3));
    }

    @Test
    public void generatorsFindTheHandsRunsAndSets() {
        // The hand holds a colour-1 run of 3, 4 and 5, and a set of 9 in colours 0, 2 and 3.
        ArrayList<StoneModel> hand = list(stone(3, 1), stone(4, 1), stone(5, 1), stone(9, 0), stone(9, 2), stone(9, 3));
        ArrayList<Group> runs = ColorGroupGenerator.getColorGroups(hand, new ArrayList<StoneModel>(), 3);
        assertEquals(1, runs.size());
        assertEquals(3, runs.get(0).stones.size());
        ArrayList<Group> sets = NumberGroupGenerator.getNumberGroups(hand, new ArrayList<StoneModel>(), 3);
        assertEquals(1, sets.size());
        assertEquals(9, sets.get(0).stones.get(0).number);
        // the hand is left as it was
        NumberGroupGenerator.getNumberGroups(hand, list(copy(9, 0)), 3);
        assertEquals(6, hand.size());

        // two okeys fill a gap of two, and a set may take the okey beside a pair of one tile
        assertTrue(hasGroupOfSize(ColorGroupGenerator.getColorGroups(
                list(stone(5, 1), stone(8, 1), stone(9, 1), okey(10, 0), secondOkey(10, 0)), new ArrayList<StoneModel>(), 3), 5));
        assertFalse(hasGroupOfSize(ColorGroupGenerator.getColorGroups(
                list(stone(5, 1), stone(9, 1), stone(10, 1), okey(7, 0), secondOkey(7, 0)), new ArrayList<StoneModel>(), 3), 5));
        // Sevens in colours 0, 1, 1 (a copy) and 2, plus a joker, still give a set of four, with
        // one copy of colour 1 left out.
        assertTrue(hasGroupOfSize(NumberGroupGenerator.getNumberGroups(
                list(stone(7, 0), stone(7, 1), copy(7, 1), stone(7, 2), okey(3, 3)), new ArrayList<StoneModel>(), 3), 4));

        ArrayList<Group> best = GroupStonesAI.getStraightGroups(hand, true);
        assertEquals(2, best.size());
        // The value is the sum of the tile numbers: 3 + 4 + 5 = 12 for the run and 9 × 3 = 27 for
        // the set.
        assertEquals(12 + 27, GroupStonesAI.getTotalValueOfGroups(best));
    }

    /**
     * True as soon as one group has exactly the given number of tiles.
     */
    static boolean hasGroupOfSize(ArrayList<Group> groups, int size) {
        for (Group group : groups) {
            if (group.stones.size() == size) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pairsAreTwoCopiesOrACopyAndAnOkey() {
        assertTrue(TwinGroupGenerator.isGroupByTwinStones(list(stone(5, 2), copy(5, 2))));
        assertTrue(TwinGroupGenerator.isGroupByTwinStones(list(stone(5, 2), okey(8, 1))));
        assertFalse(TwinGroupGenerator.isGroupByTwinStones(list(stone(5, 2), stone(5, 3))));
        // A third tile makes it no longer a pair, even with a joker.
        assertFalse(TwinGroupGenerator.isGroupByTwinStones(list(stone(5, 2), copy(5, 2), okey(8, 1))));

        StoneModel single = stone(11, 0);
        // The tiles make one pair of 5s. The joker pairs with the 11 rather than the 1 or the 2,
        // and that pair comes second in the list.
        ArrayList<Group> pairs = TwinGroupGenerator.generateTwinGroups(
                list(stone(5, 2), stone(1, 1), copy(5, 2), single, okey(8, 1), stone(2, 3)));
        assertEquals(2, pairs.size());
        // the okey goes with the highest single tile
        assertTrue(pairs.get(1).stones.contains(single));
        // Two pairs of copies give two groups; the single 9 is left over.
        assertEquals(2, GroupStonesAI.getTwinGroups(list(stone(5, 2), copy(5, 2), stone(6, 1), copy(6, 1), stone(9, 0)), true).size());
    }

    @Test
    public void stonesProcessOntoOpenedGroups() {
        Group run = group(stone(4, 1), stone(5, 1), stone(6, 1));
        // A run of 4 to 6 in colour 1 takes 7 or 3 at its ends. It refuses 8, which leaves a gap,
        // and a 7 of another colour.
        assertTrue(ProcessStonesUtils.checkIsStoneCanProcessColorGroup(run, stone(7, 1)));
        assertTrue(ProcessStonesUtils.checkIsStoneCanProcessColorGroup(run, stone(3, 1)));
        assertFalse(ProcessStonesUtils.checkIsStoneCanProcessColorGroup(run, stone(8, 1)));
        assertFalse(ProcessStonesUtils.checkIsStoneCanProcessColorGroup(run, stone(7, 2)));
        // a real tile may take an okey's place in a run
        assertTrue(ProcessStonesUtils.checkIsStoneCanProcessColorGroup(group(stone(4, 1), okey(1, 0), stone(6, 1)), stone(5, 1)));

        Group set = group(stone(9, 0), stone(9, 1), stone(9, 2));
        assertTrue(ProcessStonesUtils.checkIsStoneCanProcessNumberGroup(set, stone(9, 3)));
        // A second copy of colour 0 is refused, and a full set of four colours refuses even a
        // joker.
        assertFalse(ProcessStonesUtils.checkIsStoneCanProcessNumberGroup(set, copy(9, 0)));
        assertFalse(ProcessStonesUtils.checkIsStoneCanProcessNumberGroup(group(stone(9, 0), stone(9, 1), stone(9, 2), stone(9, 3)), okey(1, 1)));

        // a pair only takes the tile its okey stands for
        assertTrue(ProcessStonesUtils.checkIsStoneCanProcessTwin(group(stone(3, 3), okey(1, 1)), copy(3, 3)));
        // A pair made of two copies takes no third tile.
        assertFalse(ProcessStonesUtils.checkIsStoneCanProcessTwin(group(stone(3, 3), copy(3, 3)), stone(3, 3)));
    }

    @Test
    public void finishingOrderCountsTheScoresBeaten() {
        // The result is the number of the other three scores strictly below the first one, with
        // ties left out: 50 against 70, 50 and 20 counts only 20, giving 1.
        assertEquals(1, CompareUtils.getPointOrder(50, 70, 50, 20));
        assertEquals(0, CompareUtils.getPointOrder(-51, 20, 30, 40));
        assertEquals(3, CompareUtils.getPointOrder(200, 20, 30, 40));
        assertTrue(CompareUtils.isAnyPlayerHasZeroOrMinPoint(new ArrayList<>(Arrays.asList(30, 0, 12))));
        // A list containing 0 gives true, and an empty list gives false.
        assertFalse(CompareUtils.isAnyPlayerHasZeroOrMinPoint(new ArrayList<Integer>()));
    }
}
