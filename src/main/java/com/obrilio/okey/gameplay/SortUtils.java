package com.obrilio.okey.gameplay;

import com.obrilio.okey.model.Group;
import com.obrilio.okey.model.StoneModel;

import java.util.ArrayList;
import java.util.Comparator;

public class SortUtils {
    /**
     * Larger groups first, so the group that can best spare a stone comes first.
     */
    public static class SortSizeComparator implements Comparator<Group> {
        @Override
        public int compare(Group first, Group second) {
            return second.stones.size() - first.stones.size();
        }
    }

    /**
     * Groups worth more points first, then larger groups, so the greedy choice in
     * GroupStonesAI keeps the most valuable groups.
     */
    public static class SortGroupValueComparator implements Comparator<Group> {
        @Override
        public int compare(Group first, Group second) {
            int difference = valueOf(second) - valueOf(first);
            return difference != 0 ? difference : second.stones.size() - first.stones.size();
        }

        private static int valueOf(Group group) {
            ArrayList<Group> groups = new ArrayList<>();
            groups.add(group);
            return GroupStonesAI.getTotalValueOfGroups(groups);
        }
    }

    /**
     * Smaller numbers first.
     */
    public static class SortSmallToBigNumberForStoneModelComparator implements Comparator<StoneModel> {
        @Override
        public int compare(StoneModel first, StoneModel second) {
            return first.number - second.number;
        }
    }
}
