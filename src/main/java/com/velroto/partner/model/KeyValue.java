package com.velroto.partner.model;

/** An invite card: key the image URL, value the message. */
public class KeyValue {
    public String key;
    public String value;
}
