/*
 * Groups a hand of stones into runs, same-number groups and twin groups, and uses those groupings
 * to choose a stone to drop and to judge whether a dropped stone is worth taking. Candidate groups
 * come from ColorGroupGenerator and NumberGroupGenerator. generateBestGroups keeps the
 * non-overlapping set with the highest getTotalValueOfGroups score, and getStraightGroups repeats
 * it on each pass's leftovers. getTwinGroups does the same with TwinGroupGenerator. getMyGroups
 * and getThisGroup read groups straight from the board sections. The methods share no fields of
 * their own but overwrite the has and isGrouped flags on the Group and StoneModel objects passed
 * in, and scoring can reverse a group's stone list in place.
 */
package com.obrilio.okey.gameplay;

import android.util.Log;

import com.obrilio.okey.base.BaseOkeyGame;
import com.obrilio.okey.model.Group;
import com.obrilio.okey.model.Player;
import com.obrilio.okey.model.Section;
import com.obrilio.okey.model.SectionGroup;
import com.obrilio.okey.model.StoneModel;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Only static methods; every bit of state these methods touch lives in the caller's Group and
 * StoneModel objects.
 */
public class GroupStonesAI {
    /**
     * Does the same greedy passes as generateBestGroups, but it chooses no best pass. Each pass's
     * non-overlapping selection is merged into one Group, so the result holds one group per
     * candidate.
     */
    @Deprecated
    private static ArrayList<Group> generateAllGroups(ArrayList<StoneModel> orignalStoneList,
                                                      ArrayList<StoneModel> sameColorList,
                                                      int minGroupSize) {
        ArrayList<Group> colorGroupList = ColorGroupGenerator.getColorGroups(orignalStoneList, sameColorList, minGroupSize);
        ArrayList<Group> numberGroupList = NumberGroupGenerator.getNumberGroups(orignalStoneList, sameColorList, minGroupSize);

        ArrayList<Group> groupListSerial = new ArrayList<>();
        ArrayList<Group> nextGroups = new ArrayList<>();

        if (colorGroupList != null && colorGroupList.size() > 0) {
            groupListSerial.addAll(colorGroupList);
        }

        if (numberGroupList != null && numberGroupList.size() > 0) {
            groupListSerial.addAll(numberGroupList);
        }

        try {
            // Requests the legacy merge sort before sorting by size. Any exception from the sort
            // is only printed, and the passes then run on the list in whatever order it was left.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(groupListSerial, new SortUtils.SortSizeComparator());
        } catch (Exception e) {
            e.printStackTrace();
        }

        colorGroupList.clear();

        numberGroupList.clear();

        // One pass per candidate: the rotation at the end of each pass lets every candidate be the
        // first one considered exactly once.
        for (int i = 0; i < groupListSerial.size(); i++) {
            ArrayList<Group> freeGroupList = new ArrayList<>();
            ArrayList<Group> groupList = new ArrayList<>();

            // has marks a candidate as excluded in the current pass. It is stored on the shared
            // Group objects, so it must be reset before every pass or earlier exclusions would
            // leak in.
            for (int j = 0; j < groupListSerial.size(); j++) {
                groupListSerial.get(j).has = false;
            }

            groupList.addAll(groupListSerial);

            for (int k = 0; k < groupList.size() - 1; k++) {
                if (!groupList.get(k).has) {
                    groupList.get(k).isGrouped = true;
                    for (int m = k + 1; m < groupList.size(); m++) {
                        if (!groupList.get(k).has) {
                            Group a = groupList.get(k);
                            Group b = groupList.get(m);
                            boolean isNear = false;

                            for (int p = 0; p < a.stones.size(); p++) {
                                for (int s = 0; s < b.stones.size(); s++) {
                                    if (CompareUtils.isSameStone(a.stones.get(p), b.stones.get(s))) {
                                        isNear = true;
                                    }
                                }
                            }

                            if (isNear) {
                                groupList.get(m).has = true;
                            }
                        }
                    }
                }
            }

            for (int l = 0; l < groupList.size(); l++) {
                if (!groupList.get(l).has) {
                    freeGroupList.add(groupList.get(l));
                }
            }

            // A distance of size - 1 moves every element one place toward the front and the first
            // one to the end, e.g. [A, B, C] becomes [B, C, A].
            Collections.rotate(groupListSerial, groupListSerial.size() - 1);

            Group newGroup = new Group();

            // The whole selection of this pass is flattened into a single group of stones.
            ArrayList<StoneModel> allGroupStones = GroupUtils.getGroupStones(freeGroupList);
            newGroup.stones = allGroupStones;

            nextGroups.add(newGroup);
        }

        return nextGroups;
    }

