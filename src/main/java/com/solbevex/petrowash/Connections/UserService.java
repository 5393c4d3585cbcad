/*
 * Declares the server endpoints as Retrofit calls. Each result is wrapped in DataResponse so
 * RetrofitApi.dataApi can handle them all the same way. Paths are relative to the base URL set
 * when RetrofitApi is built. @Body objects are turned into JSON by the Gson converter, and
 * Retrofit leaves out null @Query values.
 */
package com.solbevex.petrowash.Connections;

import com.solbevex.petrowash.Connections.request.ComplaintRequest;
import com.solbevex.petrowash.Connections.request.NFCVehicleRequest;
import com.solbevex.petrowash.Connections.request.SubscribeRequest;
import com.solbevex.petrowash.Connections.request.UserRequest;
import com.solbevex.petrowash.Models.AlertNotification;
import com.solbevex.petrowash.Models.Bill;
import com.solbevex.petrowash.Models.Fuel;
import com.solbevex.petrowash.Models.PendingInvoice;
import com.solbevex.petrowash.Models.Register;
import com.solbevex.petrowash.Models.SavePending;
import com.solbevex.petrowash.Models.Setting;
import com.solbevex.petrowash.Models.Vehicle;
import com.solbevex.petrowash.Models.WashingType;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface UserService {

    /* Auth */
    @POST
    Call<DataResponse<Register>> login(@Url String api_dev, @Body UserRequest userRequest);

    @GET("logout")
    Call<DataResponse<String>> logout();

    @POST("permission_clear_cache")
    Call<DataResponse<String>> clearCache(@Body UserRequest userRequest);

    /* User */
    @GET("profile")
    Call<DataResponse<UserRequest>> profile();

    @GET("settings")
    Call<DataResponse<Setting>> settings();

    @GET("vehicles_model_type")
    Call<DataResponse<ArrayList<WashingType>>> vehicleStyles(@Query("lang") String lang);

    /**
     * The Java parameter vehicle_type is sent as the query key model_type_id.
     */
    @GET("washing_types")
    Call<DataResponse<ArrayList<WashingType>>> washingTypes(@Query("vehicle_id") String vehicle_id,
                                                            @Query("model_type_id") String vehicle_type,
                                                            @Query("lang") String lang);

    /* Invoices */
    @POST("check_vehicle")
    Call<DataResponse<Vehicle>> checkNFCTag(@Body NFCVehicleRequest nfcRequest);

    @POST("save_pending_invoice")
    Call<DataResponse<SavePending>> savePendingInvoice(@Body NFCVehicleRequest nfcRequest);

    @POST("add_bill")
    Call<DataResponse<String>> addBill(@Body NFCVehicleRequest nfcRequest);

    /* View Bills */
    @GET("bills")
    Call<DataResponse<ArrayList<Bill>>> invoices(@Query("lang") String lang,
                                                 @Query("page") String page);

    /* View Pending Bills */
    @GET("pending_invoices_list")
    Call<DataResponse<ArrayList<PendingInvoice>>> pendingInvoices(@Query("lang") String lang,
                                                                  @Query("page") String page);

    /* Fuel */
    @GET("fuel_types")
    Call<DataResponse<ArrayList<Fuel>>> typeOfFuel(@Query("lang") String lang);

    @POST("store_points_subscriber")
    Call<DataResponse<String>> subscribeToPoints(@Body SubscribeRequest subscribeRequest);

    /* Notification */
    @GET("alert")
    Call<DataResponse<ArrayList<AlertNotification>>> alertNotification(@Query("lang") String lang,
                                                                       @Query("app") String app);

    /* Complaint */
    @POST("send_complaint")
    Call<DataResponse<String>> forgetPassword(@Body ComplaintRequest complaintRequest);

    /**
     * Uses the same path and body type as forgetPassword. Which ComplaintRequest constructor built
     * the body decides which fields are sent.
     */
    @POST("send_complaint")
    Call<DataResponse<String>> sendComplaint(@Body ComplaintRequest complaintRequest);
}
