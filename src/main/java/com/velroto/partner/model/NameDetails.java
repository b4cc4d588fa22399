package com.velroto.partner.model;

/** A promotion card: image URL (firstName) and message (lastName). */
public class NameDetails {
    public String firstName;
    public String lastName;
}