    /**
     * Chooses, from all run and same-number candidates of at least minGroupSize stones, the
     * non-overlapping set with the highest getTotalValueOfGroups score. Every candidate is tried
     * as the first one picked by the greedy pass.
     */
    private static ArrayList<Group> generateBestGroups(ArrayList<StoneModel> orignalStoneList,
                                                       ArrayList<StoneModel> sameColorList,
                                                       int minGroupSize) {
        ArrayList<Group> colorGroupList = ColorGroupGenerator.getColorGroups(orignalStoneList, sameColorList, minGroupSize);
        ArrayList<Group> numberGroupList = NumberGroupGenerator.getNumberGroups(orignalStoneList, sameColorList, minGroupSize);

        ArrayList<Group> topGroups = new ArrayList<>();
        ArrayList<Group> groupListSerial = new ArrayList<>();

        if (colorGroupList != null && colorGroupList.size() > 0) {
            groupListSerial.addAll(colorGroupList);
        }

        if (numberGroupList != null && numberGroupList.size() > 0) {
            groupListSerial.addAll(numberGroupList);
        }

        // With no candidates there is nothing to sort or score.
        if (groupListSerial.size() == 0) {
            return new ArrayList<>();
        }

        // Requests the legacy merge sort first. If the comparator still makes the sort throw
        // IllegalArgumentException, the sort is tried once more, and a second failure gives up
        // with an empty result.
        try {
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(groupListSerial, new SortUtils.SortGroupValueComparator());
        } catch (IllegalArgumentException e) {
            try {
                Collections.sort(groupListSerial, new SortUtils.SortGroupValueComparator());
            } catch (Exception e1) {
                return new ArrayList<>();
            }
        }

        colorGroupList.clear();

        numberGroupList.clear();

        for (int i = 0; i < groupListSerial.size(); i++) {
            ArrayList<Group> freeGroupList = new ArrayList<>();
            ArrayList<Group> groupList = new ArrayList<>();

            for (int j = 0; j < groupListSerial.size(); j++) {
                groupListSerial.get(j).has = false;
            }

            groupList.addAll(groupListSerial);

            // Greedy pick in sorted order: each candidate not yet excluded is kept, gets
            // isGrouped, and excludes every later candidate that shares a stone with it per
            // CompareUtils.isSameStone. Excluded candidates do not exclude others. Example: with A
            // = r1 r2 r3, B = r3 b3 k3 and C = b5 b6 b7 in that order, A and C are kept and B is
            // excluded for the shared r3.
            for (int k = 0; k < groupList.size() - 1; k++) {
                if (!groupList.get(k).has) {
                    groupList.get(k).isGrouped = true;
                    for (int m = k + 1; m < groupList.size(); m++) {
                        if (!groupList.get(k).has) {
                            Group a = groupList.get(k);
                            Group b = groupList.get(m);
                            boolean isNear = false;

                            for (int p = 0; p < a.stones.size(); p++) {
                                for (int s = 0; s < b.stones.size(); s++) {
                                    if (CompareUtils.isSameStone(a.stones.get(p), b.stones.get(s))) {
                                        isNear = true;
                                    }
                                }
                            }

                            if (isNear) {
                                groupList.get(m).has = true;
                            }
                        }
                    }
                }
            }

            // Whatever was not excluded is this pass's selection.
            for (int l = 0; l < groupList.size(); l++) {
                if (!groupList.get(l).has) {
                    freeGroupList.add(groupList.get(l));
                }
            }

            Collections.rotate(groupListSerial, groupListSerial.size() - 1);
            // A pass replaces the best so far only when its score is strictly higher. Ties keep
            // the earliest pass, and a selection scoring 0 is never taken, so the result stays
            // empty then. Scoring topGroups again here may reverse its stone lists in place.
            int last = getTotalValueOfGroups(freeGroupList);
            if (last > getTotalValueOfGroups(topGroups)) {
                topGroups.clear();
                topGroups.addAll(freeGroupList);
                freeGroupList.clear();
            }
        }

        return topGroups;
    }

