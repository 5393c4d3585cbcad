/*
 * Holds the app's settings as Gson reads them: the title and address once per language (_en and
 * _ar), plus the about-us text, email and phone.
 */
package com.solbevex.petrowash.Models;

/**
 * The field names are the JSON keys Gson maps.
 */
public class Setting {
    /**
     * The caller picks the _en or _ar field for the current language; nothing here chooses between
     * them.
     */
    private String title_en;
    private String title_ar;
    private String about_us;
    private String address_en;
    private String address_ar;
    private String email;
    private String phone;

    public String getTitle_en() {
        return title_en;
    }

    public String getTitle_ar() {
        return title_ar;
    }

    public String getAbout_us() {
        return about_us;
    }

    public String getAddress_en() {
        return address_en;
    }

    public String getAddress_ar() {
        return address_ar;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
