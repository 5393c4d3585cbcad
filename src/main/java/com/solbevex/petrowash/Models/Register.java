/*
 * Holds a server answer as Gson reads it: a token, several switches kept as strings, an expiration
 * date, a base URL, and a stop flag with its message.
 */
package com.solbevex.petrowash.Models;

/**
 * The field names are the JSON keys Gson maps.
 */
public class Register {
    private String token;
    private String stop_qrcode;
    private String stop_points;
    private String enable_points_by;
    private String expirateion_date;
    private String base_url;
    /**
     * The only switch read as an int; the others stay strings, exactly as the JSON gives them.
     */
    private int stop;
    private String stoped_msg;

    public String getToken() {
        return token;
    }

    public String getStop_qrcode() {
        return stop_qrcode;
    }

    public String getStop_points() {
        return stop_points;
    }

    public String getEnable_points_by() {
        return enable_points_by;
    }

    public String getExpirateion_date() {
        return expirateion_date;
    }

    public String getBase_url() {
        return base_url;
    }

    public int getStop() {
        return stop;
    }

    public String getStoped_msg() {
        return stoped_msg;
    }
}
