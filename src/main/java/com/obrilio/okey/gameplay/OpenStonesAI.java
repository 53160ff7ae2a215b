/*
 * Moves a player's grouped stones from the hand onto the shared table of processed sections when
 * that player opens. Two entry points serve computer players: they build new StoneViews that
 * animate in from the player's section, and they return silently when they refuse. The other two
 * serve the own player: they move the existing StoneViews and show a toast when they refuse. Each
 * path finds groups, makes sure a stone is left to discard, and checks the opening threshold when
 * the status is 0. It then records the player's open status and puts each group into the first
 * fully empty processed section set. Any placement ends with
 * ProcessStonesAI.signWhichStonesCanProcess.
 */
package com.obrilio.okey.gameplay;

import android.content.Context;
import android.util.Log;

import com.obrilio.okey.OkeyActivity;
import com.obrilio.okey.R;
import com.obrilio.okey.base.BaseGameActivity;
import com.obrilio.okey.base.BaseOkeyGame;
import com.obrilio.okey.components.StoneView;
import com.obrilio.okey.constants.ScoreConstants;
import com.obrilio.okey.model.Group;
import com.obrilio.okey.model.Player;
import com.obrilio.okey.model.Section;
import com.obrilio.okey.model.StoneModel;
import com.obrilio.okey.okey.OkeyGame;

import java.util.ArrayList;
import java.util.Collections;

public class OpenStonesAI {

