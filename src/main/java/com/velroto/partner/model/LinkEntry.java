/*
 * Plain mutable holder; callers set both public fields directly.
 */
package com.velroto.partner.model;

/** A review-request card: message and image URL. */
public class LinkEntry {
    public String message;
    public String imageUrl;
}
