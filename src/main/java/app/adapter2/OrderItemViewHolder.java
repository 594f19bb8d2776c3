/*
 * Renders one sale line of an order as a nested row. createView inflates the row and keeps its
 * text views, then bind writes the quantity label, optional item type, note and a done check mark.
 * OrderViewHolder builds one of these per line each time it binds an order.
 */
package app.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.ipospackage.R;
import com.norrevik.ipospackage.app.App;

import app.model.SaleDetail;
import app.config.DisplayConfig;
import app.util.NumberFormatter;

public class OrderItemViewHolder extends ViewHolderBase {
	private SaleDetail order;

	// ui
	private TextView itemText;
	private TextView noteView;
	private TextView typeView;

	public OrderItemViewHolder(Context context) {
		super(context);
	}

	private void bindOrder(SaleDetail orderItem) {
		order = orderItem;
		String itemLabel;
		// An isEatWith of 0 marks a main line; any other value is drawn as an add-on with a
		// leading " + ".
		if(order.getIsEatWith()==0) {
			if (DisplayConfig.load().isEnableItemType() && !TextUtils.isEmpty(order.getItemTypeName())){
				typeView.setVisibility(View.VISIBLE);
			} else {
				typeView.setVisibility(View.GONE);
			}
			typeView.setText(order.getItemTypeName());
			// With 1 of 3 done and description "Soup", the label reads "(1/3) Soup", as long as
			// NumberFormatter prints plain whole numbers.
			itemLabel = "("+NumberFormatter.format(order.getQuanDone())+"/"+ NumberFormatter.format(order.getQuantity())+") " +order.getDescription();
		}else {
			// A description that already starts with "+" loses that sign after trimming, so " +
			// Egg" gives " + (0/1)  Egg" rather than a doubled plus.
			if(order.getDescription().trim().startsWith("+")){
				itemLabel=" + ("+NumberFormatter.format(order.getQuanDone())+"/"+NumberFormatter.format(order.getQuantity())+") "+order.getDescription().trim().substring(1);
			}else {
				itemLabel=" + ("+NumberFormatter.format(order.getQuanDone())+"/"+NumberFormatter.format(order.getQuantity())+") "+order.getDescription();
			}
		}
		// The check mark appears only when the done count equals the quantity exactly.
		if(order.getQuantity() == order.getQuanDone()){
			itemText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.check,0);
		}else{
			itemText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
		}
		itemText.setText(itemLabel);
		if(!TextUtils.isEmpty(order.getNote())){
			noteView.setVisibility(View.VISIBLE);
			noteView.setText(App.getInstance().getString(R.string.note)+": " + order.getNote());
		}else{
			noteView.setVisibility(View.GONE);
			noteView.setText("");
		}

	}

	protected int getLayoutRes() {
		return R.layout.adapter_list_item_order;
	}

	/**
	 * position, convertView and parent are not used, and the row is inflated without a parent.
	 */
	public void createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
		View root = inflater.inflate(getLayoutRes(), null);
		noteView = (TextView) root.findViewById(com.norrevik.ipospackage.R.id.note);
		itemText = (TextView) root.findViewById(com.norrevik.ipospackage.R.id.item);
		LinearLayout layout = (LinearLayout) root.findViewById(com.norrevik.ipospackage.R.id.layout);
		typeView = (TextView) root.findViewById(R.id.itemtype);
		setItemView(root);
		root.setTag(this);
	}

	public void bind(Object model) {
		bindOrder((SaleDetail) model);

	}

}
