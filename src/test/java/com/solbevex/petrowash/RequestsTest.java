/*
 * Checks which JSON keys Gson writes for SubscribeRequest and the NFCVehicleRequest constructors,
 * comparing the sorted key sets as strings. Each constructor is a different request form, and the
 * tests pin the keys each one sends, such as a QR code taking the mobile's place.
 */
package com.solbevex.petrowash;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solbevex.petrowash.Connections.request.NFCVehicleRequest;
import com.solbevex.petrowash.Connections.request.SubscribeRequest;
import com.solbevex.petrowash.Helper.Gdata;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;

/**
 * Which keys each request form sends: Gson leaves out the fields a constructor leaves null.
 */
public class RequestsTest {

    /**
     * Sorting the keys in a TreeSet makes the comparison independent of field order in the class.
     */
    private static String keys(Object request) {
        return new TreeSet<>(new Gson().toJsonTree(request).getAsJsonObject().keySet()).toString();
    }

    @Test
    public void subscribeSendsTheQrCodeInsteadOfTheMobile() {
        // With a null QR code the mobile is sent; with a QR code the mobile key is gone and qrcode
        // carries the value.
        assertEquals("[cost, fueltype_id, mobile]", keys(new SubscribeRequest("0512345678", null, "50", "1")));
        JsonObject qr = new Gson().toJsonTree(new SubscribeRequest("0512345678", "CUS-0001", "50", "1")).getAsJsonObject();
        assertEquals("[cost, fueltype_id, qrcode]", new TreeSet<>(qr.keySet()).toString());
        assertEquals("CUS-0001", qr.get("qrcode").getAsString());
    }

    @Test
    public void vehicleRequestFormsSendTheirOwnFields() {
        // Gdata values are set before building the requests, so keys not passed as arguments, such
        // as lang and the location, are present.
        Gdata.type_id = "11";
        Gdata.style_id = "1";
        Gdata.language = "en";
        Gdata.gpsLat = 24.7;
        Gdata.gpsLong = 46.7;
        assertEquals("[lang, location_lat, location_long, model_type_id, nfc_serial, washing_type_id]",
                keys(new NFCVehicleRequest("04A1B2C3", "")));
        assertEquals("[lang, location_lat, location_long, model_type_id, nfc_serial, plate, washing_type_id]",
                keys(new NFCVehicleRequest("04A1B2C3", "1234")));
        assertEquals("[lang, location_lat, location_long, model_type_id, qrcode, washing_type_id]",
                keys(new NFCVehicleRequest("VEH-0001")));
        // The (id, images) form carries no location or language, and the (id, code, images) form
        // sends bill_id and delegate_code with the location.
        assertEquals("[images, model_type_id, vehicle_id, washing_type_id]",
                keys(new NFCVehicleRequest("1", new ArrayList<>(List.of("a")))));
        assertEquals("[bill_id, delegate_code, images, location_lat, location_long]",
                keys(new NFCVehicleRequest("7", "1234", new ArrayList<>(List.of("a")))));
    }
}
