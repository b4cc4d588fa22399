/*
 * Mutable contact bean that is Serializable, so it can go into an Intent or Bundle extra; every
 * field is set through its setter.
 */
package com.velroto.partner.model;

import java.io.Serializable;

/** A phone contact in the pick lists: its name, its number and whether it is picked. */
public class QuoteItem implements Serializable {
    private String name;
    private String number;
    /**
     * Pick state; false on a new object until setSelected(true) is called.
     */
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