    /**
     * Gives every stone of groups a slot index, in group order. One slot is left empty between
     * groups, and a group of up to 12 stones never runs across indexes 11 and 12. Example: sizes
     * 3, 4, 3 give 0-2, 4-7, 9-11; sizes 5, 5, 5 give 0-4, 6-10, 12-16.
     */
    public static ArrayList<Integer> generateIndexes(ArrayList<Group> groups) {
        ArrayList<Integer> indexes = new ArrayList<>();
        if (groups != null) {
            int lastRealIndex = -1;
            for (int i = 0; i < groups.size(); i++) {
                ArrayList<StoneModel> groupStones = groups.get(i).stones;
                // A group that would run past index 11 is moved to start at 12. With lastRealIndex
                // 9 and 4 stones, 9 + 4 > 11, so the stones get 12-15 instead of 10-13.
                if (lastRealIndex <= 11 && (lastRealIndex + groupStones.size() > 11) && groupStones.size() <= 12) {
                    lastRealIndex = 11;
                }

                for (int j = 0; j < groupStones.size(); j++) {
                    lastRealIndex++;
                    indexes.add(lastRealIndex);
                }
                if (i + 1 < groups.size()) {
                    int leftSpace = 0;
                    int leftStoneCount = 0;
                    for (int k = i + 1; k < groups.size(); k++) {
                        leftStoneCount += groups.get(k).stones.size();
                    }
                    // leftSpace adds the remaining stones, the current index and one gap per
                    // remaining group. The gap is added only while that stays under 24, and not
                    // right after index 11, since the next group starts at 12 anyway. After 0-2,
                    // with groups of 4 and 3 still to come, 7 + 2 + 2 = 11, so index 3 stays
                    // empty.
                    leftSpace = leftStoneCount + lastRealIndex + (groups.size() - (i + 1));
                    if (lastRealIndex != 11 && leftSpace < 24) {
                        lastRealIndex++;
                    }
                }
            }
        }
        return indexes;
    }

