/*
 * Describes a point of sale (location, contact, currency formatting, shipping price and promotion
 * images) as parsed from JSON. The static load rebuilds the last stored copy from the App
 * singleton's preferences under KEY_POS_DATA. A caller therefore gets either that saved state or a
 * default instance. The setters change only the in-memory object, since nothing here writes back
 * to preferences.
 */
package app.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.norrevik.ipospackage.app.App;

import java.io.Serializable;

public class PosData implements Serializable {

    @SerializedName("Id") private int id;

    @SerializedName("Description") private String description = "";

    @SerializedName("Pos_parent") private String posParent = "";

    @SerializedName("Pos_Longitude") private double posLongitude;

    @SerializedName("Pos_Latitude") private double posLatitude;

    @SerializedName("Phone_Number") private String phoneNumber = "";

    @SerializedName("Pos_Name") private String posName = "";

    @SerializedName("Pos_Address") private String posAddress = "";

    @SerializedName("Currency") private String currency = "";

    @SerializedName("Merchant_id") private String merchantId = "";

    @SerializedName("Decimal_number") private int decimalNumber;

    @SerializedName("Decimal_money") private int decimalMoney;

    @SerializedName("Ship_Price") private double shipPrice;

    @SerializedName("Is_ahamove_active") private int isAhamoveActive;

    @SerializedName("Is_call_center") private int isCallCenter = 0;

    @SerializedName("Image_Home_Promotion") private String imageHomePromotion = "";

    @SerializedName("Image_Banner_Promotion") private String imageBannerPromotion = "";

    @SerializedName("Time_end") private String timeEnd;

    @SerializedName("Locale_id") private String localeId;

    @SerializedName("Active") private Integer active;

    public static PosData load(Context context) {

        // Starts from a default object, so an absent or empty preference still yields a usable
        // PosData with its field defaults rather than null.
        PosData pos = new PosData();
        String profileInJson = App.getInstance().getPrefs().getString("KEY_POS_DATA", "");
        if (!"".equals(profileInJson)) {
            Gson gson = new Gson();
            // Reads the stored value as plain JSON. Malformed text makes Gson throw out of load,
            // because nothing here catches the exception.
            pos = gson.fromJson(profileInJson, PosData.class);
        }
        return pos;
    }

    public String getPosParent() {
        return posParent;
    }

    public void setPosParent(String posParent) {
        this.posParent = posParent;
    }

    public void setShipPrice(double shipPrice) {
        this.shipPrice = shipPrice;
    }
}
