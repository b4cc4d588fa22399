package com.velroto.partner.model;

/** An image URL (key) and its message (value). */
public class KeyValue {
    public String key;
    public String value;
}
