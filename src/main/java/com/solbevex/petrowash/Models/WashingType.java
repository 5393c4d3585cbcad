package com.solbevex.petrowash.Models;

/**
 * The field names are the JSON keys Gson maps.
 */
public class WashingType {
    private int id;
    private String title;
    private String description;
    private String price;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }
}
