/*
 * Iterates over the distinct arrangements of an array. Elements equal under equals are treated as
 * the same, so each distinct ordering appears once. Each element is first mapped to the index of
 * its first equal occurrence. The sorted index list gives the smallest arrangement, and next()
 * steps through the rest in lexicographic order.
 */
package com.obrilio.okey.gameplay;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

public class Permutation<E> implements Iterator<E[]> {

    private E[] arr;
    private int[] ind;
    private boolean has_next;

    public E[] output;

    Permutation(E[] os) {
        arr = os.clone();

        ind = new int[os.length];
        Map<E, Integer> elemToInd = new HashMap<E, Integer>();
        for (int idx = 0; idx < os.length; idx++) {
            Integer index = elemToInd.get(os[idx]);
            if (index == null) {
                elemToInd.put(os[idx], idx);
                index = idx;
            }
            ind[idx] = index;
        }
        // Sorting gives the first arrangement; for example [a,b,a] maps to [0,1,0], which sorts to
        // [0,0,1], giving a,a,b.
        Arrays.sort(ind);

        output = (E[]) Array.newInstance(os.getClass().getComponentType(), os.length);
        has_next = true;
    }

    private void swap(int[] arr, int pos1, int pos2) {
        int h = arr[pos1];
        arr[pos1] = arr[pos2];
        arr[pos2] = h;
    }

    @Override
    public boolean hasNext() {
        return has_next;
    }

    @Override
    public E[] next() {

        if (!has_next)
            throw new NoSuchElementException();

        // The same output array is filled on every call, so callers must copy a result they keep.
        for (int i = 0; i < ind.length; i++) {
            output[i] = arr[ind[i]];
        }

        has_next = false;
        // The rightmost ascent is swapped with the rightmost larger index, and the tail is
        // reversed. When there is no ascent, this was the last arrangement; an empty array yields
        // one empty result.
        for (int tail = ind.length - 1; tail > 0; tail--) {
            if (ind[tail - 1] < ind[tail]) {

                int s = ind.length - 1;
                while (ind[tail - 1] >= ind[s])
                    s--;

                swap(ind, tail - 1, s);

                for (int i = tail, j = ind.length - 1; i < j; i++, j--) {
                    swap(ind, i, j);
                }
                has_next = true;
                break;
            }
        }
        return output;
    }

    @Override
    public void remove() {
    }
}
