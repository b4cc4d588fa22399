/*
 * Holds one URL that is set at construction; there is a getter but no setter.
 */
package com.velroto.partner.model;

/** One image URL of the request image pager. */
public class ItemLabel {
    private String imageUrl;

    public ItemLabel(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
