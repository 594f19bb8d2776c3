/*
 * Holds store settings such as name, address, phone, location, currency formatting, a CityRecord
 * and a VatSettings object. load fetches the raw KEY_POS_DATA preference string and hands it to
 * parse. parse runs it through Utilities.base64Decode before Gson reads it as JSON, so the stored
 * value must be in that encoded form.
 */
package app.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.norrevik.ipospackage.app.App;

import app.util.Utilities;

import java.io.Serializable;

public class PosSettings implements Serializable {

    @SerializedName("id") private String id;

    @SerializedName("description") private String description = "";

    @SerializedName("pos_parent") private String posParent = "";

    @SerializedName("pos_longitude") private double posLongitude;

    @SerializedName("pos_latitude") private double posLatitude;

    @SerializedName("phone_number") private String phoneNumber = "";

    /**
     * Kept when the JSON lacks store_name, because Gson runs the implicit no-argument constructor
     * before filling fields.
     */
    @SerializedName("store_name") private String storeName = "Fabi_default";

    @SerializedName("address") private String address = "";

    @SerializedName("currency") private String currency = "";

    @SerializedName("decimal_number") private int decimalNumber;

    @SerializedName("decimal_money") private int decimalMoney;

    @SerializedName("time_end") private String timeEnd;

    @SerializedName("locale_id") private String localeId;

    @SerializedName("city") private CityRecord city;

    /**
     * Initialized so that settings parsed without an extra_data key still hold an object rather
     * than null.
     */
    @SerializedName("extra_data") private VatSettings extraData = new VatSettings();

    private static PosSettings parse(String encodedData) {
        PosSettings result = new PosSettings();
        // An empty string skips decoding and returns the default instance. Any exception from
        // decoding or parsing is swallowed and leaves that same default instance as the result.
        if (!"".equals(encodedData)) {
            try {
                String jsonValue = Utilities.base64Decode(encodedData);
                Gson gson = new Gson();
                result = gson.fromJson(jsonValue, PosSettings.class);
            }
            catch (Exception e) {
            }
        }
        return result;
    }


    public static PosSettings load() {
        String encodedData = App.getInstance().getPrefs().getString("KEY_POS_DATA", "");
        return parse(encodedData);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getAddress() {
        return address;
    }

    public String getStoreName() {
        return storeName;
    }



}
