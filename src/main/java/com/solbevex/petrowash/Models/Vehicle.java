/*
 * Holds one vehicle as Gson reads it: its id, image strings for the car and its plate, brand and
 * model, and the plate's numbers and letters, each given in Arabic and in English.
 */
package com.solbevex.petrowash.Models;

/**
 * The field names are the JSON keys Gson maps.
 */
public class Vehicle {
    private int id;
    private String vehicle_image;
    private String plate_image;
    private String car_brand;
    private String car_model;
    /**
     * The plate comes as four separate strings, so the caller must join the numbers and letters of
     * the wanted language itself.
     */
    private String car_plate_numbers_ar;
    private String car_plate_numbers_en;
    private String car_plate_letters_ar;
    private String car_plate_letters_en;

    public int getId() {
        return id;
    }

    public String getVehicle_image() {
        return vehicle_image;
    }

    public String getPlate_image() {
        return plate_image;
    }

    public String getCar_brand() {
        return car_brand;
    }

    public String getCar_model() {
        return car_model;
    }

    public String getCar_plate_numbers_ar() {
        return car_plate_numbers_ar;
    }

    public String getCar_plate_numbers_en() {
        return car_plate_numbers_en;
    }

    public String getCar_plate_letters_ar() {
        return car_plate_letters_ar;
    }

    public String getCar_plate_letters_en() {
        return car_plate_letters_en;
    }
}
