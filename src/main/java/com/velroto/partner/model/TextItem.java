/*
 * Immutable pair fixed at construction; only the text has a getter, so the id is stored but never
 * read through this class.
 */
package com.velroto.partner.model;

/**
 * A text shown in a list, with the id it stands for (e.g. a category name and its id).
 */
public class TextItem {
    private final String value;
    private final String id;

    public TextItem(String value, String id) {
        this.value = value;
        this.id = id;
    }

    public String getValue() {
        return value;
    }
}
