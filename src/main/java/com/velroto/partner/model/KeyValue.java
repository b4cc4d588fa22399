/*
 * Plain mutable holder whose two public fields callers assign directly.
 */
package com.velroto.partner.model;

/** An invite card: its image URL and its message. */
public class KeyValue {
    public String imageUrl;
    public String message;
}
