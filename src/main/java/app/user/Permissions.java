/*
 * Lists the POS permission flags as public booleans, each mapped by Gson to a dotted key such as
 * ITEM.VIEW. Most resources have VIEW, CREATE, EDIT and DELETE; SALE has no VIEW but adds REPRINT
 * and CHANGE_VAT, SHIFT adds REPRINT, and REPORT has only VIEW. Every flag defaults to false
 * except SHIFT.VIEW and SHIFT.CREATE. Member.grantAllPermissions sets fields by reflection and
 * touches only public primitive booleans, which every field here is.
 */
package app.user;

import com.google.gson.annotations.SerializedName;

public class Permissions  {

	/**
	 * Java field names can change freely; changing a SerializedName string changes the JSON key
	 * that is read and written, so copies stored earlier would fall back to the default for that
	 * flag.
	 */
	@SerializedName("ITEM.VIEW")
	public boolean itemView = false;
	@SerializedName("ITEM.CREATE")
	public boolean itemCreate = false;
	@SerializedName("ITEM.EDIT")
	public boolean itemEdit = false;
	@SerializedName("ITEM.DELETE")
	public boolean itemDelete = false;

	/**
	 * The same four-action pattern repeats for each resource down to EMPLOYEE, one key per action.
	 */
	@SerializedName("ITEM_TYPE.VIEW")
	public boolean itemTypeView = false;
	@SerializedName("ITEM_TYPE.CREATE")
	public boolean itemTypeCreate = false;
	@SerializedName("ITEM_TYPE.EDIT")
	public boolean itemTypeEdit = false;
	@SerializedName("ITEM_TYPE.DELETE")
	public boolean itemTypeDelete = false;


	@SerializedName("PACKAGE.VIEW")
	public boolean packageView = false;
	@SerializedName("PACKAGE.CREATE")
	public boolean packageCreate = false;
	@SerializedName("PACKAGE.EDIT")
	public boolean packageEdit = false;
	@SerializedName("PACKAGE.DELETE")
	public boolean packageDelete = false;

	@SerializedName("CUSTOMIZATION.VIEW")
	public boolean customizationView = false;
	@SerializedName("CUSTOMIZATION.CREATE")
	public boolean customizationCreate = false;
	@SerializedName("CUSTOMIZATION.EDIT")
	public boolean customizationEdit = false;
	@SerializedName("CUSTOMIZATION.DELETE")
	public boolean customizationDelete = false;

	@SerializedName("PROMOTION.VIEW")
	public boolean promotionView = false;
	@SerializedName("PROMOTION.CREATE")
	public boolean promotionCreate = false;
	@SerializedName("PROMOTION.EDIT")
	public boolean promotionEdit = false;
	@SerializedName("PROMOTION.DELETE")
	public boolean promotionDelete = false;

	@SerializedName("DISCOUNT.VIEW")
	public boolean discountView = false;
	@SerializedName("DISCOUNT.CREATE")
	public boolean discountCreate = false;
	@SerializedName("DISCOUNT.EDIT")
	public boolean discountEdit = false;
	@SerializedName("DISCOUNT.DELETE")
	public boolean discountDelete = false;

	@SerializedName("DISCOUNT_PAYMENT.VIEW")
	public boolean discountPaymentView = false;
	@SerializedName("DISCOUNT_PAYMENT.CREATE")
	public boolean discountPaymentCreate = false;
	@SerializedName("DISCOUNT_PAYMENT.EDIT")
	public boolean discountPaymentEdit = false;
	@SerializedName("DISCOUNT_PAYMENT.DELETE")
	public boolean discountPaymentDelete = false;

	@SerializedName("SERVICE_CHARGE.VIEW")
	public boolean serviceChargeView = false;
	@SerializedName("SERVICE_CHARGE.CREATE")
	public boolean serviceChargeCreate = false;
	@SerializedName("SERVICE_CHARGE.EDIT")
	public boolean serviceChargeEdit = false;
	@SerializedName("SERVICE_CHARGE.DELETE")
	public boolean serviceChargeDelete = false;

