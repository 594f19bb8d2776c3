/*
 * Carries a member's eating history read from nested JSON. The field initializers act as defaults
 * for keys the payload omits, because the implicit no-argument constructor runs before Gson sets
 * fields.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EatingStats implements Serializable {
    @SerializedName("eat_first_date") private String firstEatDate = "";

    @SerializedName("eat_last_date") private String lastEatDate = "";

    @SerializedName("eat_count") private int eatCount = 0;

    @SerializedName("eat_count_fail") private int eatCountFail = 0;

    @SerializedName("order_rate") private double orderRate = 0;

    @SerializedName("total_amount") private double totalAmount = 0;

    @SerializedName("last_sale_desc") private String lastSaleDesc = "";

}
