/*
 * Public string fields only, set and read directly; nothing is parsed or checked.
 */
package com.velroto.partner.model;

/** A cashback of the history: its date, customer name, expiry text and amount. */
public class AddressDetails {
    public String date;
    public String name;
    public String expiry;
    public String amount;
}
