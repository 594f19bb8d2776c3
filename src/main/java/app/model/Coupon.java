/*
 * Holds a coupon lookup reply as Gson reads it from JSON. Each private field is bound to the key
 * named in its SerializedName annotation. The class declares no accessors, and being Serializable
 * it can be passed whole.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Coupon implements Serializable {
    @SerializedName("Code") private int code;

    @SerializedName("Message") private String message = "";

    @SerializedName("Coupon_Code") private String couponCode = "";

    @SerializedName("Type") private int type;

    @SerializedName("Discount_Amount") private double discountAmount;

    @SerializedName("Is_Coupon") private int isCoupon;

    @SerializedName("Only_Coupon") private int onlyCoupon;

    @SerializedName("Discount_Description") private String discountDescription;

    /**
     * This field is public and typed as a list of Object, so Gson fills each entry with generic
     * maps, lists, strings and numbers rather than model objects.
     */
    @SerializedName("Voucher_Order_Line") public List<Object> voucherOrderLine = new ArrayList<>();

    @SerializedName("voucher_campaign_id") private long voucherCampaignId;
    @SerializedName("voucher_campaign_name") private String voucherCampaignName;
    @SerializedName("source_fb_id") private String sourceFbId;


}
