/*
 * Holds a transaction reply (code, message, transaction number and ids), mapped by Gson or filled
 * through setters.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class TransactionResult {

    @SerializedName("Code") private int code;

    @SerializedName("message") private String message;

    @SerializedName("Tran_No") private String tranNo;

    @SerializedName("Id_Value") private double idValue;

    @SerializedName("TranId") private String tranId;

    @SerializedName("valueId") private String valueId = "";

    public TransactionResult() {
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setIdValue(double idValue) {
        this.idValue = idValue;
        // Stores idValue's text using Java's double formatting, so 42 becomes "42.0" and 1e7
        // becomes "1.0E7". Only this setter keeps valueId in step with idValue.
        this.valueId = idValue + "";
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTranNo(String tranNo) {
        this.tranNo = tranNo;
    }

}
