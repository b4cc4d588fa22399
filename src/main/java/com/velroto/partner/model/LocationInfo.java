package com.velroto.partner.model;

/** A place given by its latitude and longitude, as text. */
public class LocationInfo {
    public String latitude;
    public String longitude;
}
