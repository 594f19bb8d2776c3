/*
 * Serializable request carrying a Sale and its SaleDetail lines, a start and end pair, an id
 * value, the merchant id, the app version name and a device identifier. The last three are filled
 * by field initializers from the application instance and its preferences, so App.getInstance()
 * must be ready before one is built.
 */
package app.model;

import com.google.gson.annotations.SerializedName;
import com.norrevik.ipospackage.app.App;

import app.util.Utilities;

import java.io.Serializable;
import java.util.ArrayList;

public class SaleRequest implements Serializable {

    @SerializedName("start")
    protected long start;

    @SerializedName("end")
    private long end;

    @SerializedName("IdValue")
    double idValue = 0.0;

    /**
     * Read from the same KEY_POSPARENT preference that OrderRequest falls back on, and empty when
     * that preference was never stored.
     */
    @SerializedName("Merchant_Id")
    protected String merchantId = App.getInstance().getPrefs().getString("KEY_POSPARENT", "");

    @SerializedName("version_app")
    private String versionApp = Utilities.getVersionName(App.getInstance());

    @SerializedName("device_id")
    private String deviceId = Utilities.getDeviceIdentifier(App.getInstance());

    @SerializedName("Sale")
    Sale sale;

    /**
     * Starts as an empty list with no setter, so callers add lines through the reference returned
     * by getSaleDetails.
     */
    @SerializedName("Sale_Detail")
    private ArrayList<SaleDetail> saleDetails = new ArrayList<>();

    public ArrayList<SaleDetail> getSaleDetails() {
        return saleDetails;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setSale(Sale sale) {
        this.sale = sale;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setIdValue(double idValue) {
        this.idValue = idValue;
    }
}
