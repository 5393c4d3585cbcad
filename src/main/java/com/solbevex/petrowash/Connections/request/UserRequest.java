/*
 * Request body for login and permission_clear_cache. The login form adds the app version,
 * language, fixed app identifiers and the stored push token.
 */
package com.solbevex.petrowash.Connections.request;

import com.solbevex.petrowash.Helper.Gdata;
import com.solbevex.petrowash.Helper.SharedPreferencesManager;

public class UserRequest {

    String username;
    String mobile;
    String email;
    String password;
    String push_token;
    String app_version;
    String lang;
    String app;
    String app_name;
    String type;

    /**
     * The type "13" and the app names are fixed constants. The push token is read from
     * SharedPreferencesManager when this object is built.
     */
    public UserRequest(String username, String password) {
        this.username = username;
        this.password = password;
        this.type = "13";
        this.app_version = Gdata.version_name;
        this.lang = Gdata.language;
        this.app = "android";
        this.app_name = "petro_wash";
        this.push_token = SharedPreferencesManager.getInstance().getFCMToken();
    }

    /**
     * Password-only form with the language. The other fields stay null and are left out.
     */
    public UserRequest(String password) {
        this.password = password;
        this.lang = Gdata.language;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }
}