    /**
     * Opens straight groups for a computer player and returns silently when the player may not
     * open. The player's status and the game-wide open total are read and updated here. Placement
     * stops at the first fully empty section set for each group.
     */
    public static void openCompetitorStraightGroupedStones(Context context, BaseOkeyGame baseOkeyGame, Player player) {

        int st = player.getOpenStonesStatus();

        // Status 2 blocks any straight opening.
        if (st == 2) {
            return;
        }

        ArrayList<StoneModel> playerStones = player.getStones();
        ArrayList<Group> allGroups = GroupStonesAI.getStraightGroups(playerStones, true);

        if (allGroups.size() == 0) {
            return;
        }

        // A hand that would become fully grouped leaves nothing to discard, so one stone is handed
        // back first.
        Group ungroupedGroup = GroupUtils.generateUnGroupedGroup(playerStones, allGroups);

        if (ungroupedGroup.stones.size() == 0) {

            try {
                // The property asks the JDK's Arrays.sort for the legacy merge sort. That sort
                // does not raise TimSort's contract-violation exception. The property is global to
                // the process. If the sort fails it is retried once, and a second failure is only
                // printed, leaving the list in whatever order it reached.
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                Collections.sort(allGroups, new SortUtils.SortSizeComparator());

            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Collections.sort(allGroups, new SortUtils.SortSizeComparator());
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }

            // Taking the first stone from a run of more than three still leaves a run of at least
            // three; for example [5,6,7,8] becomes [6,7,8] and the 5 returns to the hand. A group
            // of three or fewer is dropped whole instead.
            if (allGroups.get(0).stones.size() > 3) {
                allGroups.get(0).stones.remove(0);
            } else {
                allGroups.remove(0);
            }
        }

        int finalCount = 0;

        if (st == 0) {

            ArrayList<StoneModel> obtainedStones = GroupUtils.getGroupStones(allGroups);

            // When every stone in the hand is grouped, the player finishes by opening. The
            // first-shoot flag then bypasses the value threshold below.
            if (obtainedStones.size() == BaseOkeyGame.TOTAL_STONE_PER_HAND) {
                player.setFirstShootFinish(true);
            }

            finalCount = GroupStonesAI.getTotalValueOfGroups(allGroups);

            Log.d("STONE TOTAL VALUE", "turn:" + player.getTurn() + " total value:" + finalCount + " should be value:" + (baseOkeyGame.getOpenStonesTotalCount() + 1));
            // The empty branch means go on. The total must be strictly greater than the current
            // game bar; with a bar of 101, only 102 or more opens, which matches the required
            // value in the log.
            if (player.isFirstShootFinish() || finalCount > baseOkeyGame.getOpenStonesTotalCount()) {
            } else {
                return;
            }

            BaseGameActivity.showToast(context, player.getName() + ", " + finalCount + " de\u011ferinde seri a\u00e7\u0131yor!", 2);
            baseOkeyGame.setOpenStatusLayouts(player.getTurn(), 1, finalCount);
        }

        // When this player had not opened before, its total becomes the game-wide bar the next
        // straight opener must beat. Otherwise finalCount would still be 0 here.
        if (player.getOpenStonesStatus() == Player.NOT_OPENED_STONES) {
            baseOkeyGame.setOpenStonesTotalCount(finalCount);
        }

        player.setOpenStonesStatus(Player.STRAIGHT_OPENED_STONES);

        int count = 0;

        // Each group goes into the first processed straight section set whose sections are all
        // empty, and the break then moves on to the next group. If no empty set is left, the group
        // stays in the hand.
        for (int i = 0; i < allGroups.size(); i++) {

            Group group = allGroups.get(i);

            for (int k = 0; k < baseOkeyGame.getProcessedStraightSections().size(); k++) {

                ArrayList<Section> thisSections = baseOkeyGame.getProcessedStraightSections().get(k).sections;

                boolean sectionIsFilled = false;

                for (int m = 0; m < thisSections.size(); m++) {
                    if (thisSections.get(m).getStones().size() > 0) {
                        sectionIsFilled = true;
                        break;
                    }
                }

                if (sectionIsFilled) {
                    continue;
                }

                // Same-colour runs are first turned into ascending order. The start slot is then
                // the number of the first non-joker minus its position, so a leading joker takes
                // the number just below. For example, [joker,4,5] gives 4-1=3, and the stones land
                // in sections 2, 3 and 4 through startingSection+m-1. A group made only of jokers
                // keeps the start of 1.
                if (ColorGroupGenerator.isGroupBySameColor(group.stones, true, 3)) {

                    ArrayList<StoneModel> stones = group.stones;

                    if (ColorGroupGenerator.checkIsGroupReverse(stones)) {
                        Collections.reverse(stones);
                    }

                    int startingSection = 1;

                    for (int y = 0; y < stones.size(); y++) {

                        StoneModel tmpStone = stones.get(y);

                        if (!tmpStone.isJoker) {
                            startingSection = tmpStone.number - y;
                            break;
                        }

                    }

                    baseOkeyGame.getProcessedStraightSections().get(k).groupType = 1;

                    for (int m = 0; m < group.stones.size(); m++) {

                        StoneModel stoneModel = group.stones.get(m);

                        baseOkeyGame.getProcessedStraightSections().get(k).sections.get(startingSection + m - 1).addStone(stoneModel);


                        // The new view starts at the player's section coordinate and carries
                        // count, the index of this group among those placed in this call. It is
                        // appended as the last child of the stone layout.
                        baseOkeyGame.getStonesFL().addView(new StoneView(context, baseOkeyGame, stoneModel, count, baseOkeyGame.getProcessedStraightSections().get(k).sections.get(startingSection + m - 1), player.getPlayerSection().getCoordinate(), -1, 2), baseOkeyGame.getStonesFL().getChildCount());

                        // The stone is taken out of both the player's section and the player's
                        // stone list, so the two stay in step with the table.
                        player.getPlayerSection().removeStone(stoneModel);
                        player.removeStone(stoneModel);
                    }

                    count++;
                    break;

                } else {
                    // Other groups are only placed when they hold four stones or fewer; larger
                    // ones fail this test for every section set and stay in the hand.
                    if (group.stones.size() <= 4) {

                        ArrayList<StoneModel> stones = group.stones;

                        int startingSection = 1;

                        for (int y = 0; y < stones.size(); y++) {

                            StoneModel tmpStone = stones.get(y);

                            if (!tmpStone.isJoker) {
                                startingSection = tmpStone.number;
                                break;
                            }

                        }

                        // The slot is the first non-joker number minus one, capped at 9. For
                        // example, a 7 gives slots 6 to 9 for four stones, and a 12 or 13 gives 9
                        // to 12.
                        if (startingSection < 11) {
                            startingSection--;
                        } else {
                            startingSection = 9;
                        }

                        baseOkeyGame.getProcessedStraightSections().get(k).groupType = 2;

                        for (int m = 0; m < group.stones.size(); m++) {

                            StoneModel stoneModel = group.stones.get(m);

                            baseOkeyGame.getProcessedStraightSections().get(k).sections.get(startingSection + m).addStone(stoneModel);


                            baseOkeyGame.getStonesFL().addView(new StoneView(context, baseOkeyGame, stoneModel, count, baseOkeyGame.getProcessedStraightSections().get(k).sections.get(startingSection + m), player.getPlayerSection().getCoordinate(), -1, 2), baseOkeyGame.getStonesFL().getChildCount());

                            player.getPlayerSection().removeStone(stoneModel);
                            player.removeStone(stoneModel);
                        }

                        count++;
                        break;
                    }
                }

            }


        }

        // Each placed group adds 300 to the player's delay.
        player.addDelay(count * 300);
        player.addGroupCount(count);

        if (count > 0) {
            ProcessStonesAI.signWhichStonesCanProcess(baseOkeyGame);
        }

    }

