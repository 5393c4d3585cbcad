/*
 * Holds app-wide mutable state in public static fields that any class reads and writes; nothing
 * here is persisted, so the language, URLs and wash, plate and vehicle choices last only as long
 * as the process.
 */
package com.solbevex.petrowash.Helper;

public class Gdata {
    public static String language = "";

   /**
    * Default that SharedPreferencesManager.getServerUrl returns when no URL has been saved.
    */
   public static String URL ="https://server.example/api/";

   public static String SERVER_URL = "https://server.example/api/";

    public static String name ="",
            username ="";
    public static String email ="";

    public static double gpsLat = -1;
    public static double gpsLong = -1;

    public static String desc_wash =""
            , type_wash = ""
            , bill_id = "";
    public static String style_id = "", type_id = "";
    public static String plate_type_img = "";
    public static String plate_ar_num = "";
    public static String plate_ar_let = "";
    public static String plate_en_num = "";
    public static String plate_en_let = "";
    public static String cost ="";

    public static String vehicle_brand = "", vehicle_model = "", vehicle_img = "", vehicle_id = "";

    public static String notificationChannelId = "solbeVexWash";
    public static String version_name = "";

    public static int LOCATION_RESULT = 40;

    public static String Authorization = "";
}