	@SerializedName("PAYMENT_METHOD.VIEW")
	public boolean paymentMethodView = false;
	@SerializedName("PAYMENT_METHOD.CREATE")
	public boolean paymentMethodCreate = false;
	@SerializedName("PAYMENT_METHOD.EDIT")
	public boolean paymentMethodEdit = false;
	@SerializedName("PAYMENT_METHOD.DELETE")
	public boolean paymentMethodDelete = false;

	@SerializedName("PRINTER.VIEW")
	public boolean printerView = false;
	@SerializedName("PRINTER.CREATE")
	public boolean printerCreate = false;
	@SerializedName("PRINTER.EDIT")
	public boolean printerEdit = false;
	@SerializedName("PRINTER.DELETE")
	public boolean printerDelete = false;

	@SerializedName("AREA.VIEW")
	public boolean areaView = false;;
	@SerializedName("AREA.CREATE")
	public boolean areaCreate = false;
	@SerializedName("AREA.EDIT")
	public boolean areaEdit = false;
	@SerializedName("AREA.DELETE")
	public boolean areaDelete = false;

	@SerializedName("TABLE.VIEW")
	public boolean tableView = false;
	@SerializedName("TABLE.CREATE")
	public boolean tableCreate = false;
	@SerializedName("TABLE.EDIT")
	public boolean tableEdit = false;
	@SerializedName("TABLE.DELETE")
	public boolean tableDelete = false;

	@SerializedName("SOURCE.VIEW")
	public boolean sourceView = false;
	@SerializedName("SOURCE.CREATE")
	public boolean sourceCreate = false;
	@SerializedName("SOURCE.EDIT")
	public boolean sourceEdit = false;
	@SerializedName("SOURCE.DELETE")
	public boolean sourceDelete = false;

	@SerializedName("EMPLOYEE.VIEW")
	public boolean employeeView = false;
	@SerializedName("EMPLOYEE.CREATE")
	public boolean employeeCreate = false;
	@SerializedName("EMPLOYEE.EDIT")
	public boolean employeeEdit = false;
	@SerializedName("EMPLOYEE.DELETE")
	public boolean employeeDelete = false;

	/**
	 * SALE starts at CREATE; no SALE.VIEW key exists, so nothing here can grant one.
	 */
	@SerializedName("SALE.CREATE")
	public boolean  saleCreate = false;
	@SerializedName("SALE.EDIT")
	public boolean  saleEdit = false;
	@SerializedName("SALE.DELETE")
	public boolean  saleDelete = false;
	@SerializedName("SALE.REPRINT")
	public boolean  saleReprint = false;


	/**
	 * The only flags that start true: stored JSON lacking SHIFT.VIEW or SHIFT.CREATE still reads
	 * true for them, while an explicit false in the JSON overrides that.
	 */
	@SerializedName("SHIFT.VIEW")
	public boolean  shiftView = true;
	@SerializedName("SHIFT.CREATE")
	public boolean  shiftCreate = true;
	@SerializedName("SHIFT.EDIT")
	public boolean  shiftEdit = false;
	@SerializedName("SHIFT.DELETE")
	public boolean  shiftDelete = false;
	@SerializedName("SHIFT.REPRINT")
	public boolean  shiftReprint = false;

	//report
	@SerializedName("REPORT.VIEW")
	public boolean  reportView = false;

	/**
	 * Declared last, away from the other SALE keys; grantAllPermissions sets every field whatever
	 * its position, so placement changes nothing there.
	 */
	@SerializedName("SALE.CHANGE_VAT")
	public boolean saleChangeVat=  false;

	/**
	 * Gson calls this no-arg constructor, so the initializers above, including the two true SHIFT
	 * defaults, apply before JSON values are copied in.
	 */
	public Permissions() {
	}

}
