package com.obrilio.okey.model;

import java.util.ArrayList;

/**
 * One row of table slots for an opened group. groupType is 0 while the row is free, 1 or 2 for an
 * opened run or set, and 3 for an opened pair.
 */
public class SectionGroup {
    public ArrayList<Section> sections;
    public int groupType;
}
