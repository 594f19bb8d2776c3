/*
 * Gson-mapped snapshot of an order as the server returns it. Identifiers and timestamps are raw
 * strings, money, tax and commission figures are doubles, and numeric flags are ints. It also
 * nests voucher, delivery partner, member and payment objects. Only foodbookCode and tableName are
 * read directly. getPaymentText turns the nested PaymentInfo into a display name through the
 * application instance and returns an empty string when the order has no payment block.
 */
package app.model;

import com.google.gson.annotations.SerializedName;
import com.norrevik.ipospackage.app.App;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderInfo implements Serializable {
	@SerializedName("discount_extra")
	private double discountExtra;

	@SerializedName("Id")
	private String id;

	@SerializedName("created_at")
	private String createdAt;

	@SerializedName("Order_Type")
	private String orderType;

	/**
	 * Money fields like this one are plain doubles that stay 0.0 when their key is absent. A zero
	 * can therefore mean either a missing key or a real zero amount.
	 */
	@SerializedName("total_fee")
	private double totalFee;

	@SerializedName("store_discount_value")
	private double storeDiscountValue;

	@SerializedName("ahamove_code")
	private String ahamoveCode;

	@SerializedName("status")
	private String status;

	@SerializedName("user_id")
	private String userId;

	@SerializedName("updated_at")
	private String updatedAt;

	/**
	 * This and the other int flag fields keep whatever integer the server sends. Gson's int
	 * adapter rejects a JSON true or false in their place, so the whole order then fails to parse.
	 */
	@SerializedName("status_payment_pos_mobile")
	private int statusPaymentPosMobile;

	@SerializedName("posworkstation")
	private int posWorkstation;

	@SerializedName("pr_coupon_log_idkey")
	private String prCouponLogIdKey;

	@SerializedName("total_amount")
	private double totalAmount;

	@SerializedName("shared_link")
	private String sharedLink;

	@SerializedName("editable")
	private int editable;

	@SerializedName("discount_extra_amount")
	private double discountExtraAmount;

	/**
	 * Null when the JSON has no voucher_log object; any reader of it must check first.
	 */
	@SerializedName("voucher_log")
	private Voucher voucherLog;

	@SerializedName("foodbook_code")
	private String foodbookCode;

	@SerializedName("username")
	private String username;

	@SerializedName("isCallCenterConfirmed")
	private int isCallCenterConfirmed;

	/**
	 * The element type is Object, so Gson deserializes each entry into its generic map, list or
	 * primitive types rather than into a model class.
	 */
	@SerializedName("order_data_item")
	private ArrayList<Object> orderDataItems;

	@SerializedName("created_by")
	private String createdBy;

	@SerializedName("note")
	private String note;

	@SerializedName("store_commission_value")
	private double storeCommissionValue;

	@SerializedName("pos_id")
	private String posId;

	@SerializedName("table_name")
	private String tableName;

	@SerializedName("vat_tax_rate")
	private double vatTaxRate;

	@SerializedName("supplier_id")
	private String supplierId;

	@SerializedName("show_customer_phone")
	private int showCustomerPhone;

	@SerializedName("distance")
	private double distance;

	@SerializedName("is_tranfer_order")
	private int isTranferOrder;

	@SerializedName("isCallCenterConfirmWithPos")
	private int isCallCenterConfirmWithPos;

	@SerializedName("supplier_name")
	private String supplierName;

	@SerializedName("service_charge")
	private double serviceCharge;

	@SerializedName("ship_price_real")
	private double shipPriceReal;

	@SerializedName("isFromFoodbook")
	private int isFromFoodbook;

	@SerializedName("to_address")
	private String toAddress;

	@SerializedName("duration")
	private int duration;

	@SerializedName("adapt_to_online")
	private int adaptToOnline;
	@SerializedName("source_fb_id")
	private String sourceFbId;

	@SerializedName("user_phone")
	private String userPhone;

	@SerializedName("amount_total_item")
	private double amountTotalItem;

	@SerializedName("address_id")
	private String addressId;

	/**
	 * Latitude and longitude, the latter further down, arrive as separate keys and default to 0.0
	 * when absent. A missing location therefore cannot be told apart from the point 0,0 by value
	 * alone.
	 */
	@SerializedName("latitude")
	private double latitude;

	/**
	 * Null when the order JSON carries no delivery_partner_info object.
	 */
	@SerializedName("delivery_partner_info")
	private DeliveryPartnerInfo deliveryPartnerInfo;

	@SerializedName("time_out")
	private String timeOut;

	@SerializedName("isCallCheckAhamove")
	private int isCallCheckAhamove;

	@SerializedName("amount_driver_pay_mechant")
	private double amountDriverPayMerchant;

	@SerializedName("vat_tax_amount")
	private double vatTaxAmount;

	@SerializedName("amount")
	private double amount;

	@SerializedName("longitude")
	private double longitude;

	@SerializedName("MemberExtraInfo")
	private EatingStats memberExtraInfo;

	@SerializedName("PaymentInfo")
	private PaymentInfo paymentInfo;

	@SerializedName("amount_partner_commission")
	private double amountPartnerCommission;

	@SerializedName("amount_partner_pay_merchant")
	private double amountPartnerPayMerchant;

	@SerializedName("commission_rate")
	private double commissionRate;

	public String getFoodbookCode() {
		return foodbookCode;
	}
	/**
	 * The App singleton supplies the Context that PaymentInfo needs to resolve the method name.
	 * The null check means an order without PaymentInfo yields blank text instead of throwing.
	 */
	public String getPaymentText() {
		if (paymentInfo!=null)
			return paymentInfo.getPaymentMethodName(App.getInstance());
		return "";
	}

	public String getTableName() {
		return tableName;
	}

}
