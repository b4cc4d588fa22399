package com.velroto.partner.slider;

/**
 * One slide: the image it shows and the url a tap opens.
 */
public class SlideItem {
    String url, imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
