/*
 * All three fields are public strings set directly, the id included.
 */
package com.velroto.partner.model;

/** A directory customer in the search list: name, mobile and record id. */
public class ServiceInfo {
    public String name;
    public String mobile;
    public String id;
}
