package com.velroto.partner.model;

/** A directory customer in the search list: title the name, subtitle the mobile, icon the record id. */
public class ServiceInfo {
    public String title;
    public String subtitle;
    public String icon;
}
