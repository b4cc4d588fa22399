/*
 * Immutable holder: both values are fixed by the constructor and can only be read back through the
 * two getters.
 */
package com.velroto.partner.model;

/** One festival greeting: its image and quote. */
public class FestivalItem {
    private final String imageUrl, quote;

    public FestivalItem(String imageUrl, String quote) {
        this.imageUrl = imageUrl;
        this.quote = quote;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getQuote() {
        return quote;
    }
}
