/*
 * Serializable Gson mapping of a point-of-sale transaction record. The constructor seeds defaults
 * for most fields, and getOrderPos turns the embedded order JSON in foodbookOrderData into an
 * OrderRequest, caching it in orderPos. OrderItem reads several of these fields directly to work
 * out source, order type and receipt number. toString lists every field for logging.
 */
package app.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import app.util.Logger;

import java.io.Serializable;

public class Sale implements Serializable {
    /**
     * Each SerializedName string is the exact key Gson matches, so a Java field can be renamed
     * freely, but changing a key string stops that value from mapping.
     */
    @SerializedName("IdValue")
    public String idValue="0";
    @SerializedName("Pr_Key")
    public double prKey;
    /**
     * OrderItem.isOts compares this value with "OTS" to pick the OTS order type.
     */
    @SerializedName("Tran_Id")
    public String tranId;
    /**
     * OrderItem.getReceiptNo returns this value unchanged.
     */
    @SerializedName("Tran_No")
    public String tranNo;
    @SerializedName("Tran_No_Temp")
    public int tranNoTemp;
    @SerializedName("Tran_Date")
    public String tranDate;
    @SerializedName("Tran_Date_Orig")
    public String tranDateOrig;
    @SerializedName("Area_Id")
    public String areaId;
    @SerializedName("Dinner_Table_Id")
    public String dinnerTableId;
    @SerializedName("Customer_Id")
    public String customerId;
    @SerializedName("Status")
    public int status;
    @SerializedName("Discount_Extra")
    public double discountExtra;
    @SerializedName("Service_Charge")
    public double serviceCharge;
    @SerializedName("Get_Amount")
    public double receivedAmount;
    @SerializedName("Return_Amount")
    public double returnAmount;
    @SerializedName("Vat")
    public double vat;
    @SerializedName("Date_Last")
    public String dateLast;
    @SerializedName("Hour_Last")
    public int hourLast;
    @SerializedName("Minute_Last")
    public int minuteLast;
    @SerializedName("Shift_Id")
    public double shiftId;
    @SerializedName("Membership_Id")
    public String membershipId;
    @SerializedName("Membership_Type_Id")
    public String membershipTypeId;
    @SerializedName("Number_People")
    public int numberPeople;
    @SerializedName("Number_Female")
    public int numberFemale;
    @SerializedName("Number_Male")
    public int numberMale;
    @SerializedName("User_Id")
    public String userId;
    @SerializedName("Workstation_Id")
    public int workstationId;
    @SerializedName("Vat_Sign")
    public String vatSign;
    @SerializedName("Vat_Tran_No")
    public String vatTranNo;
    @SerializedName("Vat_Customer_Name")
    public String vatCustomerName;
    @SerializedName("Vat_Tax_Code")
    public String vatTaxCode;
    @SerializedName("Vat_Customer_Address")
    public String vatCustomerAddress;
    @SerializedName("Vat_Content")
    public String vatContent;
    @SerializedName("Vat_Company_Name")
    public String vatCompanyName;
    @SerializedName("Vat_Payment_Method")
    public String vatPaymentMethod;
    @SerializedName("Coupon_Count")
    public int couponCount;
    @SerializedName("Coupon_Amount")
    public double couponAmount;
    @SerializedName("Currency_Type_Id")
    public String currencyTypeId;
    @SerializedName("Exchange_Rate")
    public double exchangeRate;
    @SerializedName("Note")
    public String note;
    @SerializedName("Payment_Status")
    public String paymentStatus;
    @SerializedName("Is_Temp")
    public int isTemp;
    @SerializedName("Room_Id")
    public String roomId;
    @SerializedName("Pr_Key_Ht_Folio")
    String prKeyHtFolio;
    @SerializedName("Amount_Discount_Extra2")
    public double amountDiscountExtra2;
    @SerializedName("Pr_Key_Bookings")
    public double prKeyBookings;
    @SerializedName("Address_Delivery")
    public String addressDelivery;
    @SerializedName("Card_Info_Code")
    public String cardInfoCode;
    @SerializedName("Deposit_Amount")
    public double depositAmount;
    @SerializedName("Mebership_Birthday")
    public int membershipBirthday;
    @SerializedName("Mebership_Voucher")
    public int membershipVoucher;
    @SerializedName("Amount_Point")
    public double amountPoint;
    @SerializedName("Shift_Charge")
    public double shiftCharge;
    @SerializedName("Print_Count")
    public int printCount;
    /**
     * This holds JSON text, not an object; getOrderPos parses it. OrderItem treats an empty value
     * as "no embedded order" and falls back to dine-in.
     */
    @SerializedName("Foodbook_Order_Data")
    String foodbookOrderData;
    @SerializedName("Extra_Id_1")
    public String extraId1;
    /**
     * OrderItem.getSourceId returns this when it is non-empty and otherwise falls back to the
     * receipt's sourceFbId.
     */
    @SerializedName("Extra_Id_2")
    public String extraId2;
    @SerializedName("Source_Fb_Id")
    public String sourceFbId;
    @SerializedName("Last_Version")
    public String lastVersion;
    @SerializedName("InvRef")
    public String invRef;
    @SerializedName("Session_Id")
    public int sessionId;
    @SerializedName("Station_Code")
    public String stationCode;
    @SerializedName("MachineId")
    public int machineId;
    @SerializedName("Sale_Sign")
    public double saleSign;
    @SerializedName("Workstation_Name")
    public String workstationName;

