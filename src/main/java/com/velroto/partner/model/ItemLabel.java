package com.velroto.partner.model;

/** One label; in the request image pager, the image URL. */
public class ItemLabel {
    private String label;

    public ItemLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
