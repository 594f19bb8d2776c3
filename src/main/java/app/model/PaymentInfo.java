/*
 * Gson-mapped payment record. getPaymentMethodName turns the cash code into a localized label and
 * returns any other method unchanged.
 */
package app.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.norrevik.ipospackage.R;

import java.io.Serializable;

public class PaymentInfo implements Serializable {

    /**
     * Gson skips static fields, so this value is never read from the JSON.
     */
    public static String CASH_CODE = "COD";

    @SerializedName("Amount")
    private double amount;
    @SerializedName("Payment_Method")
    private String paymentMethod = "";
    @SerializedName("Payment_Info")
    private String paymentInfo = "";

    /**
     * Returns the raw method code with no localization.
     */
    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getPaymentMethodName(Context context) {
        if (CASH_CODE.equals(paymentMethod)) {
            return context.getString(R.string.payment_cash);
        }
        return paymentMethod;
    }
}