    /**
     * Opens pairs for a computer player. It follows the straight path, except that the threshold
     * is a count of pairs rather than a value total.
     */
    public static void openCompetitorTwinGroupedStones(Context context, BaseOkeyGame baseOkeyGame, Player player) {

        int st = player.getOpenStonesStatus();

        // Status 1 blocks any pair opening.
        if (st == 1) {
            return;
        }

        ArrayList<StoneModel> playerStones = player.getStones();
        ArrayList<Group> allGroups = GroupStonesAI.getTwinGroups(playerStones, true);

        if (allGroups.size() == 0) {
            return;
        }

        Group ungroupedGroup = GroupUtils.generateUnGroupedGroup(playerStones, allGroups);


        // When every stone would be paired, the first pair is handed back unsorted, so that one
        // stone is left to discard.
        if (ungroupedGroup.stones.size() == 0) {

            allGroups.remove(0);
        }

        int cifts = 0;

        if (st == 0) {

            ArrayList<StoneModel> obtainedStones = GroupUtils.getGroupStones(allGroups);

            if (obtainedStones.size() == BaseOkeyGame.TOTAL_STONE_PER_HAND) {
                player.setFirstShootFinish(true);
            }

            cifts = allGroups.size();

            Log.d("TWIN STONE TOTAL VALUE", "turn:" + player.getTurn() + " total cift count:" + cifts + " should be value:4");
            // Opening needs at least OPEN_TWIN_STONES_GROUP_COUNT pairs, unless the whole hand is
            // grouped.
            if (player.isFirstShootFinish() || cifts >= BaseOkeyGame.OPEN_TWIN_STONES_GROUP_COUNT) {
            } else {
                return;
            }

            BaseGameActivity.showToast(context, player.getName() + ", " + cifts + " \u00e7ift a\u00e7\u0131yor!", 2);
            baseOkeyGame.setOpenStatusLayouts(player.getTurn(), 2, cifts);
        }

        boolean someBodyOpened = false;

        if (st == 1) {
            ArrayList<Player> players = baseOkeyGame.getPlayers();
            for (int z = 0; z < players.size(); z++) {
                if (players.get(z).getOpenStonesStatus() == Player.TWIN_OPENED_STONES) {
                    someBodyOpened = true;
                    break;
                }
            }

            if (someBodyOpened) {
            } else {
                return;
            }

        }

        if (!someBodyOpened) {
            player.setOpenStonesStatus(Player.TWIN_OPENED_STONES);
        }

        int count = 0;

        for (int i = 0; i < allGroups.size(); i++) {

            Group group = allGroups.get(i);

            for (int k = 0; k < baseOkeyGame.getProcessedTwinSections().size(); k++) {

                ArrayList<Section> thisSections = baseOkeyGame.getProcessedTwinSections().get(k).sections;

                boolean sectionIsFilled = false;

                for (int m = 0; m < thisSections.size(); m++) {
                    if (thisSections.get(m).getStones().size() > 0) {
                        sectionIsFilled = true;
                        break;
                    }
                }

                if (sectionIsFilled) {
                    continue;
                }

                // Each pair fills slots 0 up to its size minus one of the first empty twin section
                // set, marked with group type 3.
                baseOkeyGame.getProcessedTwinSections().get(k).groupType = 3;

                for (int t = 0; t < group.stones.size(); t++) {

                    StoneModel stoneModel = group.stones.get(t);

                    baseOkeyGame.getProcessedTwinSections().get(k).sections.get(t).addStone(stoneModel);


                    baseOkeyGame.getStonesFL().addView(new StoneView(context, baseOkeyGame, stoneModel, count, baseOkeyGame.getProcessedTwinSections().get(k).sections.get(t), player.getPlayerSection().getCoordinate(), -1, 2), baseOkeyGame.getStonesFL().getChildCount());

                    player.getPlayerSection().removeStone(stoneModel);
                    player.removeStone(stoneModel);
                }

                count++;

                break;
            }

        }

        player.addDelay(count * 300);
        player.addGroupCount(count);

        if (count > 0) {
            ProcessStonesAI.signWhichStonesCanProcess(baseOkeyGame);
        }

    }

