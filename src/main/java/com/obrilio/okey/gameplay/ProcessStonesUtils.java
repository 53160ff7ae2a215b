/*
 * Decides whether one stone can join or complete groups already on the board, and builds those
 * groups from sections. The section helpers make a Group from the first stone of each non-empty
 * section. The straight check then tests each group as a same-color group and as a same-number
 * group. The twin check only tries putting the stone in a joker's place. Each test builds
 * candidate lists on copies and passes them to ColorGroupGenerator, NumberGroupGenerator or
 * TwinGroupGenerator, and this code never writes to a group's own stone list.
 */
package com.obrilio.okey.gameplay;

import com.obrilio.okey.model.Group;
import com.obrilio.okey.model.Section;
import com.obrilio.okey.model.SectionGroup;
import com.obrilio.okey.model.StoneModel;

import java.util.ArrayList;

public class ProcessStonesUtils {
    /**
     * Tries three kinds of candidate and returns true at the first one isGroupBySameColor accepts
     * with false and 3: the stone added at the end, the stone added at the start, then the stone
     * in place of each joker in turn.
     */
    public static boolean checkIsStoneCanProcessColorGroup(Group group, StoneModel stone){
        ArrayList<Integer> lastTakenStonesIndexes;
        int lastTakenStonesColor;
        lastTakenStonesIndexes = new ArrayList<>();
        lastTakenStonesColor = -1;
        // One pass finds the color of the last non-joker stone and the indexes of all jokers; if
        // every stone is a joker the color stays -1.
        for(int i = 0; i < group.stones.size(); i++){
            StoneModel nowStone = group.stones.get(i);
            if(!nowStone.isJoker){
                // Is not a joker
                lastTakenStonesColor = nowStone.color;
            }else {
                lastTakenStonesIndexes.add(i);
            }
        }

        // Candidates are only tried for a joker or for a stone of the group's color; for example,
        // with red 5, 6, 7 and a red 8 the end candidate 5, 6, 7, 8 is checked first.
        if(stone.isJoker || lastTakenStonesColor == stone.color) {
            ArrayList<StoneModel> temporaryStones;
            // Can it be added to the end or the start of the group ?
            temporaryStones = new ArrayList<>();
            temporaryStones.addAll(group.stones);
            temporaryStones.add(stone);
            boolean isGroupByColor = ColorGroupGenerator.isGroupBySameColor(temporaryStones, false, 3);
            if (isGroupByColor)
                return true;
            // The same list is emptied and reused, so the start candidate holds only the stone and
            // the group's stones.
            temporaryStones.clear();

            temporaryStones.add(stone);
            temporaryStones.addAll(group.stones);
            isGroupByColor = ColorGroupGenerator.isGroupBySameColor(temporaryStones, false, 3);
            if (isGroupByColor)
                return true;

            // Can it replace one of the jokers ?
            for(int i = 0; i < lastTakenStonesIndexes.size(); i++){
                int jokerIndex = lastTakenStonesIndexes.get(i);
                temporaryStones = new ArrayList<>();
                for(int j = 0; j < group.stones.size(); j++){
                    if(jokerIndex != j){
                        temporaryStones.add(group.stones.get(j));
                    }else {
                        temporaryStones.add(stone);
                    }
                }

                isGroupByColor = ColorGroupGenerator.isGroupBySameColor(temporaryStones, false, 3);
                if(isGroupByColor)
                    return true;
            }
        }


        return false;
    }
    /**
     * A group of fewer than 4 stones is tested with the stone added at the end. A group of exactly
     * 4 is only tested if it has a joker. Larger groups always give false. For example, three 9s
     * of different colors plus the stone give a four-stone candidate.
     */
    public static boolean checkIsStoneCanProcessNumberGroup(Group group, StoneModel stone){
        ArrayList<StoneModel> temporaryStones;

        temporaryStones = new ArrayList<>();
        temporaryStones.addAll(group.stones);
        // Can add and not has joker ?
        if(temporaryStones.size() < 4){
            temporaryStones.add(stone);
            if(NumberGroupGenerator.isGroupBySameNumber(temporaryStones, 3)){
                return  true;
            }
        }else {
            if(temporaryStones.size() == 4){
                boolean hasJoker = false;
                int jokerIndex = -1;
                for(int i = 0; i < temporaryStones.size(); i++){
                    StoneModel temp = temporaryStones.get(i);
                    if(temp.isJoker){
                        jokerIndex = i;
                        hasJoker = true;
                        break;
                    }
                }
                // Only the first joker is removed, and the stone goes to the end, not into the
                // joker's slot.
                if(hasJoker){
                    temporaryStones.remove(jokerIndex);
                    temporaryStones.add(stone);
                    if(NumberGroupGenerator.isGroupBySameNumber(temporaryStones, 3))
                        return true;
                }
            }
        }
        return false;
    }
    /**
     * Each group is tried both ways, and both checks run even when the first one passes. The first
     * group that fits gives true, and an empty list gives false.
     */
    public static boolean checkIsStoneCanProcessStraight(ArrayList<Group> groups, StoneModel stone){
        for(int l = 0; l < groups.size(); l++){
            Group group = groups.get(l);
            boolean colorGroupProcess = checkIsStoneCanProcessColorGroup(group, stone);
            boolean numberGroupProcess = checkIsStoneCanProcessNumberGroup(group, stone);
            if(colorGroupProcess || numberGroupProcess) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the single-group twin check on each group in order and stops at the first match.
     */
    public static boolean checkIsStoneCanProcessTwin(ArrayList<Group> groups, StoneModel stone){
        for(int l = 0; l < groups.size(); l++){
            Group group = groups.get(l);
            boolean processTwin = checkIsStoneCanProcessTwin(group, stone);
            if(processTwin)
                return true;
        }
        return false;
    }

    /**
     * Only the first joker is swapped for the stone. The loop breaks straight after removing it,
     * so removing during the loop skips nothing. A group with no joker always gives false, so the
     * stone is never simply added to a pair.
     */
    public static boolean checkIsStoneCanProcessTwin(Group group, StoneModel stone){
        ArrayList<StoneModel> temporaryStones;

        temporaryStones = new ArrayList<>();
        temporaryStones.addAll(group.stones);
        boolean hasJoker = false;
        for(int i = 0; i < temporaryStones.size(); i++){
            StoneModel temp = temporaryStones.get(i);
            if(temp.isJoker){
                temporaryStones.remove(i);
                temporaryStones.add(stone);
                hasJoker = true;
                break;
            }
        }
        if(hasJoker){
            if(TwinGroupGenerator.isGroupByTwinStones(temporaryStones))
                return true;
        }
        return false;
    }

    /**
     * Empty sections are skipped, so the result holds one stone per non-empty section in section
     * order and may be empty.
     */
    public static Group getProcessedGroup(ArrayList<Section> sections){
        Group processedGroup = new Group();
        processedGroup.stones = new ArrayList<>();
        for(int i = 0; i < sections.size(); i++){
            Section section = sections.get(i);
            if(section.getStones().size() > 0){
                processedGroup.stones.add(section.getStones().get(0));
            }
        }

        return processedGroup;
    }

    /**
     * Section groups that yield no stones are dropped, so a result's index need not match its
     * index in sectionGroups.
     */
    public static ArrayList<Group> getProcessedGroups(ArrayList<SectionGroup> sectionGroups){
        ArrayList<Group> processedGroups = new ArrayList<>();
        for(int i = 0; i < sectionGroups.size(); i++){
            ArrayList<Section> sections = sectionGroups.get(i).sections;
            Group processedGroup = new Group();
            processedGroup.stones = new ArrayList<>();
            for(int k = 0; k < sections.size(); k++){
                Section section = sections.get(k);
                if(section.getStones().size() > 0){
                    processedGroup.stones.add(section.getStones().get(0));
                }
            }
            if(processedGroup.stones.size() > 0)
                processedGroups.add(processedGroup);
        }

        return processedGroups;
    }
}