    /**
     * A cache for the parsed order. Because it carries a SerializedName, Gson can also fill it
     * straight from an "OrderPos" key, and then getOrderPos returns it without parsing
     * foodbookOrderData.
     */
    @SerializedName("OrderPos")
    OrderRequest orderPos;

    /**
     * Gson uses this constructor, so these values remain for any key absent from the JSON. prKey
     * and status are not set and stay 0, while tranDate, tranDateOrig and dateLast stay null.
     * exchangeRate is the only numeric field that starts at a non-zero value.
     */
    public Sale() {
        idValue = "0";
        tranId = "";
        tranNo = "";
        tranNoTemp = 0;
        areaId = "";
        dinnerTableId = "";
        customerId = "";
        discountExtra = 0;
        serviceCharge = 0;
        receivedAmount = 0;
        returnAmount = 0;
        vat = 0;
        hourLast = 0;
        minuteLast = 0;
        shiftId = 0;
        membershipId = "";
        membershipTypeId = "";
        numberPeople = 0;
        numberFemale = 0;
        numberMale = 0;
        userId = "";
        workstationId = 0;
        vatSign = "";
        vatTranNo = "";
        vatCustomerName = "";
        vatTaxCode = "";
        vatCustomerAddress = "";
        vatContent = "";
        vatCompanyName = "";
        vatPaymentMethod = "";
        couponCount = 0;
        couponAmount = 0;
        currencyTypeId = "";
        exchangeRate = 1;
        note = "";
        paymentStatus = "";
        isTemp = 0;
        roomId = "";
        prKeyHtFolio = "";
        amountDiscountExtra2 = 0;
        prKeyBookings = 0;
        addressDelivery = "";
        cardInfoCode = "";
        depositAmount = 0;
        membershipBirthday = 0;
        membershipVoucher = 0;
        amountPoint = 0;
        shiftCharge = 0;
        printCount = 0;
        // getOrderPos and the OrderItem checks read this field, so starting it as a non-null
        // string avoids null checks before TextUtils.isEmpty.
        foodbookOrderData = "";
        extraId1 = "";
        extraId2 = "";
        sourceFbId = "";
        lastVersion = "";
        invRef = "";
        sessionId = 0;
        stationCode = "";
        machineId = 0;
        saleSign = 0;
        workstationName = "";

    }