    /**
     * Opens straight groups for the player at the device. A toast explains every refusal, and the
     * existing stone views are moved rather than new ones created.
     */
    public static void openStraightGroupedStones(Context context, BaseOkeyGame baseOkeyGame, Player player) {

        int st = player.getOpenStonesStatus();
        ArrayList<Group> allGroups;

        ArrayList<StoneModel> playerStones = player.getStones();

        // On the own turn the groups come from the board sections as the player arranged them. Any
        // other turn computes them from the stone list.
        if (player.getTurn() == OkeyGame.OWN_TURN) {
            allGroups = GroupStonesAI.getMyGroups(baseOkeyGame.getSections(), false);
        } else {
            allGroups = GroupStonesAI.getStraightGroups(playerStones, true);
        }

        if (allGroups.size() == 0) {
            BaseGameActivity.showToast(context, "A\u00e7\u0131lacak seri yok!", 1);
            return;
        }

        Group ungroupedGroup = GroupUtils.generateUnGroupedGroup(playerStones, allGroups);

        // Unlike the computer path, a fully grouped hand is refused outright instead of giving a
        // stone back.
        if (ungroupedGroup.stones.size() == 0) {
            BaseGameActivity.showToast(context, "Tek ta\u015f at\u0131lmak zorundad\u0131r!", 1);
            return;
        }

        int finalCount = 0;

        if (st == 0) {

            ArrayList<StoneModel> obtainedStones = GroupUtils.getGroupStones(allGroups);

            if (obtainedStones.size() == BaseOkeyGame.TOTAL_STONE_PER_HAND) {
                player.setFirstShootFinish(true);
            }

            finalCount = GroupStonesAI.getTotalValueOfGroups(allGroups);

            if (player.isFirstShootFinish() || finalCount > baseOkeyGame.getOpenStonesTotalCount()) {

            } else {
                BaseGameActivity.showToast(context, "Serilerin toplam\u0131 en az " + (baseOkeyGame.getOpenStonesTotalCount() + 1) + " olmal\u0131!", 1);
                return;
            }
        } else if (st == 2) {
            BaseGameActivity.showToast(context, "\u00c7ift seriler a\u00e7mak zorundas\u0131n\u0131z!", 1);
            return;
        }

        if (player.getOpenStonesStatus() == Player.NOT_OPENED_STONES) {
            baseOkeyGame.setOpenStonesTotalCount(finalCount);
        }

        player.setOpenStonesStatus(Player.STRAIGHT_OPENED_STONES);

        ((OkeyActivity) context).unlockAchievement(context.getString(R.string.welcome_okey), ScoreConstants.WELCOME_OKEY_BONUS);
        ((OkeyActivity) context).incrementAchievement(context.getString(R.string.welcome_okey), ScoreConstants.EL_ACMA_BENIM_ISIM);

        int count = 0;

        for (int i = 0; i < allGroups.size(); i++) {

            Group group = allGroups.get(i);

            for (int k = 0; k < baseOkeyGame.getProcessedStraightSections().size(); k++) {

                ArrayList<Section> thisSections = baseOkeyGame.getProcessedStraightSections().get(k).sections;

                boolean sectionIsFilled = false;

                for (int m = 0; m < thisSections.size(); m++) {
                    if (thisSections.get(m).getStones().size() > 0) {
                        sectionIsFilled = true;
                        break;
                    }
                }

                if (sectionIsFilled) {
                    continue;
                }

                if (ColorGroupGenerator.isGroupBySameColor(group.stones, true, 3)) {

                    ArrayList<StoneModel> stones = group.stones;

                    if (ColorGroupGenerator.checkIsGroupReverse(stones)) {
                        Collections.reverse(stones);
                    }

                    int startingSection = 1;

                    for (int y = 0; y < stones.size(); y++) {

                        StoneModel tmpStone = stones.get(y);

                        if (!tmpStone.isJoker) {
                            startingSection = tmpStone.number - y;
                            break;
                        }

                    }

                    baseOkeyGame.getProcessedStraightSections().get(k).groupType = 1;


                    for (int m = 0; m < stones.size(); m++) {

                        StoneModel stoneModel = stones.get(m);

                        // Each stone's view is looked up from its model. The model then moves from
                        // the board section found through the view's own section index into the
                        // processed slot. The view's section and start coordinates are retargeted
                        // before the drop.
                        StoneView stoneView = (StoneView) baseOkeyGame.getStoneView(stoneModel);

                        baseOkeyGame.getProcessedStraightSections().get(k).sections.get(startingSection + m - 1).addStone(stoneModel);
                        baseOkeyGame.getSections().get(stoneView.getSection().getIndex()).removeStone(stoneModel);

                        stoneView.setSection(baseOkeyGame.getProcessedStraightSections().get(k).sections.get(startingSection + m - 1));
                        stoneView.setStartX(baseOkeyGame.getProcessedStraightSections().get(k).sections.get(startingSection + m - 1).getCoordinate().x);
                        stoneView.setStartY(baseOkeyGame.getProcessedStraightSections().get(k).sections.get(startingSection + m - 1).getCoordinate().y);

                        player.removeStone(stoneModel);

                        // A stone that was not yet droppable clears the player's need-open flag
                        // before the stone is made droppable.
                        if (!stoneView.isCanDropTheStone()) {
                            player.setNeedOpenStones(false);
                        }

                        stoneView.setCanDropTheStone(true);
                        // Removing the touch listener keeps an opened stone from being dragged
                        // back.
                        stoneView.setOnTouchListener(null);
                        // The drop scales the view by the ratio of the processed stone height to
                        // the normal stone height.
                        stoneView.dropStone(baseOkeyGame.getProcessedStraightSections().get(k).sections.get(startingSection + m - 1), count, (float) baseOkeyGame.getProcessedStoneHeight() / baseOkeyGame.getStoneHeight(), false);
                    }


                } else {

                    // This branch has no four-stone limit, unlike the computer path. It uses the
                    // same start-slot rule: first non-joker number minus one, capped at 9.
                    ArrayList<StoneModel> stones = group.stones;

                    int startingSection = 1;

                    for (int y = 0; y < stones.size(); y++) {

                        StoneModel tmpStone = stones.get(y);

                        if (!tmpStone.isJoker) {
                            startingSection = tmpStone.number;
                            break;
                        }

                    }

                    if (startingSection < 11) {
                        startingSection--;
                    } else {
                        startingSection = 9;
                    }

                    baseOkeyGame.getProcessedStraightSections().get(k).groupType = 2;


                    for (int m = 0; m < group.stones.size(); m++) {

                        StoneModel stoneModel = group.stones.get(m);

                        StoneView stoneView = (StoneView) baseOkeyGame.getStoneView(stoneModel);

                        baseOkeyGame.getProcessedStraightSections().get(k).sections.get(startingSection + m).addStone(stoneModel);
                        baseOkeyGame.getSections().get(stoneView.getSection().getIndex()).removeStone(stoneModel);

                        stoneView.setSection(baseOkeyGame.getProcessedStraightSections().get(k).sections.get(startingSection + m));
                        stoneView.setStartX(baseOkeyGame.getProcessedStraightSections().get(k).sections.get(startingSection + m).getCoordinate().x);
                        stoneView.setStartY(baseOkeyGame.getProcessedStraightSections().get(k).sections.get(startingSection + m).getCoordinate().y);

                        player.removeStone(stoneModel);

                        if (!stoneView.isCanDropTheStone()) {
                            player.setNeedOpenStones(false);
                        }

                        stoneView.setCanDropTheStone(true);
                        stoneView.setOnTouchListener(null);
                        stoneView.dropStone(baseOkeyGame.getProcessedStraightSections().get(k).sections.get(startingSection + m), count, (float) baseOkeyGame.getProcessedStoneHeight() / baseOkeyGame.getStoneHeight(), false);
                    }


                }

                // The count and the break apply to both branches once a group is placed in an
                // empty set.
                count++;
                break;


            }


        }

        if (count > 0) {
            // The own player's undo is cleared, so the stones just opened cannot be taken back by
            // undo.
            baseOkeyGame.getPlayers().get(OkeyGame.OWN_TURN).setUndo(null);
            ProcessStonesAI.signWhichStonesCanProcess(baseOkeyGame);
        }

    }

