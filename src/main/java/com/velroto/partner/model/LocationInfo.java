/*
 * Price is held as a String, not a number; callers assign both public fields directly.
 */
package com.velroto.partner.model;

/** A product row: its name and price, as text. */
public class LocationInfo {
    public String name;
    public String price;
}
