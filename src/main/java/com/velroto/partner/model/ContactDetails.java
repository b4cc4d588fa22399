package com.velroto.partner.model;

/** A review: name the user, address the review, email and website the deal and service ratings, phone the time. */
public class ContactDetails {
    public String name;
    public String address;
    public String email;
    public String website;
    public String phone;
}
