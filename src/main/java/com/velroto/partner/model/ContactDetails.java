package com.velroto.partner.model;

/**
 * Five text fields that ReviewListFragment fills from a review (user, review, deal_rating,
 * service_rating, time) and ReviewAdapter2 shows.
 */
public class ContactDetails {
    public String name;
    public String address;
    public String email;
    public String website;
    public String phone;
}
