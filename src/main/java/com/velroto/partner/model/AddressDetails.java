package com.velroto.partner.model;

/** A cashback of the history: street the date, name the customer, zip the expiry text, city the amount. */
public class AddressDetails {
    public String street;
    public String name;
    public String zip;
    public String city;
}
