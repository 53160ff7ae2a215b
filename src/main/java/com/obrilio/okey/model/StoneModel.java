package com.obrilio.okey.model;

/**
 * One tile: its number (1 to 13) and colour, which of the two copies it is (row, secondRow), the
 * okey and fake okey flags, its images, and the values the computer players score it by.
 */
public class StoneModel {
    // in the order BaseOkeyGame.createStones deals the colours
    public static final int BLACK = 0;
    public static final int RED = 1;
    public static final int YELLOW = 2;
    public static final int BLUE = 3;

    public int number;
    public int color;
    public int row;
    public int secondRow;
    public boolean isJoker;
    public boolean isFakeJoker;
    public int imageRes;
    public int smallImageRes;
    public boolean isGrouped;
    public int value;
    public int valueForDroppedStones;
}
