package com.obrilio.okey.model;

/**
 * The last stone the player processed onto the table, and the okey it took back in a swap, so the
 * step can be reversed.
 */
public class Undo {
    public StoneModel droppedStoneModel;
    public Section droppedSection;
    public StoneModel takenStoneModel;
    public Section takenSection;
}
