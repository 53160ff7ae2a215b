package com.obrilio.okey.gameplay;

import com.obrilio.okey.model.Group;
import com.obrilio.okey.model.StoneModel;

import java.util.ArrayList;

/**
 * Pairs: the two copies of one tile, or one tile with an okey standing for its missing copy.
 */
public class TwinGroupGenerator {

    public static boolean isGroupByTwinStones(ArrayList<StoneModel> stones) {
        if (stones.size() != 2) {
            return false;
        }
        StoneModel first = stones.get(0);
        StoneModel second = stones.get(1);
        return first.isJoker || second.isJoker || CompareUtils.isTwinStone(first, second);
    }

    /**
     * Pairs the twins first; then each okey goes with the highest tile still single, and two
     * okeys left over form a pair of their own. Paired stones get isGrouped set.
     */
    public static ArrayList<Group> generateTwinGroups(ArrayList<StoneModel> stones) {
        ArrayList<Group> groups = new ArrayList<>();
        ArrayList<StoneModel> jokers = new ArrayList<>();
        ArrayList<StoneModel> singles = new ArrayList<>();

        for (int i = 0; i < stones.size(); i++) {
            StoneModel stone = stones.get(i);
            if (stone.isJoker) {
                jokers.add(stone);
                continue;
            }
            StoneModel twin = null;
            for (int j = 0; j < singles.size(); j++) {
                if (CompareUtils.isTwinStone(singles.get(j), stone)) {
                    twin = singles.get(j);
                    break;
                }
            }
            if (twin != null) {
                singles.remove(twin);
                groups.add(newGroup(twin, stone));
            } else {
                singles.add(stone);
            }
        }

        while (jokers.size() > 0 && singles.size() > 0) {
            StoneModel highest = singles.get(0);
            for (int i = 1; i < singles.size(); i++) {
                if (singles.get(i).number > highest.number) {
                    highest = singles.get(i);
                }
            }
            singles.remove(highest);
            groups.add(newGroup(highest, jokers.remove(0)));
        }

        if (jokers.size() == 2) {
            groups.add(newGroup(jokers.get(0), jokers.get(1)));
        }

        return groups;
    }

    private static Group newGroup(StoneModel first, StoneModel second) {
        Group group = new Group();
        group.stones = new ArrayList<>();
        group.stones.add(first);
        group.stones.add(second);
        first.isGrouped = true;
        second.isGrouped = true;
        group.isGrouped = true;
        return group;
    }
}
