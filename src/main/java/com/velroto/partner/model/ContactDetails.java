/*
 * Public fields set and read directly, with no checks or parsing.
 */
package com.velroto.partner.model;

/** A review: its user, text, deal and service ratings (as text) and time. */
public class ContactDetails {
    public String user;
    public String review;
    public String dealRating;
    public String serviceRating;
    public String time;
}
