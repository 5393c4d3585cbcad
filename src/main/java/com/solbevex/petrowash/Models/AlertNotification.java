package com.solbevex.petrowash.Models;

/**
 * The field names are the JSON keys Gson maps.
 */
public class AlertNotification {
    private String title;
    private String type;
    private String link;
    private String blank;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getLink() {
        return link;
    }

    public String getBlank() {
        return blank;
    }
}
