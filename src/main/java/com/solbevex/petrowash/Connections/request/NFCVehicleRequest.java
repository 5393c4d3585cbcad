/*
 * Request body for check_vehicle, save_pending_invoice and add_bill. Each constructor fills a
 * different subset of fields and leaves the rest null, which Gson leaves out. The type and style
 * ids, location and language are copied from Gdata at the moment the object is built, so Gdata
 * must already hold the user's choices by then.
 */
package com.solbevex.petrowash.Connections.request;

import com.solbevex.petrowash.Helper.Gdata;

import java.util.ArrayList;

public class NFCVehicleRequest {

    String nfc_serial;
    String qrcode;
    String washing_type_id;
    String model_type_id;
    String plate;
    String vehicle_id;



    ArrayList<String> images;

    String location_lat;
    String location_long;
    String delegate_code;
    String bill_id;
    String lang;

    public NFCVehicleRequest(String nfc_serial, String plate) {
        this.nfc_serial = nfc_serial;
        // An empty plate stays null, so the plate key is left out of the JSON.
        if (plate != null && !plate.isEmpty())
            this.plate = plate;
        this.washing_type_id = Gdata.type_id;
        this.model_type_id = Gdata.style_id;
        this.location_lat = String.valueOf(Gdata.gpsLat);
        this.location_long = String.valueOf(Gdata.gpsLong);
        this.lang = Gdata.language;
    }

    public NFCVehicleRequest(String qrcode) {
        this.qrcode = qrcode;
        this.washing_type_id = Gdata.type_id;
        this.model_type_id = Gdata.style_id;
        this.location_lat = String.valueOf(Gdata.gpsLat);
        this.location_long = String.valueOf(Gdata.gpsLong);
        this.lang = Gdata.language;
    }

    /**
     * This form sends no location and no language.
     */
    public NFCVehicleRequest(String vehicle_id, ArrayList<String> images) {
        this.vehicle_id = vehicle_id;
        this.images = images;
        this.washing_type_id = Gdata.type_id;
        this.model_type_id = Gdata.style_id;
    }

    /**
     * This form sends no type, style or language.
     */
    public NFCVehicleRequest(String bill_id, String delegate_code, ArrayList<String> images) {
        this.bill_id = bill_id;
        this.delegate_code = delegate_code;
        this.images = images;
        this.location_lat = String.valueOf(Gdata.gpsLat);
        this.location_long = String.valueOf(Gdata.gpsLong);
    }
}
