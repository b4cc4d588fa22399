package com.velroto.partner.model;

import java.io.Serializable;

/** A customer of the directory: caption holds the contact number, imageUrl the name. */
public class ImageEntry implements Serializable {
    public String caption;
    public String imageUrl;
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
