package com.solbevex.petrowash.Models;

/**
 * The field names are the JSON keys Gson maps.
 */
public class Fuel {
    private String id;
    private String title;

    public Fuel(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