    /**
     * Picks the stone to discard. StoneValueGenerator scores all stones, and the lowest-valued
     * stone is taken from those left out of the groups that matter for the player's open state.
     */
    public static StoneModel getBestChooseForDrop(Player player,
                                                  ArrayList<StoneModel> stones,
                                                  ArrayList<StoneModel> droppedStones,
                                                  ArrayList<SectionGroup> myDeadStoneGroups,
                                                  ArrayList<SectionGroup> othersDeadStoneGroups) {
        // The list is a copy, but the stones are the caller's objects; the grouping calls below
        // rewrite their isGrouped flags.
        ArrayList<StoneModel> allStoneList = new ArrayList<>();
        allStoneList.addAll(stones);

        // Values are cleared first, then set from the own and others' dead groups and from the
        // stones already dropped.
        StoneValueGenerator.clearStonesValue(allStoneList);
        StoneValueGenerator.setStonesValueForOwnStones(player.getOpenStonesStatus(),
                myDeadStoneGroups,
                othersDeadStoneGroups,
                allStoneList);
        StoneValueGenerator.setStonesValueForDroppedStones(allStoneList, droppedStones);

        ArrayList<StoneModel> controlStoneList = new ArrayList<>();

        // Before opening, any stone left out of either the straight or the twin grouping is a
        // candidate. A stone left out of both appears twice in the list.
        if (player.getOpenStonesStatus() == Player.NOT_OPENED_STONES) {
            //if nothing open
            ArrayList<Group> straightGroups = GroupStonesAI.getStraightGroups(allStoneList, true);
            ArrayList<Group> twinGroups = GroupStonesAI.getTwinGroups(allStoneList, true);

            Group unGroupedStonesForTwin = GroupUtils.generateUnGroupedGroup(allStoneList, twinGroups);
            Group unGroupedStonesForStraight = GroupUtils.generateUnGroupedGroup(allStoneList, straightGroups);

            controlStoneList.addAll(unGroupedStonesForStraight.stones);
            controlStoneList.addAll(unGroupedStonesForTwin.stones);

            // When every stone is grouped, any stone of the hand may be chosen.
            if (controlStoneList.size() == 0) {
                controlStoneList.addAll(allStoneList);
            }

        } else if (player.getOpenStonesStatus() == Player.STRAIGHT_OPENED_STONES) {
            //if just straight open
            ArrayList<Group> straightGroups = GroupStonesAI.getStraightGroups(allStoneList, true);
            Group unGroupedStonesForStraight = GroupUtils.generateUnGroupedGroup(allStoneList, straightGroups);

            controlStoneList.addAll(unGroupedStonesForStraight.stones);

            if (controlStoneList.size() == 0) {
                controlStoneList.addAll(allStoneList);
            }
        } else {
            //if just twin open
            ArrayList<Group> twinGroups = GroupStonesAI.getTwinGroups(allStoneList, true);
            Group unGroupedStonesForTwin = GroupUtils.generateUnGroupedGroup(allStoneList, twinGroups);

            controlStoneList.addAll(unGroupedStonesForTwin.stones);

            if (controlStoneList.size() == 0) {
                controlStoneList.addAll(allStoneList);
            }
        }

        return StoneValueGenerator.getStoneWhichIsMinValue(controlStoneList);
    }

