package com.velroto.partner.model;

/** A checkable choice (an order mode): title holds its id, description its name. */
public class SelectableItem {
    private String title, description, tooltip, hint;
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
