package com.obrilio.okey.model;

import java.util.ArrayList;

/**
 * The points of the four seats in one hand, the player's own first.
 */
public class Result {
    public ArrayList<Integer> results;
    public int handCount;
}