    /**
     * Reads the player's own sections in order and cuts them into runs of adjacent filled
     * sections, reading only the first stone of each; an empty section ends the current run. Kept
     * are runs that are same-color or same-number groups of at least 3 when isTwinGroup is false,
     * and twin groups otherwise.
     */
    public static ArrayList<Group> getMyGroups(ArrayList<Section> handSections, boolean isTwinGroup) {
        ArrayList<Section> allSections = new ArrayList<>();

        for (int i = 0; i < Section.OWN_SECTION_COUNT; i++) {
            allSections.add(handSections.get(i + Section.OWN_SECTION_START_ID));
        }

        ArrayList<Group> groupListSerial = new ArrayList<>();
        Group lastGroup = new Group();
        lastGroup.stones = new ArrayList<>();

        for (int i = 0; i < Section.OWN_SECTION_COUNT; i++) {
            Section currentSection = handSections.get(i + Section.OWN_SECTION_START_ID);

            if (currentSection.getStones().size() > 0) {
                // At loop position 11 the stone is added, and then the run is closed unless the
                // next stone continues it: same color and a number one higher.
                if (i == 11) {
                    StoneModel currentStone = currentSection.getStones().get(0);
                    lastGroup.stones.add(currentStone);

                    // The next stone is read from handSections index 21 (i + 10), an absolute
                    // index not shifted by OWN_SECTION_START_ID. When that section is empty the
                    // run stays open.
                    Section nextSection = handSections.get(i + 10);

                    if (nextSection.getStones().size() > 0) {
                        StoneModel nextStone = nextSection.getStones().get(0);

                        // A joker at position 11 is judged by the stone at index 19 instead. If
                        // that section is empty, the run stays open.
                        if (currentStone.isJoker) {
                            Section previousSection = handSections.get(i + 9 - 1);

                            if (previousSection.getStones().size() > 0) {
                                StoneModel previousStone = previousSection.getStones().get(0);

                                if (previousStone != null &&
                                        (previousStone.color != nextStone.color ||
                                                previousStone.number + 1 != nextStone.number)) {
                                    if (lastGroup.stones != null &&
                                            lastGroup.stones.size() > 0) {
                                        groupListSerial.add(lastGroup);
                                    }
                                    lastGroup = new Group();
                                    lastGroup.stones = new ArrayList<>();
                                }
                            }
                        } else {
                            if (currentStone.color != nextStone.color ||
                                    currentStone.number + 1 != nextStone.number) {
                                if (lastGroup.stones != null &&
                                        lastGroup.stones.size() > 0) {
                                    groupListSerial.add(lastGroup);
                                }
                                lastGroup = new Group();
                                lastGroup.stones = new ArrayList<>();
                            }
                        }
                    }
                } else {
                    StoneModel currentStone = currentSection.getStones().get(0);
                    lastGroup.stones.add(currentStone);
                }
            } else {
                if (lastGroup.stones != null &&
                        lastGroup.stones.size() > 0) {
                    groupListSerial.add(lastGroup);
                }
                lastGroup = new Group();
                lastGroup.stones = new ArrayList<>();
            }
        }

        // The last run has no empty section after it, so it is closed here.
        if (lastGroup.stones != null && lastGroup.stones.size() > 0) {
            groupListSerial.add(lastGroup);
        }

        ArrayList<Group> realGroupList = new ArrayList<>();

        if (!isTwinGroup) {
            for (int j = 0; j < groupListSerial.size(); j++) {
                ArrayList<StoneModel> stones = groupListSerial.get(j).stones;
                boolean isColorGroup = ColorGroupGenerator.isGroupBySameColor(stones, true, 3);
                boolean isNumberGroup = NumberGroupGenerator.isGroupBySameNumber(stones, 3);

                if (isColorGroup || isNumberGroup) {
                    realGroupList.add(groupListSerial.get(j));
                }
            }
        } else {
            for (int j = 0; j < groupListSerial.size(); j++) {
                ArrayList<StoneModel> stones = groupListSerial.get(j).stones;
                boolean isTwinGroup2 = TwinGroupGenerator.isGroupByTwinStones(stones);

                if (isTwinGroup2) {
                    realGroupList.add(groupListSerial.get(j));
                }
            }
        }

        return realGroupList;
    }

