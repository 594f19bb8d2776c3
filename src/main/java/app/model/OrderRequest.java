/*
 * Gson-serializable body for placing an order: machine and user info, order lines as untyped
 * objects, order hour and minute, VAT invoice details, voucher, payment, delivery partner data and
 * POS data. Java runs field initializers before the constructor body. So posInfo is loaded from
 * the application instance first, and the constructor then adjusts that loaded object.
 */
package app.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.norrevik.ipospackage.app.App;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderRequest implements Serializable {
    @SerializedName("MachineId")
    private int machineId;

    @SerializedName("Editable")
    private int editable = 0;

    @SerializedName("UserInfo")
    private Member userInfo;

    @SerializedName("PrUrl")
    private String prUrl = "";

    /**
     * Each element is serialized by its runtime type. Gson omits null fields by default, so fields
     * left unset here, such as orders, vatSign or voucherInfo, are absent from the JSON rather
     * than sent as null.
     */
    @SerializedName("Orders")
    private ArrayList<Object> orders;

    @SerializedName("source_fb_id")
    private String sourceFbId;

    @SerializedName("HourOrder")
    private double hourOrder;

    @SerializedName("MinuteOrder")
    private double minuteOrder;

    @SerializedName("ShowToEdit")
    private int showToEdit = 0;

    @SerializedName("OrderCode")
    private String orderCode;

    /**
     * Evaluated for every new OrderRequest, so constructing one requires App.getInstance() to be
     * ready. The constructor checks posInfo for null before each use.
     */
    @SerializedName("PosInfo")
    private PosData posInfo = PosData.load(App.getInstance());

    @SerializedName("CommissionRate")
    private double commissionRate = 0.0;

    @SerializedName("Show_Customer_Phone")
    private int showCustomerPhone = 0;

    @SerializedName("Is_Tranfer_Order")
    private int isTranferOrder = 0;

    @SerializedName("Vat_Sign")
    private String vatSign;

    @SerializedName("Vat_Tran_No")
    private String vatTranNo;

    @SerializedName("Vat_Customer_Name")
    private String vatCustomerName;

    @SerializedName("Vat_Tax_Code")
    private String vatTaxCode;

    @SerializedName("Vat_Customer_Address")
    private String vatCustomerAddress;

    @SerializedName("Vat_Content")
    private String vatContent;

    @SerializedName("Vat_Payment_Method")
    private String vatPaymentMethod;

    @SerializedName("Vat_Company_Name")
    private String vatCompanyName;

    @SerializedName("Note")
    private String note;

    @SerializedName("VoucherInfo")
    private Coupon voucherInfo;

    @SerializedName("VatTaxRate")
    private double vatTaxRate;

    @SerializedName("DiscountExtra")
    private double discountExtra;

    @SerializedName("DiscountExtraAmount")
    private double discountExtraAmount;

    @SerializedName("ServiceCharge")
    private double serviceCharge;

    /**
     * Starts as an empty string, so unlike the other VAT strings it is always present in the
     * serialized JSON.
     */
    @SerializedName("Print_Name_Invoice")
    private String printNameInvoice ="";

    @SerializedName("PaymentInfo")
    private PaymentInfo paymentInfo;

    @SerializedName("Notify")
    private DeliveryPartnerInfo notify;

    @SerializedName("Order_Type")
    private String orderType;

    /**
     * Serialized as JSON true or false and false unless set.
     */
    @SerializedName("NonePoint")
    private boolean nonePoint;

    /**
     * Public and without an initializer, so it is sent as 0 unless a caller assigns it directly.
     */
    @SerializedName("AdaptToOnline")
    public int adaptToOnline ;

    public OrderRequest() {
        // Every request starts with a ship price of 0 on its POS data, whatever the loaded data
        // held.
        if (posInfo != null)
            posInfo.setShipPrice(0);
        // Fall back to the stored parent POS id when the loaded POS data has none
        if (posInfo != null && TextUtils.isEmpty(posInfo.getPosParent()))
            posInfo.setPosParent(App.getInstance().getPrefs().getString("KEY_POSPARENT", ""));
    }


    public String getOrderCode() {
        return orderCode;
    }

    public String getOrderType() {
        return orderType;
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }
}
