/*
 * Models one board slot as a typed, numbered position holding an ordered stone list. Ids follow a
 * fixed layout: 0 is the indicator, 1 the reversed pile, 2 the enabled dropped pile, 3 to 5 the
 * disabled dropped piles, 6 to 8 the competitor seats, and 9 to 32 the 24 own slots (9 + 24 − 1).
 * The value-matched addStone ignores duplicates, while the indexed overload inserts
 * unconditionally.
 */
package com.obrilio.okey.model;

import java.util.ArrayList;

public class Section {
    /**
     * Type codes returned by getType, compared against a different field from the id constants
     * below; for example, the reversed pile has type constant 0 but id constant 1.
     */
    public static final int COMPETITOR_SECTION_TYPE = 5;
    public static final int DROPPED_DISABLE_SECTION_TYPE = 3;
    public static final int DROPPED_ENABLE_SECTION_TYPE = 4;
    public static final int INDICATOR_SECTION_TYPE = 1;
    public static final int OWN_SECTION_TYPE = 2;
    public static final int REVERSE_SECTION_TYPE = 0;
    public static final int PROCESSED_SECTION_TYPE = 6;

    public static final int BOTTOM = 1;
    // our user player start id for sections
    public static final int OWN_SECTION_START_ID = 9;
    // it starts with 3, because 0 is indicator section, 1 is reverse stone
    // section, 2 is enable dropped stones, 3,4,5 is disable dropped stones
    public static final int DROPPED_DISABLE_SECTION_START_ID = 3;
    public static final int FIRST_COMPETITOR_SECTION_ID = 6;
    public static final int SECOND_COMPETITOR_SECTION_ID = 7;
    public static final int THIRD_COMPETITOR_SECTION_ID = 8;
    public static final int DROPPED_ENABLE_SECTION_ID = 2;
    public static final int INDICATOR_SECTION_ID = 0;
    public static final int REVERSE_SECTION_ID = 1;
    public static final int TOP = 0;
    public static final int OWN_SECTION_COUNT = 24;
    private Coordinate coordinate;
    /**
     * categoryIndex, index and floor are only stored and returned here; nothing in this class
     * reads them.
     */
    private int type, id, categoryIndex, index;
    private int floor;
    private ArrayList<StoneModel> stones
            = new ArrayList<>();

    /**
     * Inserts at the given index without the duplicate check; the index must be between 0 and
     * size, or ArrayList throws.
     */
    public void addStone(StoneModel stoneModel, int index) {
        stones.add(index, stoneModel);
    }

    public void clear() {
        stones.clear();
    }

    public int getCategoryIndex() {
        return categoryIndex;
    }

    public Coordinate getCoordinate() {
        return coordinate;
    }

    public int getFloor() {
        return floor;
    }

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public ArrayList<StoneModel> getStones() {
        return stones;
    }

    public int getType() {
        return type;
    }

    /**
     * Guards only against an empty list; on a nonempty list, an out-of-range i still throws
     * IndexOutOfBoundsException.
     */
    public void removeStone(int i) {
        if (stones.size() > 0)
            stones.remove(i);
    }

    /**
     * Replaces the list rather than clearing it, so a list shared through setStones keeps its
     * stones, whereas clear() empties that shared list itself.
     */
    public void removeStones() {
        stones = new ArrayList<>();
    }

    public void setCategoryIndex(int categoryIndex) {
        this.categoryIndex = categoryIndex;
    }

    public void setCoordinate(Coordinate coordinate) {
        this.coordinate = coordinate;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Stores the caller's list by reference, not as a copy, so later changes on either side are
     * seen by both.
     */
    public void setStones(ArrayList<StoneModel> stones) {
        this.stones = stones;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Appends only if no held stone matches on number, color, row, secondRow and both joker flags.
     */
    public void addStone(StoneModel stoneModel) {
        boolean found = false;
        for (int i = 0; i < stones.size(); i++) {
            StoneModel stoneModel1 = stones.get(i);
            if (stoneModel1.number == stoneModel.number
                    && stoneModel1.color == stoneModel.color
                    && stoneModel1.row == stoneModel.row
                    && stoneModel1.secondRow == stoneModel.secondRow
                    && stoneModel1.isFakeJoker == stoneModel.isFakeJoker
                    && stoneModel1.isJoker == stoneModel.isJoker) {
                found = true;
                break;
            }
        }
        if (!found)
            stones.add(stoneModel);
    }

    /**
     * Removes the first stone that matches on the same six fields; input with no match is ignored.
     */
    public void removeStone(StoneModel stoneModel) {
        for (int i = 0; i < stones.size(); i++) {
            StoneModel stoneModel1 = stones.get(i);
            if (stoneModel1.number == stoneModel.number
                    && stoneModel1.color == stoneModel.color
                    && stoneModel1.row == stoneModel.row
                    && stoneModel1.secondRow == stoneModel.secondRow
                    && stoneModel1.isFakeJoker == stoneModel.isFakeJoker
                    && stoneModel1.isJoker == stoneModel.isJoker) {
                stones.remove(i);
                break;
            }
        }
    }

}
