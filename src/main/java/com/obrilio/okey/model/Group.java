package com.obrilio.okey.model;

import java.util.ArrayList;

public class Group {
    /*
     * this class has a model of group
     *
     * stones is stones array list for current group
     */
    public boolean has;
    public boolean isGrouped;
    /**
     * Filled by ProcessStonesUtils with the first stone of each non-empty section, in section
     * order.
     */
    public ArrayList<StoneModel> stones;
}
