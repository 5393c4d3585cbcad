/*
 * Holds one bill as Gson reads it from a server answer: its id, the washed vehicle, the creation
 * date and the list of image strings taken after washing.
 */
package com.solbevex.petrowash.Models;

import java.util.ArrayList;

/**
 * The field names are the JSON keys Gson maps.
 */
public class Bill {
    private int id;
    private Vehicle vehicle;
    private Created created;
    private ArrayList<String> images_after_washing;

    public int getId() {
        return id;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public Created getCreated() {
        return created;
    }

    public ArrayList<String> getImages_after_washing() {
        return images_after_washing;
    }

    /**
     * A class of its own because the JSON carries the date inside a nested object under the
     * created key.
     */
    public static class Created {
        private String date;

        public String getDate() {
            return date;
        }
    }
}
