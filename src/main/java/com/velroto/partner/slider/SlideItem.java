package com.velroto.partner.slider;

/**
 * url is what a tap opens. UrlPagerAdapter loads the image from title.
 */
public class SlideItem {
    String url, title;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
