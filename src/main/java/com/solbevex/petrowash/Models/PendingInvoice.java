/*
 * Holds a pending invoice as Gson reads it: its id, the vehicle, the cost, and the washing type
 * given as a flat title and description.
 */
package com.solbevex.petrowash.Models;

/**
 * The field names are the JSON keys Gson maps.
 */
public class PendingInvoice {
    private int id;
    private Vehicle vehicle;
    /**
     * Kept as text, so the cost is passed on as the server writes it, with no number parsing here.
     */
    private String cost;
    private String washing_type_title;
    private String washing_type_description;

    public int getId() {
        return id;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public String getCost() {
        return cost;
    }

    public String getWashing_type_title() {
        return washing_type_title;
    }

    public String getWashing_type_description() {
        return washing_type_description;
    }
}
