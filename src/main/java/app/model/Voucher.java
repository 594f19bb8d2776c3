package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Voucher record passed as plain data. Nothing here validates dates, computes discounts or caps
 * them, or parses the packed info strings. Those rules live wherever these values are used.
 */
public class Voucher implements Serializable {


    @SerializedName("voucher_campaign_id") private long voucherCampaignId; //	Id chiến dịch quà tặng

    @SerializedName("voucher_campaign_name") private String voucherCampaignName; //	Tên chiến dịch quà tặng

    @SerializedName("voucher_code") private String voucherCode; //	Mã quà tặng

    @SerializedName("voucher_description") private String voucherDescription; //	Mô tả quà tặng

    @SerializedName("pos_parent") private String posParent; //	Cửa hàng tạo PXK

    /**
     * Stored as a double, while usedPosId is a long. Compare the two with that difference in mind.
     */
    @SerializedName("pos_id") private double posId; //	Cửa hàng áp dụng quà tặng

    /**
     * All dates stay raw strings. Their format is whatever the server sends, and no parsing
     * happens here.
     */
    @SerializedName("date_created") private String dateCreated; //	Ngày tạo phiếu

    @SerializedName("date_start") private String dateStart; //	Ngày bắt đầu sử dụng quà tặng

    @SerializedName("date_end") private String dateEnd; //	Ngày hết hiệu lực quà tặng

    @SerializedName("date_hash") private String dateHash; //	Mã ngày tạo

    @SerializedName("amount_order_over") private double amountOrderOver; //	Bill tối thiểu áp dụng quà tặng

    @SerializedName("discount_type") private int discountType; //	Hình thức giảm: 1=%

    @SerializedName("discount_amount") private double discountAmount; //	Số tiền giảm giá

    @SerializedName("discount_extra") private double discountExtra; //	Giảm giá tối đa ( áp dụng nếu phiếu quà tặng có kiểu chiết khấu là %)

    @SerializedName("is_all_item") private int isAllItem; //	Áp dụng cho tất cả hàng hóa: 1=Có

    /**
     * A single delimited string, not a list. Split it before any membership test.
     */
    @SerializedName("item_type_id_list") private String itemTypeIdList; //	Nhóm sản phẩm được áp dụng ( Dấu , phân cách)


    @SerializedName("status") private int status; //	Trạng thái

    /**
     * Kept as the raw string. Its packed structure is not checked or decoded in this class.
     */
    @SerializedName("buyer_info") private String buyerInfo; //	Thông tin người mua quà tặng ( Lưu với định dạng mỗi người = id + "," + ngày mua + "," + Id Hóa đơntheo chuỗi json)

    @SerializedName("affiliate_id") private long affiliateId; //	Người hưởng thu nhập quà tặng

    @SerializedName("affiliate_discount_type") private int affiliateDiscountType; //	Hình thức giảm: 1=%

    @SerializedName("affiliate_discount_amount") private double affiliateDiscountAmount; //	Số tiền/ Phần trăm thu nhập

    @SerializedName("affiliate_discount_extra") private double affiliateDiscountExtra; //	Giảm giá tối đa ( áp dụng nếu phiếu quà tặng có kiểu chiết khấu là %)

    /**
     * Explicit zero, so a missing key reads as nothing used yet.
     */
    @SerializedName("affiliate_used_total_amount") private double affiliateUsedTotalAmount = 0; //	Lũy kế giá trị quà tặng đã sử dụng của người giới thiệu

    /******* Sử dụng Quà Tặng ******/

    @SerializedName("used_pos_id") private long usedPosId; //	Cửa hàng sử dụng quà tặng

    @SerializedName("used_date") private String usedDate; //	Ngày sử dụng

    @SerializedName("used_sale_tran_id") private String usedSaleTranId; //	phiếu sử dụng quà tặng

    /**
     * Both used amounts stay 0 until the voucher has been redeemed.
     */
    @SerializedName("used_discount_amount") private double usedDiscountAmount = 0;

    @SerializedName("used_bill_amount") private double usedBillAmount = 0;

    /**
     * Raw packed string, stored without validation, the same as buyerInfo.
     */
    @SerializedName("used_member_info") private String usedMemberInfo; //	Thông tin người mua quà tặng ( Lưu với định dạng  người dùng quà tặng = id + "," + Id Hóa đơn + Số điện thoại + Tên  + độ dài lũy tiến khách hàng (Sử dụng "|" để ngăn cách các phần tử) )
}
