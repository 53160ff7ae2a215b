/*
 * A mutable x, y pair; the tests touch sections at these pixel positions.
 */
package com.obrilio.okey.model;

public class Coordinate {
    public int x;
    public int y;
}