    /**
     * Builds groups in passes, each over the stones the passes before it left out of the original
     * list. Two passes use a minimum size of 3. Unless isSelect2 is true, two more use size 2, and
     * a final group of the stones still left is appended.
     */
    public static ArrayList<Group> getStraightGroups(ArrayList<StoneModel> orjinalStoneList, boolean isSelect2) {
        if (orjinalStoneList == null) {
            return new ArrayList<>();
        }

        // isGrouped is cleared first. Later copies of twin stones, found by getSameStones, are
        // taken out of the candidates and passed to generateBestGroups as sameColorList, so a pass
        // groups only one copy and the other copy stays free for the next pass.
        ArrayList<StoneModel> unGroupedStones = GroupUtils.setStonesUnGrouped(orjinalStoneList);
        ArrayList<StoneModel> sameColorStoneList2 = GroupUtils.getSameStones(unGroupedStones);

        ArrayList<StoneModel> newStones = GroupUtils.getNewStonesWithoutSameStones(unGroupedStones, sameColorStoneList2);
        //find straight
        ArrayList<Group> groups = GroupStonesAI.generateBestGroups(newStones, sameColorStoneList2, 3);

        // The leftover is the original list minus everything grouped so far.
        // generateUnGroupedGroup also marks every grouped stone isGrouped.
        Group leftBehindGroup = GroupUtils.generateUnGroupedGroup(orjinalStoneList, groups);
        newStones.clear();
        newStones.addAll(leftBehindGroup.stones);

        ArrayList<StoneModel> unGroupedStones2 = GroupUtils.setStonesUnGrouped(newStones);
        ArrayList<StoneModel> sameColorStoneList3 = GroupUtils.getSameStones(unGroupedStones2);

        ArrayList<StoneModel> newStones2 = GroupUtils.getNewStonesWithoutSameStones(unGroupedStones2, sameColorStoneList3);

        ArrayList<Group> groups2 = GroupStonesAI.generateBestGroups(newStones2, sameColorStoneList3, 3);

        if (groups2 != null) {
            groups.addAll(groups2);
            groups2.clear();
        }

        // Computed even when returning early, so the isGrouped marking happens in both modes.
        Group leftBehindGroup2 = GroupUtils.generateUnGroupedGroup(orjinalStoneList, groups);

        if (isSelect2) {
            return groups;
        }

        newStones2.clear();
        newStones2.addAll(leftBehindGroup2.stones);

        ArrayList<StoneModel> unGroupedStones3 = GroupUtils.setStonesUnGrouped(newStones2);
        ArrayList<StoneModel> sameColorStoneList4 = GroupUtils.getSameStones(unGroupedStones3);

        ArrayList<StoneModel> newStones3 = GroupUtils.getNewStonesWithoutSameStones(unGroupedStones3, sameColorStoneList4);

        ArrayList<Group> groups3 = GroupStonesAI.generateBestGroups(newStones3, sameColorStoneList4, 2);

        if (groups3 != null) {
            groups.addAll(groups3);
            groups3.clear();
        }

        Group leftBehindGroup3 = GroupUtils.generateUnGroupedGroup(orjinalStoneList, groups);

        newStones3.clear();
        newStones3.addAll(leftBehindGroup3.stones);

        ArrayList<StoneModel> unGroupedStones4 = GroupUtils.setStonesUnGrouped(newStones3);
        ArrayList<StoneModel> sameColorStoneList5 = GroupUtils.getSameStones(unGroupedStones4);

        ArrayList<StoneModel> newStones4 = GroupUtils.getNewStonesWithoutSameStones(unGroupedStones4, sameColorStoneList5);

        ArrayList<Group> groups4 = GroupStonesAI.generateBestGroups(newStones4, sameColorStoneList5, 2);

        if (groups4 != null) {
            groups.addAll(groups4);
            groups4.clear();
        }

        Group leftBehindGroup4 = GroupUtils.generateUnGroupedGroup(orjinalStoneList, groups);

        groups4.clear();

        // Appended even when it has no stones, so with isSelect2 false the last entry is always
        // the ungrouped rest.
        groups.add(leftBehindGroup4);
        return groups;
    }

