/*
 * Small comparisons used for scoring and stone matching: a check for non-positive points, a rank
 * count against three scores, and two equality tests on stone fields.
 */
package com.obrilio.okey.gameplay;

import com.obrilio.okey.model.StoneModel;

import java.util.ArrayList;

public class CompareUtils
{
    /**
     * Any entry of 0 or below gives true, and an empty list gives false.
     */
    public static boolean isAnyPlayerHasZeroOrMinPoint(ArrayList<Integer> points)
    {
        boolean isAnyPlayerHasZeroPoint = false;
        for (int i=0 ;i<points.size(); i++)
        {
            if(points.get(i) <= 0)
            {
                isAnyPlayerHasZeroPoint = true;
            }
        }
        return isAnyPlayerHasZeroPoint;
    }

    /**
     * Counts how many of the three scores lie strictly below yourPoint, giving 0 to 3. Ties do not
     * count, so 50 against 80, 50 and 20 gives 1.
     */
    public static int getPointOrder(int yourPoint, int greaterPoint, int middlePoint, int lastPoint)
    {
        int pointStart = 0;
        ArrayList<Integer> points = new ArrayList<>();
        points.add(greaterPoint);
        points.add(middlePoint);
        points.add(lastPoint);

        for(int i=0; i < points.size(); i++)
        {
            if(yourPoint > points.get(i))
                pointStart++;
        }
        return pointStart;
    }

    public static boolean isSameStone(StoneModel stone, StoneModel stone2)
    {
        return  (stone.number == stone2.number && stone.color == stone2.color && stone.row == stone2.row
                && stone.secondRow == stone2.secondRow && stone.isFakeJoker == stone2.isFakeJoker &&
                stone.isJoker ==  stone2.isJoker) ;
    }

    /**
     * Works like isSameStone but ignores row and secondRow, so stones that differ only in those
     * fields are twins without being the same stone.
     */
    public static boolean isTwinStone(StoneModel stone, StoneModel stone2)
    {
        return  (stone.number == stone2.number && stone.color == stone2.color && stone.isFakeJoker == stone2.isFakeJoker &&
                stone.isJoker ==  stone2.isJoker) ;
    }
}
