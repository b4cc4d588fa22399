/*
 * Mutable customer record; being Serializable, it can go into an Intent or Bundle extra, and
 * checked stays false until setChecked changes it.
 */
package com.velroto.partner.model;

import java.io.Serializable;

/** A customer of the directory: contact number, name and whether it is picked. */
public class ImageEntry implements Serializable {
    public String contactNo;
    public String name;
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
