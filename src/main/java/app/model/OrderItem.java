/*
 * Represents one displayed order, built around a SaleReceipt (saleManager) and an optional
 * OrderInfo. Most getters walk saleManager, then its Sale, then the Sale's lazily parsed
 * OrderRequest, and return "", 0 or false when any link is null. The order type is worked out from
 * that chain, checking dine-in first. status holds one of the three string constants and drives
 * the isComplete, isPending and isFinished checks.
 */
package app.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class OrderItem {
    /**
     * Starts as PENDING. The status checks call equals on the constant, so a null status makes all
     * three of them false.
     */
    public String status;
    @SerializedName("position")
    private String position;
    @SerializedName("order_foodbook")
    private OrderInfo foodbookOrder;
    @SerializedName("tag_number")
    int tagNumber;
    @SerializedName("quantity")
    int quantity;
    @SerializedName("sale_manager")
    SaleReceipt saleManager;
    @SerializedName("start_date")
    private long startDate;
    @SerializedName("tran_id")
    public String tranId;
    @SerializedName("order_type")
    public String orderType;
    @SerializedName("order_code")
    public String orderCode;
    @SerializedName("is_sub_food")
    public boolean subFood;

    @SerializedName("count")
    private int count;

    public void setCount(int count) {
        this.count = count;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setFoodbookOrder(OrderInfo foodbookOrder) {
        this.foodbookOrder = foodbookOrder;
    }

    /**
     * Gson can use this constructor, so these values remain for keys absent from the JSON.
     * getOrderType works out its result from the receipt and does not read orderType.
     */
    public OrderItem() {
        status = PENDING;
        tagNumber = 0;
        quantity = 0;
        saleManager = null;
        tranId = "";
        orderType = "TA";
        orderCode = "";
        count = 0;
        subFood = false;
    }

    public int getCount() {
        return count;
    }

    /**
     * Returns 0 when there is no receipt; otherwise it passes the receipt's value through.
     */
    public double getIdValue() {
        if (saleManager == null) {
            return 0;
        }
        return saleManager.getIdValue();
    }

    /**
     * OrderItem does not override hashCode, so this value identifies the instance, not its
     * contents; two items with equal fields normally get different values.
     */
    public int getIdentity() {
        return hashCode();
    }

    /**
     * A code is returned only when the receipt, its Sale, non-empty order data and a parsable
     * OrderRequest are all present.
     */
    public String getFoodbookCode() {
        if (saleManager == null) {
            return "";
        }
        if (saleManager.getSale() == null) {
            return "";
        }
        if (TextUtils.isEmpty(saleManager.getSale().foodbookOrderData)) {
            return "";
        }

        if (saleManager.getSale().getOrderPos() != null) {
            return saleManager.getSale().getOrderPos().getOrderCode();
        }

        return "";
    }

    /**
     * The order of checks matters. isDineIn is true whenever order data is absent or the source is
     * the special one, so the other types are checked only for parsed orders from other sources.
     * For example, parsed type "DELI" from another source fails isDineIn and isStore, matches
     * isDeli and returns "DELI". An unmatched type falls through to "TA".
     */
    public String getOrderType() {
        if (isDineIn()) {
            if (isOts()) {
                return "OTS";
            } else {
                return "TA";
            }
        } else if (isStore()) {
            return "STORE";
        } else if (isDeli()) {
            return "DELI";
        } else if (isPickup()) {
            return "PICK";
        } else if (isTakeaway()) {
            return "TAKEAWAY";
        }
        return "TA";
    }

    public String getPaymentText() {
        // For this source, the name comes from the parsed order's payment method. Any null
        // along that chain is caught and gives "".
        if ("10000134".equals(getSourceId())) {
            try {
                return saleManager.getSale().getOrderPos().getPaymentInfo().getPaymentMethod();
            } catch (Exception e) {
                return "";
            }
        }
        // For other sources, the OrderInfo's text is used, or "" when there is none.
        if (foodbookOrder != null) {
            return foodbookOrder.getPaymentText();
        }

        return "";
    }

    /**
     * Reads the fields directly, without getSale. A non-empty extraId2 wins; otherwise the
     * receipt's sourceFbId is returned as it is. Without a receipt or sale the result is "".
     */
    public String getSourceId() {
        if (saleManager != null && saleManager.sale != null) {
            if (TextUtils.isEmpty(saleManager.sale.extraId2)) {
                return saleManager.sourceFbId;
            }
            return saleManager.sale.extraId2;
        }

        return "";
    }

    public long getStartDate() {
        return startDate;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Each description is followed by a comma, so a trailing comma always remains. For example,
     * "Ice" and "Sugar" give "Ice,Sugar,". A null description adds "null,".
     */
    public String getModifierNames() {
        String mNameOptions = "";
        if (saleManager != null && saleManager.getSaleDetails() != null) {
            for (SaleDetail si : saleManager.getSaleDetails()) {
                mNameOptions += si.getDescription() + ",";
            }
        }
        return mNameOptions;
    }

    public String getTableName() {
        if (foodbookOrder != null) {
            return foodbookOrder.getTableName();
        }
        return "";
    }

    /**
     * Returns the Sale's tranNo unchanged, or "" when the receipt or the sale is missing.
     */
    public String getReceiptNo() {
        if (saleManager == null) {
            return "";
        }
        if (saleManager.getSale() == null) {
            return "";
        }
        return saleManager.getSale().tranNo;
    }

    public int getQuantity() {
        return quantity;
    }

    public SaleReceipt getSaleManager() {
        return saleManager;
    }

    /**
     * For example, tag 12 with table "A3" gives "12 (A3)". An empty table name or no OrderInfo
     * gives "12".
     */
    public String getDisplayName() {
        if (foodbookOrder != null) {
            if (!TextUtils.isEmpty(foodbookOrder.getTableName())) {
                return (tagNumber + " (" + foodbookOrder.getTableName() + ")");
            }
        }
        return tagNumber + "";
    }

    public String getTagText() {
        return tagNumber + "";
    }

    public static final String COMPLETE = "COMPLETE";
    public static final String PENDING = "PENDING";
    public static final String FINISHORDER = "FINISHORDER";

    /**
     * Guards the chain step by step before reading the parsed type. isStore, isPickup and
     * isTakeaway repeat the same chain with their own type string.
     */
    public boolean isDeli() {
        if (saleManager == null) {
            return false;
        }
        if (saleManager.getSale() == null) {
            return false;
        }
        if (TextUtils.isEmpty(saleManager.getSale().foodbookOrderData)) {
            return false;
        }

        if (saleManager.getSale().getOrderPos() != null && "DELI".equals(saleManager.getSale().getOrderPos().getOrderType())) {
            return true;
        }
        return false;
    }

    /**
     * Dine-in is the fallback: true when the receipt, sale or order data is missing, and always
     * for this source.
     */
    public boolean isDineIn() {
        if (saleManager == null) {
            return true;
        }
        if (saleManager.getSale() == null) {
            return true;
        }
        if (TextUtils.isEmpty(saleManager.getSale().foodbookOrderData)) {
            return true;
        }

        if ("10000134".equals(getSourceId())) {
            return true;
        }

        return false;
    }

    /**
     * Reads the Sale's tranId, not the order data, so a sale with no order data can still count as
     * OTS.
     */
    public boolean isOts() {
        if (saleManager == null) {
            return false;
        }
        if (saleManager.getSale() == null) {
            return false;
        }

        if ("OTS".equals(saleManager.getSale().tranId)) {
            return true;
        }

        return false;
    }

    public boolean isPickup() {
        if (saleManager == null) {
            return false;
        }
        if (saleManager.getSale() == null) {
            return false;
        }
        if (TextUtils.isEmpty(saleManager.getSale().foodbookOrderData)) {
            return false;
        }

        if (saleManager.getSale().getOrderPos() != null && "PICK".equals(saleManager.getSale().getOrderPos().getOrderType())) {
            return true;
        }
        return false;
    }

    public boolean isComplete() {
        if (COMPLETE.equals(status)) {
            return true;
        }

        return false;
    }

    public boolean isFinished() {
        if (FINISHORDER.equals(status)) {
            return true;
        }

        return false;
    }

    public boolean isPending() {
        if (PENDING.equals(status)) {
            return true;
        }

        return false;
    }

    public boolean isStore() {
        if (saleManager == null) {
            return false;
        }
        if (saleManager.getSale() == null) {
            return false;
        }
        if (TextUtils.isEmpty(saleManager.getSale().foodbookOrderData)) {
            return false;
        }

        if (saleManager.getSale().getOrderPos() != null && "STORE".equals(saleManager.getSale().getOrderPos().getOrderType())) {
            return true;
        }
        return false;
    }

    public boolean isSubFood() {
        return subFood;
    }

    public boolean isTakeaway() {
        if (saleManager == null) {
            return false;
        }
        if (saleManager.getSale() == null) {
            return false;
        }
        if (TextUtils.isEmpty(saleManager.getSale().foodbookOrderData)) {
            return false;
        }
        if (saleManager.getSale().getOrderPos() != null && "TAKEAWAY".equals(saleManager.getSale().getOrderPos().getOrderType())) {
            return true;
        }
        return false;
    }
}
