/*
 * Scores stones in two fields, value and valueForDroppedStones, and picks the first stone with the
 * lowest value. The own-stones scoring rebuilds groups through ProcessStonesUtils and sets value
 * from scratch. The dropped-stones scoring adds to valueForDroppedStones without resetting it, so
 * clearStonesValue must run first or scores pile up across calls.
 */
package com.obrilio.okey.gameplay;

import com.obrilio.okey.model.Group;
import com.obrilio.okey.model.SectionGroup;
import com.obrilio.okey.model.StoneModel;

import java.util.ArrayList;

public class StoneValueGenerator {
    public static void clearStonesValue(ArrayList<StoneModel> stones){
        for(int i = 0; i < stones.size(); i++){
            stones.get(i).value = 0;
            stones.get(i).valueForDroppedStones = 0;
        }
    }

    /**
     * Uses two passes, one to find the lowest value and one to return the first stone holding it.
     * If the list is empty or every value is above 1000, a new StoneModel that is not in the list
     * is returned.
     */
    public static StoneModel getStoneWhichIsMinValue(ArrayList<StoneModel> stones){
        int minValue = 1000;
        for(int i = 0; i < stones.size(); i++) {
            if(stones.get(i).value < minValue)
                minValue = stones.get(i).value;
        }
        for(int i = 0; i < stones.size(); i++) {
            if(stones.get(i).value == minValue)
                return stones.get(i);
        }
        return new StoneModel();
    }
    /**
     * Adds 1 for each dropped stone with the same number, whatever its color, and 1 for a
     * same-color neighbour, counting 1 and 13 as neighbours. For example, a red 13 against a
     * dropped red 1 gains 1, and against a dropped blue 13 gains 1.
     */
    public static void setStonesValueForDroppedStones(ArrayList<StoneModel> stones, ArrayList<StoneModel> droppedStones){
        for(int k = 0; k < stones.size(); k++){
            StoneModel nowStone = stones.get(k);
            int value = nowStone.valueForDroppedStones;
            for(int i = 0; i < droppedStones.size(); i++){
                StoneModel tempDroppedStone = droppedStones.get(i);
                if(nowStone.number == tempDroppedStone.number) // If double
                    value++;

                if(nowStone.color == tempDroppedStone.color){
                    if((nowStone.number == 1 && tempDroppedStone.number == 13) || (nowStone.number == 13 && tempDroppedStone.number == 1)) // if as-krali like this 13-1 or 1-13
                        value+=1;
                    else if((nowStone.number - 1) == tempDroppedStone.number) // If dropped stone is the previous number
                        value+=1;
                    else if((nowStone.number + 1) == tempDroppedStone.number) // If dropped stone is the next number
                        value+=1;
                }
                // The field is written inside the inner loop, so an empty dropped list leaves it
                // as it was.
                nowStone.valueForDroppedStones = value;
            }
        }
    }

    /**
     * groups1 is checked as straights (color or number) and groups2 as twins. Fitting any group
     * adds 100. A joker adds 150 and nothing more. Any other stone adds its number when strategy
     * is 0, otherwise 14 minus its number; for example, a 3 adds 3 or 11.
     */
    public static void setStonesValueForOwnStones(int strategy,ArrayList<SectionGroup> sectionGroups1, ArrayList<SectionGroup> sectionGroups2, ArrayList<StoneModel> stones){
        ArrayList<Group> groups1 = ProcessStonesUtils.getProcessedGroups(sectionGroups1);
        ArrayList<Group> groups2 = ProcessStonesUtils.getProcessedGroups(sectionGroups2);

        // Since only later stones are compared, two red 5s give the first one +1 and the second
        // one nothing.
        for (int k = 0; k < stones.size(); k++) {
            StoneModel temp = stones.get(k);
            temp.value = 0;
            boolean isPartOfStraight = ProcessStonesUtils.checkIsStoneCanProcessStraight(groups1, temp);
            boolean isPartOfTwin = ProcessStonesUtils.checkIsStoneCanProcessTwin(groups2, temp);
            boolean isPartOfAnyGroup = false;
            if (isPartOfStraight || isPartOfTwin)
                isPartOfAnyGroup = true;

            if (isPartOfAnyGroup)
                temp.value += 100;

            if (temp.isJoker) {
                temp.value+=150;
            } else {
                if(strategy == 0){
                    temp.value+=temp.number;
                }else {
                    temp.value+=(14-temp.number);
                }
                int value = 0;
                // Only later stones are compared, and the count is added once after them. Unlike
                // for dropped stones, 13 and 1 are not neighbours here.
                for (int i = k + 1; i < stones.size(); i++) {
                    StoneModel tempDroppedStone = stones.get(i);
                    if (temp.number == tempDroppedStone.number) // If double
                        value++;

                    if (temp.color == tempDroppedStone.color) {
                        if ((temp.number - 1) == tempDroppedStone.number) // If the other stone is the previous number
                            value += 1;
                        else if ((temp.number + 1) == tempDroppedStone.number) // If the other stone is the next number
                            value += 1;
                    }
                }
                temp.value += value;
            }
        }
    }
}
