/*
 * Request body for store_points_subscriber, which identifies the customer by either QR code or
 * mobile number.
 */
package com.solbevex.petrowash.Connections.request;

public class SubscribeRequest {

    String mobile;
    String qrcode;
    String cost;
    String fueltype_id;

    public SubscribeRequest(String mobile, String qrcode, String cost, String fueltype_id) {
        // A non-null qrcode wins, and mobile is then dropped from the request.
        if (qrcode == null) this.mobile = mobile;
        else this.qrcode = qrcode;
        this.cost = cost;
        this.fueltype_id = fueltype_id;
    }
}
