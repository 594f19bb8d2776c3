/*
 * One line of a sale, mapped through Gson to the server's column names. It holds keys linking it
 * to its sale and order, item identity and description, price, tax, discount, quantity and amount,
 * start and end times, and many integer flags. Almost every field is public and initialized to 0,
 * 0.0 or an empty string, so a new line or one parsed from JSON lacking a key carries those
 * defaults; saleDate and endDate stay null. A few getters and setters cover the fields other code
 * reads through methods.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SaleDetail implements Serializable {

    @SerializedName("IdValue")
    public double idValue = 0.0;

    /**
     * Keys are held as doubles. Integer keys up to 2^53 (9007199254740992) convert exactly; larger
     * ones can round to a neighbouring value.
     */
    @SerializedName("Pr_Key")
    public double prKey;

    @SerializedName("Fr_Key")
    public double frKey;

    @SerializedName("tran_no")
    public String tranNo = "";

    @SerializedName("tag_number")
    public String tagNumber = "";

    @SerializedName("source")
    public String source = "";

    @SerializedName("List_Order")
    public int listOrder = 0;

    @SerializedName("Item_Id")
    public String itemId = "";

    @SerializedName("Description")
    public String description = "";

    /**
     * No field here is derived from another: amount is not recomputed from priceSale, quantity or
     * discount. Whoever sets one of them must keep the others consistent.
     */
    @SerializedName("Price_ORG")
    public double priceOrg;

    @SerializedName("Tax")
    public double tax;

    @SerializedName("Price_Sale")
    public double priceSale;

    @SerializedName("Discount")
    public double discount;

    /**
     * Stored as a double so Gson and direct assignment can hold fractional quantities, but the
     * setter below takes only an int.
     */
    @SerializedName("Quantity")
    public double quantity = 0.0;

    @SerializedName("Number")
    public int number = 0;

    @SerializedName("Amount")
    public double amount;

    @SerializedName("Sale_Date")
    public String saleDate;

    @SerializedName("Is_Eat_With")
    public int isEatWith = 0;

    /**
     * Start and end times are split into separate hour and minute ints, all 0 by default and with
     * no range check. The default therefore reads as 0:00, which is also a real time.
     */
    @SerializedName("Hour_Start")
    public int hourStart = 0;

    @SerializedName("Minute_Start")
    public int minuteStart = 0;

    @SerializedName("Hour_End")
    public int hourEnd = 0;

    @SerializedName("Minute_End")
    public int minuteEnd = 0;

    @SerializedName("Temp_Calculate")
    public int tempCalculate = 0;

    @SerializedName("Quantity_At_Temp")
    public double quantityAtTemp = 0.0;

    @SerializedName("Payment")
    public int payment = 0;

    @SerializedName("Payment_Type")
    public String paymentType = "";

    @SerializedName("Is_Invoice")
    public int isInvoice = 0;

    @SerializedName("Printed")
    public int printed = 0;

    @SerializedName("Ots_Ta")
    public int otsTa = 0;

    @SerializedName("Is_Service")
    public int isService = 0;

    @SerializedName("Note")
    public String note = "";

    @SerializedName("User_Id")
    public String userId = "";

    @SerializedName("Workstation_Id")
    public int workstationId = 0;

    @SerializedName("Stop_Service")
    public int stopService = 0;

    @SerializedName("Unit_Id")
    public String unitId = "";

    @SerializedName("Is_Gift")
    public int isGift = 0;

    @SerializedName("Amount_Point")
    public double amountPoint = 0.0;

    @SerializedName("Is_Fc")
    public int isFc = 0;

    @SerializedName("Promotion_Id")
    public String promotionId = "";

    @SerializedName("Promotion_Name")
    public String promotionName = "";

    @SerializedName("Package_Id")
    public String packageId = "";

    @SerializedName("Fix")
    public int fix = 0;

    @SerializedName("Cost_Price")
    public double costPrice = 0.0;

    @SerializedName("End_Date")
    public String endDate;

    @SerializedName("Is_Print_Label")
    public int isPrintLabel = 0;

    @SerializedName("Is_Kit")
    public int isKit = 0;

    @SerializedName("Is_Set")
    public int isSet = 0;

    @SerializedName("Printed_Label")
    public int printedLabel = 0;

    @SerializedName("Membership_Id")
    public String membershipId = "";

    @SerializedName("Shift_Id")
    public double shiftId = 0.0;

    @SerializedName("Tran_Id")
    public String tranId = "";

    @SerializedName("OrderCode")
    public String orderCode = "";

    @SerializedName("Pr_Key_Order")
    public double prKeyOrder = 0.0;

    @SerializedName("Source_Fb_Id")
    public String sourceFbId = "";

    /**
     * Package-private rather than public like its neighbours. Gson still reads and writes it
     * through reflection.
     */
    @SerializedName("Distribute_Discount_Extra2")
    double distributeDiscountExtra2 = 0.0;

    @SerializedName("Parent_Item_Id")
    public String parentItemId = "";

    @SerializedName("Item_Id_Mapping")
    public String itemIdMapping = "";

    @SerializedName("sub_quantity")
    public double subQuantity = 0.0;
    @SerializedName("quan_done")
    public double quanDone = 0.0;

    @SerializedName("item_type_name")
    public String itemTypeName ="";

    /**
     * Gson can build lines through this constructor, which keeps the field defaults for keys
     * missing from the JSON.
     */
    public SaleDetail() {
    }

    /**
     * Copies only the keys, item id, description, user, tranNo, source, tag, eat-with flag and
     * the four hour and minute fields. Every other field, prices and quantity included, keeps
     * its default, so a copy starts at quantity 0 and amount 0. String fields share the source's
     * references.
     */
    public SaleDetail(SaleDetail saleDetail) {
        // A null argument throws NullPointerException at this first getter call. minuteStart is
        // read from the field directly, which gives the same value as a getter would.
        this.prKey = saleDetail.getPrKey();
        this.frKey = saleDetail.getFrKey();
        this.description = saleDetail.getDescription();
        this.hourEnd = saleDetail.getHourEnd();
        this.minuteEnd = saleDetail.getMinuteEnd();
        this.hourStart = saleDetail.getHourStart();
        this.minuteStart = saleDetail.minuteStart;
        this.itemId = saleDetail.getItemId();

        this.userId = saleDetail.getUserId();
        this.tranNo = saleDetail.getTranNo();
        this.source = saleDetail.getSource();
        this.isEatWith = saleDetail.getIsEatWith();
        this.tagNumber = saleDetail.getTagNumber();
    }

    public String getItemTypeName() {
        return itemTypeName;
    }

    /**
     * Defaults to 0.0 and is set only through setQuanDone or Gson. Nothing here ties it to
     * quantity.
     */
    public double getQuanDone() {
        return quanDone;
    }

    public String getSource() {
        return source;
    }

    public String getTagNumber() {
        return tagNumber;
    }

    public String getTranNo() {
        return tranNo;
    }

    public String getDescription() {
        return description;
    }



    public double getFrKey() {
        return frKey;
    }



    public int getHourEnd() {
        return hourEnd;
    }

    public int getHourStart() {
        return hourStart;
    }

    public int getIsEatWith() {
        return isEatWith;
    }

    public String getItemId() {
        return itemId;
    }

    public int getMinuteEnd() {
        return minuteEnd;
    }



    public String getNote() {
        return note;
    }


    public double getPrKey() {
        return prKey;
    }

    public double getQuantity() {
        return quantity;
    }



    public String getUserId() {
        return userId;
    }

    public void setItemTypeName(String itemTypeName) {
        this.itemTypeName = itemTypeName;
    }

    public void setQuanDone(double quanDone) {
        this.quanDone = quanDone;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTagNumber(String tagNumber) {
        this.tagNumber = tagNumber;
    }

    @Override
    public String toString() {
        // Labels use m-prefixed names that differ from the JSON keys. tranNo, tagNumber, source,
        // quanDone and itemTypeName are left out, so log lines built from this do not show them.
        return "SaleDetail{" +
                "mIdValue=" + idValue +
                ", mPr_Key=" + prKey +
                ", mFr_Key=" + frKey +
                ", mList_Order=" + listOrder +
                ", mItemId='" + itemId + '\'' +
                ", mDescription='" + description + '\'' +
                ", mPriceORG=" + priceOrg +
                ", mTax=" + tax +
                ", mPriceSale=" + priceSale +
                ", mDiscount=" + discount +
                ", mQuantity=" + quantity +
                ", mNumber=" + number +
                ", mAmount=" + amount +
                ", mSaleDate='" + saleDate + '\'' +
                ", mIsEatWith=" + isEatWith +
                ", mHourStart=" + hourStart +
                ", mMinuteStart=" + minuteStart +
                ", mHourEnd=" + hourEnd +
                ", mMinuteEnd=" + minuteEnd +
                ", mTempCalculate=" + tempCalculate +
                ", mQuantityAtTemp=" + quantityAtTemp +
                ", mPayment=" + payment +
                ", mPaymentType='" + paymentType + '\'' +
                ", mIsInvoice=" + isInvoice +
                ", mPrinted=" + printed +
                ", mOtsTa=" + otsTa +
                ", mIsService=" + isService +
                ", mNote='" + note + '\'' +
                ", mUserId='" + userId + '\'' +
                ", mWorkstationId=" + workstationId +
                ", mStopService=" + stopService +
                ", mUnitId='" + unitId + '\'' +
                ", mIsGift=" + isGift +
                ", mAmountPoint=" + amountPoint +
                ", mIsFc=" + isFc +
                ", mPromotionId='" + promotionId + '\'' +
                ", mPromotionName='" + promotionName + '\'' +
                ", mPackageId='" + packageId + '\'' +
                ", mFix=" + fix +
                ", mCostPrice=" + costPrice +
                ", mEndDate='" + endDate + '\'' +
                ", mIsPrintLabel=" + isPrintLabel +
                ", mIsKit=" + isKit +
                ", mIsSet=" + isSet +
                ", mPrintedLabel=" + printedLabel +
                ", mMembershipId='" + membershipId + '\'' +
                ", mShiftId=" + shiftId +
                ", mTranId='" + tranId + '\'' +
                ", mOrderCode='" + orderCode + '\'' +
                ", mPrKeyOrder=" + prKeyOrder +
                ", mSourceFbId='" + sourceFbId + '\'' +
                ", mDistributeDiscountExtra2=" + distributeDiscountExtra2 +
                ", mParentItemId='" + parentItemId + '\'' +
                ", mItemIdMapping='" + itemIdMapping + '\'' +
                ", subQuantity=" + subQuantity +
                '}';
    }



    public void setTranNo(String tranNo) {
        this.tranNo = tranNo;
    }

    /**
     * The int widens to double, so setQuantity(2) stores 2.0. Fractional quantities can only
     * arrive through the public field or Gson.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }


}
