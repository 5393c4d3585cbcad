/*
 * Request body for send_complaint. Gson leaves out null fields, so the one-argument form sends
 * only email and lang.
 */
package com.solbevex.petrowash.Connections.request;

import com.solbevex.petrowash.Helper.Gdata;

public class ComplaintRequest {

    String name;
    String email;
    String title;
    String content;
    String phone;
    String lang;

    public ComplaintRequest(String name, String email, String phone, String title, String content) {
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.title = title;
        this.content = content;
        this.lang = Gdata.language;
    }

    /**
     * Only email and the current language are set here.
     */
    public ComplaintRequest(String email) {
        this.email = email;
        this.lang = Gdata.language;
    }
}
