/*
 * Gson-mapped receipt returned for a sale: the Sale header, its SaleDetail lines, payment method
 * entries as untyped objects, and totals for original amount, discounts, service charge, VAT,
 * coupon and shipping. Only the id, the Sale and the detail list have getters.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SaleReceipt {


    @SerializedName("IdValue")
    public double idValue = 0.0;

    @SerializedName("Sale")
    Sale sale;

    public Sale getSale() {
        return sale;
    }

    /**
     * Null, not an empty list, when the JSON has no Sale_Detail key, so callers of getSaleDetails
     * must check for null.
     */
    @SerializedName("Sale_Detail")
    List<SaleDetail> saleDetails;

    /**
     * Elements are typed as Object, so Gson turns each payment entry into its generic map form.
     */
    @SerializedName("Sale_Payment_Method")
    List<Object> paymentMethods;

    /**
     * Defaults to true, so a receipt parsed from JSON without Is_Web still reads true.
     */
    @SerializedName("Is_Web")
    boolean isWeb = true;

    @SerializedName("Is_Group_Bill")
    boolean isGroupBill = false;

    @SerializedName("Source_Fb_Id")
    String sourceFbId = "";

    @SerializedName("Check_Sum")
    String checkSum = "";

    @SerializedName("Amount_Org")
    double amountOrg = 0;

    @SerializedName("Amount")
    double amount = 0;

    @SerializedName("Amount_Discount_Price")
    double amountDiscountPrice = 0;

    @SerializedName("Amount_Discount_Detail")
    double amountDiscountDetail = 0;

    @SerializedName("Amount_Discount_Extra")
    double amountDiscountExtra = 0;

    @SerializedName("Amount_Service_Charge")
    double amountServiceCharge = 0;

    @SerializedName("Amount_Vat")
    double amountVat = 0;

    @SerializedName("Coupon_Amount")
    double couponAmount = 0;

    @SerializedName("Coupon_Amount_Paid")
    double couponAmountPaid = 0;

    @SerializedName("Ship_Charge")
    double shipCharge = 0;

    public double getIdValue() {
        return idValue;
    }

    public List<SaleDetail> getSaleDetails() {
        return saleDetails;
    }

}
