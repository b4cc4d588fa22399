/*
 * Immutable step record: the constructor sets all four values once and getters expose them. count
 * and status are held as text, so status must be compared with the string "1", not with a number.
 */
package com.velroto.partner.model;

/** A setup step: its title, subtitle, count of items added and status ("1" when done). */
public class UserProfile {
    private final String title, subtitle, count, status;

    public UserProfile(String title, String subtitle, String count, String status) {
        this.title = title;
        this.subtitle = subtitle;
        this.count = count;
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCount() {
        return count;
    }

    public String getStatus() {
        return status;
    }
}
