/*
 * Gson-mapped record of a delivery partner's assignment for an order: partner and driver identity,
 * order codes, status, note, distance and ship fee. Every String field starts as an empty string.
 * Gson builds the object through the implicit no-argument constructor, so a key missing from the
 * JSON reads as "" rather than null.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeliveryPartnerInfo implements Serializable {

	@SerializedName("Partner_Name")
	private String partnerName = "";

	@SerializedName("Order_Code")
	private String orderCode ="";

	@SerializedName("Ahamove_Code")
	private String ahamoveCode = "";

	@SerializedName("Ahamove_Link")
	private String ahamoveLink = "";

	@SerializedName("Driver_Id")
	private String driverId = "";

	@SerializedName("Driver_Name")
	private String driverName = "";

	@SerializedName("Driver_Plate")
	private String driverPlate = "";

	@SerializedName("Status")
	private String status = "";

	@SerializedName("Note")
	private String note = "";

	@SerializedName("Distance")
	private double distance;

	@SerializedName("Ship_Fee")
	private double shipFee;
}