    /**
     * If orderPos is already set, it is returned at once. Otherwise empty data gives null, and a
     * successful parse is cached so later calls skip parsing. If parsing or the log line throws,
     * the stack trace is printed and null is returned. The cache stays null in that case, so the
     * next call tries to parse again.
     */
    public OrderRequest getOrderPos() {
        if (orderPos == null) {
            if (TextUtils.isEmpty(foodbookOrderData)) {
                return null;
            }
            try {
                orderPos = new Gson().fromJson(foodbookOrderData, OrderRequest.class);
                // If the JSON is the literal null, Gson returns null, and this dereference throws
                // inside the try; the catch then produces null.
                Logger.logDebug("Order", "Order type " + orderPos.getOrderType());
                return orderPos;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return orderPos;
        }
        return null;
    }

    /**
     * Reports orderPos only as it is currently cached; it never triggers parsing, so an unparsed
     * order shows as null next to its raw JSON.
     */
    @Override
    public String toString() {
        // The labels use m-prefixed names, not the JSON keys. The raw order JSON is printed in
        // full, so the output grows with the size of that payload.
        return "Sale{" +
                "mIdValue='" + idValue + '\'' +
                ", mPrKey=" + prKey +
                ", mTranId='" + tranId + '\'' +
                ", mTranNo='" + tranNo + '\'' +
                ", mTranNoTemp=" + tranNoTemp +
                ", mTranDate='" + tranDate + '\'' +
                ", mTranDateOrig='" + tranDateOrig + '\'' +
                ", mAreaId='" + areaId + '\'' +
                ", mDinnerTableId='" + dinnerTableId + '\'' +
                ", mCustomerId='" + customerId + '\'' +
                ", mStatus=" + status +
                ", mDiscountExtra=" + discountExtra +
                ", mServiceCharge=" + serviceCharge +
                ", mGetAmount=" + receivedAmount +
                ", mReturnAmount=" + returnAmount +
                ", mVat=" + vat +
                ", mDateLast='" + dateLast + '\'' +
                ", mHourLast=" + hourLast +
                ", mMinuteLast=" + minuteLast +
                ", mShiftId=" + shiftId +
                ", mMembershipId='" + membershipId + '\'' +
                ", mMembershipTypeId='" + membershipTypeId + '\'' +
                ", mNumberPeople=" + numberPeople +
                ", mNumberFemale=" + numberFemale +
                ", mNumberMale=" + numberMale +
                ", mUserId='" + userId + '\'' +
                ", mWorkstationId=" + workstationId +
                ", mVatSign='" + vatSign + '\'' +
                ", mVatTranNo='" + vatTranNo + '\'' +
                ", mVatCustomerName='" + vatCustomerName + '\'' +
                ", mVatTaxCode='" + vatTaxCode + '\'' +
                ", mVatCustomerAddress='" + vatCustomerAddress + '\'' +
                ", mVatContent='" + vatContent + '\'' +
                ", mVatCompanyName='" + vatCompanyName + '\'' +
                ", mVatPaymentMethod='" + vatPaymentMethod + '\'' +
                ", mCouponCount=" + couponCount +
                ", mCouponAmount=" + couponAmount +
                ", mCurrencyTypeId='" + currencyTypeId + '\'' +
                ", mExchangeRate=" + exchangeRate +
                ", mNote='" + note + '\'' +
                ", mPaymentStatus='" + paymentStatus + '\'' +
                ", mIsTemp=" + isTemp +
                ", mRoomId='" + roomId + '\'' +
                ", mPrKeyHtFolio='" + prKeyHtFolio + '\'' +
                ", mAmountDiscountExtra2=" + amountDiscountExtra2 +
                ", mPrKeyBookings=" + prKeyBookings +
                ", mAddressDelivery='" + addressDelivery + '\'' +
                ", mCardInfoCode='" + cardInfoCode + '\'' +
                ", mDepositAmount=" + depositAmount +
                ", mMebershipBirthday=" + membershipBirthday +
                ", mMebershipVoucher=" + membershipVoucher +
                ", mAmountPoint=" + amountPoint +
                ", mShiftCharge=" + shiftCharge +
                ", mPrintCount=" + printCount +
                ", mFoodbookOrderData='" + foodbookOrderData + '\'' +
                ", mExtraId1='" + extraId1 + '\'' +
                ", mExtraId2='" + extraId2 + '\'' +
                ", mSourceFbId='" + sourceFbId + '\'' +
                ", mLast_ersion='" + lastVersion + '\'' +
                ", mInvRef='" + invRef + '\'' +
                ", mSessionId=" + sessionId +
                ", mStationCode='" + stationCode + '\'' +
                ", mMachineId=" + machineId +
                ", mSaleSign=" + saleSign +
                ", mWorkstation_Name='" + workstationName + '\'' +
                ", orderPos=" + orderPos +
                '}';
    }
}
