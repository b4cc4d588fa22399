package com.velroto.partner.model;

/** A promotion message: firstName the image URL, lastName the message text. */
public class NameDetails {
    public String firstName;
    public String lastName;
}
