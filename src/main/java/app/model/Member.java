/*
 * Models a member profile deserialized by Gson. It holds contact details, membership tier, a point
 * balance and an EatingStats object nested under the Member_Extra_Info key.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Member implements Serializable {
    @SerializedName("Id") private String id;

    @SerializedName("Member_Name") private String name = "";

    @SerializedName("Phone_Number") private String phoneNumber = "";

    @SerializedName("Membership_Type_Id") private String membershipTypeId = "";

    @SerializedName("Membership_Type_Name") private String membershipTypeName = "";

    @SerializedName("Point") private double point = 0;

    @SerializedName("Birthday") private String birthday;

    @SerializedName("Sex") private int sex;

    /**
     * Defaults to the string "0" rather than null when the payload lacks this key, since
     * initializers run in the implicit constructor.
     */
    @SerializedName("source_fb_id") private String sourceFbId = "0";

    @SerializedName("Member_Extra_Info") private EatingStats extraInfo;


}
