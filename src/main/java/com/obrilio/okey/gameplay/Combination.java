/*
 * Builds every k-element subset of 1..n by depth-first backtracking: one list is grown and shrunk
 * in place and copied each time it reaches size k.
 */
package com.obrilio.okey.gameplay;

import java.util.ArrayList;

public class Combination {
    /**
     * Every k-subset of 1..n, each in rising order, in lexicographic order; combine(3, 2) gives
     * [1, 2], [1, 3], [2, 3].
     */
    public static ArrayList<ArrayList<Integer>> combine(int n, int k) {
        ArrayList<ArrayList<Integer>> combinations = new ArrayList<>();
        addCombinations(combinations, new ArrayList<Integer>(), 1, n, k);
        return combinations;
    }

    private static void addCombinations(ArrayList<ArrayList<Integer>> combinations,
                                        ArrayList<Integer> current, int start, int n, int k) {
        // A k of 0 yields one empty list; a k above n yields none, because the loop runs out
        // before the size is ever reached.
        if (current.size() == k) {
            combinations.add(new ArrayList<>(current));
            return;
        }
        for (int i = start; i <= n; i++) {
            current.add(i);
            addCombinations(combinations, current, i + 1, n, k);
            current.remove(current.size() - 1);
        }
    }
}
