/*
 * Plain mutable holder; callers set both public fields directly.
 */
package com.velroto.partner.model;

/** A promotion card: image URL and message. */
public class NameDetails {
    public String imageUrl;
    public String message;
}
