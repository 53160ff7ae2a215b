/*
 * Helpers shared by the grouping code. They flatten groups into stone lists, filter groups by
 * size, find jokers and duplicate stones, and compute the stones left outside a set of groups.
 * Several of them write the isGrouped flag on the Group or StoneModel objects they receive, so
 * calling them changes the caller's objects as well as returning a result.
 */
package com.obrilio.okey.gameplay;

import com.obrilio.okey.model.Group;
import com.obrilio.okey.model.StoneModel;

import java.util.ArrayList;

public class GroupUtils {
    /**
     * Skips null entries; returns -1 when no joker is found or the list is empty.
     */
    public static int findFirstJokerIndex(ArrayList<StoneModel> stoneModels) {
        for (int i = 0; i < stoneModels.size(); i++) {
            StoneModel currentStone = stoneModels.get(i);

            if (currentStone != null && currentStone.isJoker) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Sets isGrouped on each group in place, true for a same-color or same-number group of at
     * least 2, and returns the same list object.
     */
    public static ArrayList<Group> generateGroups(ArrayList<Group> groupList) {
        for (int i = 0; i < groupList.size(); i++) {
            Group currentGroup = groupList.get(i);
            currentGroup.isGrouped = ColorGroupGenerator.isGroupBySameColor(currentGroup.stones, false, 2)
                    || NumberGroupGenerator.isGroupBySameNumber(currentGroup.stones, 2);
        }

        return groupList;
    }

    /**
     * Returns a new ungrouped Group holding the original stones found in none of the groups.
     * removeAll drops every element equal to a grouped stone. Calling getGroupStones with true
     * also marks all grouped stones isGrouped.
     */
    public static Group generateUnGroupedGroup(ArrayList<StoneModel> orignalStoneList,
                                               ArrayList<Group> groups) {
        ArrayList<StoneModel> unGroupedStones = new ArrayList<>();
        ArrayList<StoneModel> groupStones = GroupUtils.getGroupStones(groups, true);

        unGroupedStones.addAll(orignalStoneList);
        unGroupedStones.removeAll(groupStones);

        Group group = new Group();
        group.stones = new ArrayList<>();
        group.isGrouped = false;
        group.stones.addAll(unGroupedStones);

        return group;
    }

    /**
     * Flattens the groups in order into a new list of the same stone objects; a null list gives an
     * empty one.
     */
    public static ArrayList<StoneModel> getGroupStones(ArrayList<Group> groupList) {
        ArrayList<StoneModel> stones = new ArrayList<>();

        if (groupList != null) {
            for (int i = 0; i < groupList.size(); i++) {
                stones.addAll(groupList.get(i).stones);
            }
        }

        return stones;
    }

    /**
     * Keeps only groups with exactly size stones.
     */
    public static ArrayList<Group> getGroupsBySize(ArrayList<Group> groupList, int size) {
        ArrayList<Group> groups = new ArrayList<>();

        if (groupList != null) {
            for (int i = 0; i < groupList.size(); i++) {
                if (groupList.get(i).stones.size() == size) {
                    groups.add(groupList.get(i));
                }
            }
        }

        return groups;
    }

    /**
     * When exactly two jokers are found and CompareUtils.isSameStone matches them, only the second
     * one is returned.
     */
    public static ArrayList<StoneModel> getJokers(ArrayList<StoneModel> stones) {
        ArrayList<StoneModel> controlList = new ArrayList<>();

        for (int i = 0; i < stones.size(); i++) {
            if (stones.get(i).isJoker) {
                controlList.add(stones.get(i));
            }
        }

        if (controlList.size() == 2) {
            boolean isSameStone = CompareUtils.isSameStone(controlList.get(0), controlList.get(1));

            if (isSameStone) {
                controlList.remove(0);
            }
        }

        return controlList;
    }

    /**
     * Starts from a copy of stones. For every stone that CompareUtils.isSameStone matches to an
     * entry of sameStones, remove is called with that entry, taking out the first element equal to
     * it.
     */
    public static ArrayList<StoneModel> getNewStonesWithoutSameStones(ArrayList<StoneModel> stones,
                                                                      ArrayList<StoneModel> sameStones) {

        ArrayList<StoneModel> newStones = new ArrayList<>();
        newStones.addAll(stones);

        for (int j = 0; j < sameStones.size(); j++) {
            for (int k = 0; k < stones.size(); k++) {
                if (CompareUtils.isSameStone(stones.get(k), sameStones.get(j))) {
                    newStones.remove(sameStones.get(j));
                }
            }
        }

        return newStones;
    }

    /**
     * For every pair i < m of non-jokers matched by CompareUtils.isTwinStone, the later stone is
     * added, so a first copy is never listed. Three matching stones a, b, c give [b, c, c]. Lists
     * with fewer than two stones give an empty result.
     */
    public static ArrayList<StoneModel> getSameStones(ArrayList<StoneModel> stones) {
        ArrayList<StoneModel> sameColorStoneList = new ArrayList<>();

        for (int i = 0; i < stones.size() - 1; i++) {
            for (int m = i + 1; m < stones.size(); m++) {
                if (!stones.get(i).isJoker && !stones.get(m).isJoker) {
                    if (CompareUtils.isTwinStone(stones.get(i), stones.get(m))) {
                        sameColorStoneList.add(stones.get(m));
                    }
                }
            }
        }

        return sameColorStoneList;
    }
    /**
     * Returns the first group whose isGrouped is false.
     */
    public static Group getUnGroupedGroup(ArrayList<Group> groups) {
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                if (!groups.get(i).isGrouped) {
                    return groups.get(i);
                }
            }
        }

        //return an empty group for nullable check
        return new Group();
    }

    public static boolean hasJoker(ArrayList<StoneModel> stoneModels) {
        for (int i = 0; i < stoneModels.size(); i++) {
            StoneModel currentStone = stoneModels.get(i);

            if (currentStone != null && currentStone.isJoker) {
                return true;
            }
        }

        return false;
    }

    /**
     * Clears isGrouped on the caller's stones in place and returns a new list holding those same
     * objects.
     */
    public static ArrayList<StoneModel> setStonesUnGrouped(ArrayList<StoneModel> stoneList) {
        ArrayList<StoneModel> setUnGroupedStones = new ArrayList<>();
        for (int i = 0; i < stoneList.size(); i++) {
            StoneModel currentStone = stoneList.get(i);
            currentStone.isGrouped = false;
            setUnGroupedStones.add(currentStone);
        }
        return setUnGroupedStones;
    }

    /**
     * Does the same flattening as getGroupStones(groupList), and also writes isGrouped on every
     * stone it collects.
     */
    public static ArrayList<StoneModel> getGroupStones(ArrayList<Group> groups, boolean isGrouped) {
        ArrayList<StoneModel> allStones = new ArrayList<>();

        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                ArrayList<StoneModel> currentStones = groups.get(i).stones;

                for (int j = 0; j < currentStones.size(); j++) {
                    StoneModel currentStone = currentStones.get(j);
                    currentStone.isGrouped = isGrouped;
                    allStones.add(currentStone);
                }
            }
        }

        return allStones;
    }
}
