/*
 * A mutable bean: both fields stay null until set, and no setter checks its value.
 */
package com.velroto.partner.model;

/** One product category of the partner (p_cat.php): its id and name. */
public class Category {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
