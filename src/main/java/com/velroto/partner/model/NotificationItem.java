/*
 * Bean with private fields behind getters and setters; each field stays null until its setter
 * runs.
 */
package com.velroto.partner.model;

/**
 * One offer the partner sent to customers, as sendofferhistory.php lists it: title, message and
 * add_date ("yyyy-MM-dd hh:mm:ss").
 */
public class NotificationItem {
    private String title;
    private String message;
    /**
     * Stored as the server's text; nothing here parses it into a date.
     */
    private String addDate;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }
}
