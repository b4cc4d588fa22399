/*
 * Immutable once built: the constructor copies seven keys from one JSON object, and the getters
 * only return them.
 */
package com.velroto.partner.marketing;

import org.json.JSONObject;

/**
 * One marketing tool of the menu as the server lists it: its name, price, image, lock status
 * ("1" = open), intro video and the subscription it is bought under.
 */
public class MarketingFeature {
    private final String name, price, image, status, videoId, videoText, subscription;

    /**
     * json must not be null. optString turns a missing key into an empty string, so no getter
     * returns null. A non-string value comes back as its text, so a numeric price 499 becomes
     * "499".
     */
    public MarketingFeature(JSONObject json) {
        name = json.optString("name");
        price = json.optString("price");
        image = json.optString("image");
        status = json.optString("status");
        videoId = json.optString("video_id");
        videoText = json.optString("video_text");
        subscription = json.optString("subscription");
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }

    public String getStatus() {
        return status;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoText() {
        return videoText;
    }

    public String getSubscription() {
        return subscription;
    }
}
