package com.velroto.partner.model;

/** An image with a second text: thumbUrl is the picture, fullUrl the text shown beside it. */
public class ImageUrls {
    public String thumbUrl;
    public String fullUrl;
}
