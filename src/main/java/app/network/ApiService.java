/*
 * Declares the HTTP calls as Retrofit builds them. Each one returns an unexecuted Call that
 * ApiCall enqueues, and Gson decodes each reply into a DmItemResponse or a typed subclass. Which
 * server a call reaches depends only on the ApiClient that created the service.
 */
package app.network;

import app.config.DeviceInfo;
import app.model.OrderInfo;
import app.model.Partner;
import app.model.SaleRequest;
import app.model.response.DmItemResponse;
import app.model.response.ItemTypeResponse;
import app.model.response.RevisionResponse;
import app.model.response.StringResponse;
import app.model.response.UserResponse;
import app.user.Member;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * REST endpoints of the cloud API (device registry, auth, revisions, item types), the store's local
 * API (login, partners, orders) and the log collector. Relative paths: the base URL comes from
 * ApiClient.
 */
public interface ApiService {

    /**
     * Used both by ApiClient's token interceptor and by the per-call header parameters below.
     */
    String HEADER_TOKEN = "access_token";

    // Cloud API

    @POST("api/devices/fetch")
    Call<DmItemResponse<DeviceInfo>> fetchDevice(@Body DeviceInfo deviceInfo);

    /**
     * These device calls post a DeviceInfo as JSON and read one back inside the envelope.
     */
    @POST("api/devices/activate")
    Call<DmItemResponse<DeviceInfo>> activateDevice(@Body DeviceInfo deviceInfo);

    @POST("api/devices/register")
    Call<DmItemResponse<DeviceInfo>> registerDevice(@Body DeviceInfo deviceInfo);

    @POST("api/devices/config")
    Call<DmItemResponse<DeviceInfo>> updateDeviceConfig(@Body DeviceInfo deviceInfo);

    /**
     * Form-encoded, so refresh_token travels as a form field, not as JSON.
     */
    @FormUrlEncoded
    @POST("api/auth/refresh")
    Call<UserResponse> refreshAuth(@Field("refresh_token") String refreshToken);

    /**
     * Retrofit leaves out a query parameter whose value is null.
     */
    @GET("api/revisions")
    Call<RevisionResponse> getRevisions(@Query("brand_id") String brandId, @Query("store_id") String storeId);

    @GET("api/item-types")
    Call<ItemTypeResponse> getItemTypes(@Query("brand_id") String brandId);

    // Local API

    @POST("api/devices/delete")
    Call<DmItemResponse<DeviceInfo>> deleteDevice(@Body DeviceInfo deviceInfo);

    @POST("api/users/login")
    Call<UserResponse> login(@Body Member member);

    /**
     * The token is passed per call here because getApiClient builds its client without one.
     */
    @GET("api/partners")
    Call<DmItemResponse<ArrayList<Partner>>> getPartners(@Header(HEADER_TOKEN) String token);

    /**
     * ids is a single string, so the caller joins the order ids itself.
     */
    @GET("api/orders")
    Call<DmItemResponse<ArrayList<OrderInfo>>> getOrdersByIds(@Header(HEADER_TOKEN) String token,
                                                             @Query("pos_parent") String posParent,
                                                             @Query("ids") String ids);

    /**
     * orderCode replaces {order_code} in the path, and Retrofit URL-encodes it.
     */
    @FormUrlEncoded
    @POST("api/orders/{order_code}/status")
    Call<StringResponse> updateStatus(@Header(HEADER_TOKEN) String token,
                                      @Path("order_code") String orderCode,
                                      @Field("status") String status);

    /**
     * The reports go as JSON text inside a single form field named data.
     */
    @FormUrlEncoded
    @POST("api/orders/index-process")
    Call<StringResponse> updateIndexProcess(@Header(HEADER_TOKEN) String token,
                                            @Field("data") String reportsJson);

    // Log collector

    @POST("api/logs")
    Call<StringResponse> sendLog(@Body SaleRequest log);
}