    /**
     * Returns the board group containing justStone, or null when there is none. Runs of adjacent
     * filled own sections are split only by empty sections, and kept if they are same-color or
     * same-number groups of at least 3, or twin groups. The first kept run whose list contains
     * justStone by equals wins.
     */
    public static Group getThisGroup(ArrayList<Section> handAllSections, StoneModel justStone) {
        ArrayList<Section> allSections = new ArrayList<>();

        for (int i = 0; i < Section.OWN_SECTION_COUNT; i++) {
            allSections.add(handAllSections.get(i + Section.OWN_SECTION_START_ID));
        }

        ArrayList<Group> groupListSerial = new ArrayList<>();
        Group lastGroup = new Group();
        lastGroup.stones = new ArrayList<>();

        for (int i = 0; i < Section.OWN_SECTION_COUNT; i++) {
            Section currentSection = handAllSections.get(i + Section.OWN_SECTION_START_ID);

            if (currentSection.getStones().size() > 0) {
                if (i == 11) {
                    StoneModel currentStone = currentSection.getStones().get(0);
                    lastGroup.stones.add(currentStone);
                } else {
                    StoneModel currentStone = currentSection.getStones().get(0);
                    lastGroup.stones.add(currentStone);
                }
            } else {
                if (lastGroup.stones != null &&
                        lastGroup.stones.size() > 0) {
                    groupListSerial.add(lastGroup);
                }
                lastGroup = new Group();
                lastGroup.stones = new ArrayList<>();
            }
        }

        if (lastGroup.stones != null && lastGroup.stones.size() > 0) {
            groupListSerial.add(lastGroup);
        }

        ArrayList<Group> realGroupList = new ArrayList<>();

        for (int j = 0; j < groupListSerial.size(); j++) {
            ArrayList<StoneModel> stones = groupListSerial.get(j).stones;
            boolean isColorGroup = ColorGroupGenerator.isGroupBySameColor(stones, true, 3);
            boolean isNumberGroup = NumberGroupGenerator.isGroupBySameNumber(stones, 3);
            boolean isTwinGroup = TwinGroupGenerator.isGroupByTwinStones(stones);

            if (isColorGroup || isNumberGroup || isTwinGroup) {
                realGroupList.add(groupListSerial.get(j));
            }
        }

        for (int i = 0; i < realGroupList.size(); i++) {
            ArrayList<StoneModel> stones = realGroupList.get(i).stones;

            if (stones != null && stones.contains(justStone)) {
                return realGroupList.get(i);
            }
        }

        return null;
    }

    /**
     * Scores groups by the sum of the numbers they cover, with each joker counted as the number it
     * fills. For each group the first non-joker stone decides the value, and the loop then stops.
     * An all-joker group adds 0, and an empty list gives 0.
     */
    public static int getTotalValueOfGroups(ArrayList<Group> groups) {
        int totalValue = 0;

        for (int i = 0; i < groups.size(); i++) {
            ArrayList<StoneModel> stones = groups.get(i).stones;
            boolean isColorGroup = ColorGroupGenerator.isGroupBySameColor(stones, true, 3);

            if (isColorGroup) {
                // A same-color group stored in reverse is flipped in place, in the caller's list,
                // so index j counts up from the lowest number in the formula below.
                if (ColorGroupGenerator.checkIsGroupReverse(stones)) {
                    Collections.reverse(stones);
                }
            }

            for (int j = 0; j < stones.size(); j++) {
                float totalValueOfThisGroup = 0;

                if (stones.get(j).isJoker) {
                    continue;
                }

                // A same-color group sums consecutive numbers from start = number - j over size
                // stones. For [joker, 5, 6], j = 1 and start = 4, so (4 + (3 + 4 - 1)) * 1.5 = 15
                // = 4 + 5 + 6. Any other group is number times size, e.g. three 7s give 21. The
                // float result is truncated to int.
                if (isColorGroup) {
                    totalValueOfThisGroup = (((stones.get(j).number - j) +
                            ((stones.size() + (stones.get(j).number - j)) - 1)) * (stones.size() / 2f));
                } else {
                    totalValueOfThisGroup = stones.get(j).number * stones.size();
                }

                totalValue = totalValue + (int) totalValueOfThisGroup;

                break;
            }
        }

        return totalValue;
    }

