package com.velroto.partner.model;

import java.io.Serializable;

/** A phone contact in the pick lists: its name, its number (the "quote") and whether it is picked. */
public class QuoteItem implements Serializable {
    private String name;
    private String quote;
    private boolean enabled;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuote() {
        return quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
