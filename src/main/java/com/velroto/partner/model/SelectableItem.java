/*
 * Mutable choice bean; type and address have setters but no getters, so nothing reads them back
 * through this class.
 */
package com.velroto.partner.model;

/** A checkable choice (an order mode): its id, name, type and address. */
public class SelectableItem {
    private String id, name, type, address;
    /**
     * False on a new object, so a fresh choice starts unticked until setSelected(true).
     */
    private boolean selected;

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

    public void setType(String type) {
        this.type = type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