    /**
     * Opens pairs for the player at the device. The groups always come from the board sections
     * with the pairs flag, whatever the turn.
     */
    public static void openTwinGroupedStones(Context context, BaseOkeyGame baseOkeyGame, Player player) {

        int st = player.getOpenStonesStatus();

        ArrayList<StoneModel> playerStones = player.getStones();
        ArrayList<Group> allGroups = GroupStonesAI.getMyGroups(baseOkeyGame.getSections(), true);

        if (allGroups.size() == 0) {
            BaseGameActivity.showToast(context, "A\u00e7\u0131lacak \u00e7ift yok!", 1);
            return;
        }

        Group ungroupedGroup = GroupUtils.generateUnGroupedGroup(playerStones, allGroups);

        if (ungroupedGroup.stones.size() == 0) {
            BaseGameActivity.showToast(context, "Tek ta\u015f at\u0131lmak zorundad\u0131r!", 1);
            return;
        }

        int cifts = 0;

        boolean someBodyOpened = false;

        if (st == 0) {

            ArrayList<StoneModel> obtainedStones = GroupUtils.getGroupStones(allGroups);

            if (obtainedStones.size() == BaseOkeyGame.TOTAL_STONE_PER_HAND) {
                player.setFirstShootFinish(true);
            }

            cifts = allGroups.size();

            if (player.isFirstShootFinish() || cifts >= BaseOkeyGame.OPEN_TWIN_STONES_GROUP_COUNT) {

            } else {
                BaseGameActivity.showToast(context, "En az 4 \u00e7iftin olmal\u0131!", 1);
                return;
            }

        } else if (st == 1) {
            ArrayList<Player> players = baseOkeyGame.getPlayers();
            for (int z = 0; z < players.size(); z++) {
                if (players.get(z).getOpenStonesStatus() == Player.TWIN_OPENED_STONES) {
                    someBodyOpened = true;
                    break;
                }
            }

            if (someBodyOpened) {

            } else {
                BaseGameActivity.showToast(context, "Seri a\u00e7t\u0131n\u0131z, \u00e7ift a\u00e7amazs\u0131n\u0131z!", 1);
                return;
            }

        }

        // The status and achievements are only set when this is not the straight-opened player
        // adding pairs. That player keeps status 1.
        if (!someBodyOpened) {
            player.setOpenStonesStatus(Player.TWIN_OPENED_STONES);
            
            ((OkeyActivity)context).unlockAchievement(context.getString(R.string.welcome_okey), ScoreConstants.WELCOME_OKEY_BONUS);
            ((OkeyActivity)context).incrementAchievement(context.getString(R.string.welcome_okey), ScoreConstants.EL_ACMA_BENIM_ISIM);
        }

        int count = 0;

        for (int i = 0; i < allGroups.size(); i++) {

            Group group = allGroups.get(i);

            for (int k = 0; k < baseOkeyGame.getProcessedTwinSections().size(); k++) {

                ArrayList<Section> thisSections = baseOkeyGame.getProcessedTwinSections().get(k).sections;

                boolean sectionIsFilled = false;

                for (int m = 0; m < thisSections.size(); m++) {
                    if (thisSections.get(m).getStones().size() > 0) {
                        sectionIsFilled = true;
                        break;
                    }
                }

                if (sectionIsFilled) {
                    continue;
                }

                baseOkeyGame.getProcessedTwinSections().get(k).groupType = 3;

                // Existing views are moved into slots 0 up to the pair size minus one, the same
                // way as in the straight path.
                for (int t = 0; t < group.stones.size(); t++) {

                    StoneModel stoneModel = group.stones.get(t);

                    StoneView stoneView = (StoneView) baseOkeyGame.getStoneView(stoneModel);

                    baseOkeyGame.getProcessedTwinSections().get(k).sections.get(t).addStone(stoneModel);
                    baseOkeyGame.getSections().get(stoneView.getSection().getIndex()).removeStone(stoneModel);

                    stoneView.setSection(baseOkeyGame.getProcessedTwinSections().get(k).sections.get(t));
                    stoneView.setStartX(baseOkeyGame.getProcessedTwinSections().get(k).sections.get(t).getCoordinate().x);
                    stoneView.setStartY(baseOkeyGame.getProcessedTwinSections().get(k).sections.get(t).getCoordinate().y);


                    player.removeStone(stoneModel);

                    if (!stoneView.isCanDropTheStone()) {
                        player.setNeedOpenStones(false);
                    }

                    stoneView.setCanDropTheStone(true);
                    stoneView.setOnTouchListener(null);
                    stoneView.dropStone(baseOkeyGame.getProcessedTwinSections().get(k).sections.get(t), count, (float) baseOkeyGame.getProcessedStoneHeight() / baseOkeyGame.getStoneHeight(), false);
                }

                count++;

                break;
            }

        }

        if (count > 0) {
            baseOkeyGame.getPlayers().get(OkeyGame.OWN_TURN).setUndo(null);
            ProcessStonesAI.signWhichStonesCanProcess(baseOkeyGame);
        }

    }

}
