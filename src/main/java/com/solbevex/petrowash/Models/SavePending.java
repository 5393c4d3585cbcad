package com.solbevex.petrowash.Models;

/**
 * The field names are the JSON keys Gson maps.
 */
public class SavePending {
    private int id;
    private Vehicle vehicle;
    private WashingType washing_type;

    public int getId() {
        return id;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public WashingType getWashing_type() {
        return washing_type;
    }
}
