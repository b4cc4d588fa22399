package com.velroto.partner.model;

/** A three-text record; NewsAdapter reads a news row from it (image = text, id = logo URL, title = link). */
public class FestivalItem2 {
    private final String id, image, title;

    public FestivalItem2(String id, String image, String title) {
        this.id = id;
        this.image = image;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
