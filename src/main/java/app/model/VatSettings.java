/*
 * Gson-mapped VAT settings: a VAT value kept as a string, an int flag for changing VAT on a sale,
 * a device_receive_online string, and a print type. The print type defaults to PROVISIONAL_INVOICE
 * when the key is absent.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VatSettings implements Serializable {

    @SerializedName("value_vat")
    private String valueVat;

    @SerializedName("sale_change_vat_enable")
    private int saleChangeVatEnable;

    @SerializedName("device_receive_online")
    private String deviceReceiveOnline;

    @SerializedName("print_type")
    private String printType = "PROVISIONAL_INVOICE";


}
