package com.obrilio.okey.model;

import java.io.Serializable;

/**
 * One row of the rank list, as the rank server sends it and as it is kept in the preferences.
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    public String userId;
    public String name;
    public long score;
    public long win;
    public long lose;
    public int avatarIndex;
    public long rank;
}
