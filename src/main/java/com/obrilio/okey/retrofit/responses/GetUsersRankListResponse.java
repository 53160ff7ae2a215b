package com.obrilio.okey.retrofit.responses;

import com.obrilio.okey.model.User;

import java.util.ArrayList;

/**
 * index is the caller's rank, 0 when unknown; userList the top ten, then the rows around the
 * caller.
 */
public class GetUsersRankListResponse {
    public int index;
    public ArrayList<User> userList;
}
