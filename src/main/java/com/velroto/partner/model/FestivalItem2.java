/*
 * Immutable value object: the constructor sets the logo URL, content and link once, and the
 * getters only return them, so a built row never changes.
 */
package com.velroto.partner.model;

/** A news row: its logo URL, text and link. */
public class FestivalItem2 {
    private final String logoUrl, content, link;

    public FestivalItem2(String logoUrl, String content, String link) {
        this.logoUrl = logoUrl;
        this.content = content;
        this.link = link;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }
}
