/*
 * Plain mutable holder; callers assign both public fields directly.
 */
package com.velroto.partner.model;

/** An image URL (thumbUrl) and its name. */
public class ImageUrls {
    public String thumbUrl;
    public String name;
}