    /**
     * Two passes of TwinGroupGenerator. The second runs on the stones the first left out of the
     * original list, and its groups are appended to the first pass's list.
     */
    public static ArrayList<Group> getTwinGroups(ArrayList<StoneModel> orjinalStoneList, boolean isSelect1) {
        if (orjinalStoneList == null) {
            return new ArrayList<>();
        }

        ArrayList<StoneModel> unGroupedStones = GroupUtils.setStonesUnGrouped(orjinalStoneList);
        ArrayList<Group> groups2 = TwinGroupGenerator.generateTwinGroups(unGroupedStones);
        Group leftBehindGroup2 = GroupUtils.generateUnGroupedGroup(orjinalStoneList, groups2);

        unGroupedStones.clear();
        unGroupedStones.addAll(leftBehindGroup2.stones);

        ArrayList<StoneModel> unGroupedStones2 = GroupUtils.setStonesUnGrouped(unGroupedStones);
        ArrayList<Group> groups3 = TwinGroupGenerator.generateTwinGroups(unGroupedStones2);

        groups2.addAll(groups3);

        // the stones left after both passes are appended as a last group unless only twin groups
        // are wanted
        if (!isSelect1) {
            groups2.add(GroupUtils.generateUnGroupedGroup(orjinalStoneList, groups2));
        }

        return groups2;
    }

    /**
     * Decides whether to pick up droppedStone by grouping the hand with and without it. Status 2
     * skips the straight check, 1 skips the twin check, and 0 runs both but asks for more before
     * saying yes. On every return path droppedStone has been added to playerStoneList, which is
     * the caller's own list.
     */
    public static boolean shouldTakeDroppedStone(int playerIndex,
                                                 BaseOkeyGame baseOkeyGame,
                                                 ArrayList<StoneModel> playerStoneList,
                                                 StoneModel droppedStone,
                                                 int lastPlayerStoneStatus) {
        if (lastPlayerStoneStatus != 2) {
            // There is a gain when droppedStone lands inside a straight group and the count of
            // grouped stones rises, e.g. from 9 to 12.
            ArrayList<Group> groups = GroupStonesAI.getStraightGroups(playerStoneList, true);
            ArrayList<StoneModel> groupedStones = GroupUtils.getGroupStones(groups);
            playerStoneList.add(droppedStone);
            ArrayList<Group> groups2 = GroupStonesAI.getStraightGroups(playerStoneList, true);
            ArrayList<StoneModel> groupedStones2 = GroupUtils.getGroupStones(groups2);

            if (groupedStones2.contains(droppedStone) && groupedStones2.size() > groupedStones.size()) {
                int totalValue = GroupStonesAI.getTotalValueOfGroups(groups2);

                // For any status other than 0, a gain is enough. With 0, the new grouping's total
                // value must also exceed the game's getOpenStonesTotalCount.
                if (lastPlayerStoneStatus != 0) {
                    return true;
                } else {
                    Log.d("TAKE, STRAIGHT", "turn:" + playerIndex + " total value:" + totalValue);

                    if (totalValue > baseOkeyGame.getOpenStonesTotalCount()) {
                        return true;
                    }
                }
            }
        }

        if (lastPlayerStoneStatus != 1) {
            // The stone is removed so the twin baseline is measured without it. When the straight
            // check was skipped it was never added, and remove then takes the first element equal
            // to it, if the hand holds one.
            playerStoneList.remove(droppedStone);
            ArrayList<Group> groups = GroupStonesAI.getTwinGroups(playerStoneList, true);
            ArrayList<StoneModel> groupedStones = GroupUtils.getGroupStones(groups);
            playerStoneList.add(droppedStone);
            ArrayList<Group> groups2 = GroupStonesAI.getTwinGroups(playerStoneList, true);
            ArrayList<StoneModel> groupedStones2 = GroupUtils.getGroupStones(groups2);

            if (groupedStones2.contains(droppedStone) && groupedStones2.size() > groupedStones.size()) {
                // With status 0 the twin result is final: yes only with at least 4 twin groups
                // including droppedStone, no otherwise. The final return is not reached.
                if (lastPlayerStoneStatus != 0) {
                    return true;
                } else {
                    Log.d("TAKE, TWIN", "turn:" + playerIndex + " total cift count:" + groups2.size());

                    if (groups2.size() >= 4) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }

        return false;
    }
}
