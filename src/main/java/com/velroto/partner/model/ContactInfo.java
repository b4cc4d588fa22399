/*
 * Immutable: the constructor fixes the four values, and the getters only read them.
 */
package com.velroto.partner.model;

/** A top business: its logo URL, shop name, category and link. */
public class ContactInfo {
    private final String logoUrl, shopName, category, link;

    /**
     * Arguments are stored as given, null included, in the order logo URL, shop name, category,
     * link.
     */
    public ContactInfo(String logoUrl, String shopName, String category, String link) {
        this.logoUrl = logoUrl;
        this.shopName = shopName;
        this.category = category;
        this.link = link;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getShopName() {
        return shopName;
    }

    public String getCategory() {
        return category;
    }

    public String getLink() {
        return link;
    }
}
