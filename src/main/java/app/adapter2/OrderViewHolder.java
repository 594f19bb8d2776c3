/*
 * Shows one kitchen order as a card in a RecyclerView and handles its buttons. bind stores the
 * OrderItem and fills in the source, header, status and button visibility from DisplayConfig and
 * preferences. It then paints the selection background from the SelectableAdapter and rebuilds the
 * nested sale lines with OrderItemViewHolder. The complete button and the notification icon mark
 * the order COMPLETE and push a notification. The dismiss button finishes the order, asking the
 * server first for store, pickup and takeaway orders, then removes it from OrderDataControl. Every
 * handler reads the order field, so bind must run before any click.
 */
package app.adapter2;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.ipospackage.R;
import com.norrevik.ipospackage.app.App;
import com.norrevik.ipospackage.service.SocketService;

import app.util.Utilities;
import app.util.ToastHelper;
import app.util.PrefsHelper;
import app.adapter.SelectableAdapter;
import app.db.SourceDao;
import app.model.OrderItem;
import app.model.SaleDetail;
import app.model.SaleReceipt;
import app.model.Partner;
import app.config.DisplayConfig;
import app.common.OrderDataControl;

import java.util.ArrayList;

public class OrderViewHolder extends AppViewHolder {
	/**
	 * Receives open, complete, delivery and finish events; the click handlers call it without a
	 * null check, so it must be set.
	 */
	private OrderActionListener actionListener;

	/**
	 * Read only for selectedItem, to decide the highlight in updateBackground.
	 */
	private SelectableAdapter parentCallback;

	// data
	private OrderItem order;
	protected LayoutInflater inflater;

	// ui
	private View layoutItem;
	private TextView typeView;
	private TextView orderIdView;
	private TextView statusView;
	private TextView sourceView;
	private TextView btnComplete;
	private TextView btnDismiss;
	private TextView btnDelivery;
	private TextView countView;
	private ImageView notificationIcon;
	private LinearLayout itemList;
	/**
	 * Reused across binds; bindItems clears it first.
	 */
	private ArrayList<SaleDetail> items = new ArrayList<>();
	// repo
	private OrderDataControl orderRepo = App.getInstance().getOrderDataControl();
	private SourceDao sourceDao;
	/**
	 * At most one progress dialog is kept; a new dismiss request closes the previous one before
	 * showing another.
	 */
	private ProgressDialog progressDialog;
	private PrefsHelper prefs = App.getInstance().getPrefs();

	/**
	 * onOpen fires on a card tap, onComplete after the complete button runs completeAction,
	 * onDelivery from the delivery button, and onFinish once the order has been removed locally.
	 */
	public interface OrderActionListener {
		void onComplete(OrderItem orderItem);

		void onOpen(OrderItem orderItem);

		void onDelivery(OrderItem orderItem);

		void onFinish(OrderItem orderItem);
	}

	/**
	 * bindViews installs the click handlers once per holder; later binds only change the order
	 * they act on.
	 */
	public OrderViewHolder(Context context, View itemView, SelectableAdapter callback, OrderActionListener listener) {
		super(context, itemView);
		parentCallback = callback;
		actionListener = listener;
		sourceDao = SourceDao.getInstance(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bindViews(getRootView());
	}

	/**
	 * Runs only once a dismiss is accepted. It sets FINISHORDER, drops the order from the local
	 * repository, pushes customer and KDS updates over the socket service and broadcasts a reload.
	 * Only then does it call onFinish.
	 */
	private void completeOrder() {
		order.setStatus("FINISHORDER");
		orderRepo.removeOrder(order);
		SocketService.sendCustomerConfig();
		SocketService.sendKdsUpdate();
		// broadcast push
		Utilities.sendLoadDataBroadcast(context);
		actionListener.onFinish(order);
	}

	private void updateBackground() {
		// The card is highlighted only when the adapter's selected item has the same identity as
		// this order; otherwise the selector drawable is restored, which a recycled card needs.
		if (parentCallback.selectedItem != null
				&& parentCallback.selectedItem.getIdentity() == order.getIdentity()) {
			layoutItem.setBackgroundColor(context.getResources().getColor(R.color.color_E0EBF4));
		} else {
			layoutItem.setBackground(context.getResources().getDrawable(R.drawable.white_button_selector_transparent));
		}
	}

	private void bindViews(View root) {
		layoutItem = root.findViewById(R.id.mLayoutItem);
		typeView = (TextView) root.findViewById(R.id.oder_type);
		orderIdView = (TextView) root.findViewById(R.id.id_order);
		statusView = (TextView) root.findViewById(R.id.status_deli);
		btnComplete = (TextView) root.findViewById(R.id.btn_complete);
		btnDismiss = (TextView) root.findViewById(R.id.btn_dismiss);
		btnDelivery = (TextView) root.findViewById(R.id.btn_delivery);
		notificationIcon = (ImageView) root.findViewById(R.id.notification);
		countView = (TextView) root.findViewById(R.id.count);
		sourceView = (TextView) root.findViewById(R.id.source);
		itemList = (LinearLayout) root.findViewById(R.id.list_item);
		root.setOnClickListener(view -> actionListener.onOpen(order));
		btnComplete.setOnClickListener(view -> {
			// completeAction runs first, so onComplete receives an order already set to COMPLETE
			// and rebound.
			completeAction();
			actionListener.onComplete(order);
		});
		btnDismiss.setOnClickListener(view -> dismissOrder());
		// The icon repeats the complete action without calling onComplete; bindOrder disables it
		// for dine-in orders.
		notificationIcon.setOnClickListener(view -> completeAction());
		btnDelivery.setOnClickListener(view -> actionListener.onDelivery(order));
	}

	/**
	 * Always the same grid layout; large is not used.
	 */
	private static int getLayoutRes(boolean large) {
		return R.layout.adapter_item_grid_tab;
	}

	private void bindHeader() {
		// Both branches build the same id line. Only the type line differs: it shows the display
		// name when isOts is true and the receipt number otherwise.
		if (order.isOts()) {
			orderIdView.setText("#" + order.getReceiptNo() + " - (" + order.getQuantity() + ")");
			typeView.setText("Tag: " + order.getDisplayName() + " - " + order.getOrderType());
		} else {
			orderIdView.setText("#" + order.getReceiptNo() + " - (" + order.getQuantity() + ")");
			typeView.setText(order.getReceiptNo() + " - " + order.getOrderType());
		}
	}

	/**
	 * Rebuilds all nested rows on every bind; old row views are removed, not reused. An order
	 * without a receipt shows no rows.
	 */
	private void bindItems() {
		items.clear();
		SaleReceipt receipt = order.getSaleManager();
		if (receipt != null)
			items.addAll(receipt.getSaleDetails());
		itemList.removeAllViews();
		OrderItemViewHolder viewHolder;
		// Each line gets a new holder and row view, and the rows are added in receipt order.
		for(int i=0;i<items.size();i++) {
			viewHolder = new OrderItemViewHolder(context);
			viewHolder.createView(i, null, null, inflater);
			viewHolder.bind(items.get(i));
			itemList.addView(viewHolder.getItemView());
		}
	}

	public static OrderViewHolder create(Context context, LayoutInflater inflater,
										 SelectableAdapter parentCallback, OrderViewHolder.OrderActionListener listener, boolean large) {
		View root = inflater.inflate(getLayoutRes(large), null);
		root.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
				RecyclerView.LayoutParams.WRAP_CONTENT));
		return new OrderViewHolder(context, root, parentCallback, listener);
	}

	private void dismissOrder() {
		// Non-dine-in orders that are store, pickup or takeaway need the server to confirm
		// completion first. Every other order, including every dine-in one, is finished locally at
		// once.
		if (!order.isDineIn() && (order.isStore() || order.isPickup() || order.isTakeaway())) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = ProgressDialog.show(context, "", context.getString(R.string.dang_xu_ly), true, true);
			orderRepo.pushCompleted(order, response -> {
				// Only a response with data finishes the order; otherwise the error message is
				// shown and the card stays.
				if (response.hasData()) {
					completeOrder();
				} else {
					ToastHelper.makeToast(context, response.getError().getMessage());
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}, error -> {
				// A network failure shows a generic error and leaves the order untouched; the
				// dialog is closed on every path.
				ToastHelper.showResourceToast(context, R.string.error_network);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			});
		} else {
			completeOrder();
		}
	}

	/**
	 * The log uploader gets the order first. Status becomes COMPLETE and the card is rebound right away,
	 * before the server replies.
	 */
	private void completeAction() {
		App.getInstance().getLogUploader().addLog(this.order);
		order.setStatus("COMPLETE");
		// The push is asynchronous. On success the send count goes up by one, but the card has
		// already been rebound below, so the new count appears only at the next bind.
		orderRepo.pushNotification(order, response -> {
			if (response.hasData()) {
				ToastHelper.showResourceToast(context, R.string.toast_send_success_2);
				order.setCount(order.getCount() + 1);
			} else {
				ToastHelper.makeToast(context, response.getError().getMessage());
			}
		}, error -> ToastHelper.showResourceToast(context, R.string.error_network));

		// Socket updates are sent without waiting for the server reply.
		SocketService.sendCustomerConfig();
		SocketService.sendKdsUpdate();
		// update adapter item;
		bindOrder(order);
	}

	private void bindOrder(OrderItem item) {
		this.order = item;
		// Defaults to true when the preference was never written, which keeps the dismiss button
		// for completed pickup, delivery and store orders.
		boolean nonCheckDeli = prefs.getBoolean("KEYNONCHECKDELI", true);
		// With no matching Partner, the raw source id is shown as the source.
		Partner partner = sourceDao.getById(item.getSourceId());
		if (partner != null) {
			sourceView.setText(getRootView().getResources().getString(R.string.source) + ": " + partner.getDisplayName());
		} else {
			sourceView.setText(getRootView().getResources().getString(R.string.source) + ": " + item.getSourceId());
		}

		// In tag mode the id line shows the tag text, and the type, status and count are hidden or
		// cleared. The id color encodes the order type, and dine-in also disables the notification
		// icon.
		if (DisplayConfig.load().isEnableTag()){
			orderIdView.setText(item.getTagText());
			orderIdView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.font_size_30));
			typeView.setVisibility(View.GONE);
			statusView.setText("");
			btnComplete.setBackground(resources.getDrawable(R.drawable.border_text_color_text_feead3));
			btnComplete.setTextColor(resources.getColor(R.color.F89623));
			countView.setText("");
			if (order.isDineIn()) {
				notificationIcon.setEnabled(false);
				notificationIcon.setImageDrawable(resources.getDrawable(R.drawable.notification));
				orderIdView.setTextColor(resources.getColor(R.color.color_ta));
			} else if(order.isPickup()){
				notificationIcon.setEnabled(true);
				notificationIcon.setImageDrawable(resources.getDrawable(R.drawable.notification_active));
				orderIdView.setTextColor(resources.getColor(R.color.color_pickup));
			}else if(order.isDeli()){
				notificationIcon.setEnabled(true);
				notificationIcon.setImageDrawable(resources.getDrawable(R.drawable.notification_active));
				orderIdView.setTextColor(resources.getColor(R.color.color_deliveri));
			}else {
				notificationIcon.setEnabled(true);
				notificationIcon.setImageDrawable(resources.getDrawable(R.drawable.notification_active));
				orderIdView.setTextColor(resources.getColor(R.color.color_dinein));
			}
		}else{
			// Normal mode shows the id text, a type line with an icon for each order type, the
			// send count and a status line.
			btnComplete.setBackground(resources.getDrawable(R.drawable.border_text_color_text_f8_tab));
			btnComplete.setTextColor(resources.getColor(R.color.white));
			typeView.setVisibility(View.VISIBLE);
			orderIdView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.font_size_20));
			countView.setText(order.getCount() + "");

			if (order.isDineIn()) {
				orderIdView.setTextColor(resources.getColor(R.color.text_F8));
				bindHeader();
				notificationIcon.setEnabled(false);
				notificationIcon.setImageDrawable(resources.getDrawable(R.drawable.notification));
				typeView.setTextColor(resources.getColor(R.color.color_ta));
				typeView.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.icon_ta), null);
			}else if (order.isPickup()) {
				orderIdView.setTextColor(resources.getColor(R.color.text_F8));
				orderIdView.setText("#" + item.getReceiptNo() + " - (" + item.getQuantity() + ")");
				typeView.setText(order.getFoodbookCode() + " - " + order.getOrderType());
				notificationIcon.setEnabled(true);
				notificationIcon.setImageDrawable(resources.getDrawable(R.drawable.notification_active));
				typeView.setTextColor(resources.getColor(R.color.color_pickup));
				typeView.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.icon_pickup), null);
			}else{
				// Orders that are neither dine-in, pickup nor delivery fill "#table" with the
				// table name. Receipt 15, quantity 2 and table T5 gives "#15 - T5 (2)"; with no
				// table name it gives "#15 -  (2)".
				if(!order.isDeli()){
					String orderId = "#" + item.getReceiptNo() + " - #table (" + item.getQuantity() + ")";
					if (TextUtils.isEmpty(order.getTableName())) {
						orderId = orderId.replace("#table", "");
					} else {
						orderId = orderId.replace("#table", order.getTableName());
					}
					orderIdView.setText(orderId);
					typeView.setText(order.getFoodbookCode() + " - " + order.getOrderType());
					notificationIcon.setEnabled(true);
					orderIdView.setTextColor(resources.getColor(R.color.text_F8));
					typeView.setTextColor(resources.getColor(R.color.color_dinein));
					typeView.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.icon_dinein), null);
					notificationIcon.setImageDrawable(resources.getDrawable(R.drawable.notification_active));
				}else {
					// Delivery orders show only the receipt and quantity, with the delivery color
					// and icon.
					orderIdView.setText("#" + item.getReceiptNo() + " - (" + item.getQuantity() + ")");
					typeView.setText(order.getFoodbookCode() + " - " + order.getOrderType());
					notificationIcon.setEnabled(true);
					notificationIcon.setImageDrawable(resources.getDrawable(R.drawable.notification_active));
					typeView.setTextColor(resources.getColor(R.color.color_deliveri));
					orderIdView.setTextColor(resources.getColor(R.color.text_F8));
					typeView.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.icon_deli), null);
				}
			}
			// Combines the localized order status with the payment text.
			statusView.setText(Utilities.getOrderStatusText(context, order.getStatus(), false) + " - " + order.getPaymentText());
		}

		// A completed pickup order with KEYNONCHECKDELI false shows only the delivery button. With
		// it true, or for a completed dine-in order, only dismiss shows. An unfinished order shows
		// only the complete button.
		if (order.isComplete()) {
			btnComplete.setVisibility(View.INVISIBLE);
			btnDismiss.setVisibility(View.VISIBLE);
			btnDelivery.setVisibility(View.INVISIBLE);
			if (order.isPickup() || order.isDeli() || order.isStore()) {
				if (!nonCheckDeli) {
					btnDismiss.setVisibility(View.INVISIBLE);
					btnDelivery.setVisibility(View.VISIBLE);
				} else {
					btnDismiss.setVisibility(View.VISIBLE);
					btnDelivery.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			btnComplete.setVisibility(View.VISIBLE);
			btnDismiss.setVisibility(View.INVISIBLE);
			btnDelivery.setVisibility(View.INVISIBLE);
		}

		// The background and nested rows are updated last, after all header fields, on every bind.
		updateBackground();
		bindItems();
	}

	/**
	 * The model must be an OrderItem; any other type throws ClassCastException.
	 */
	public void bind(Object model) {
		bindOrder((OrderItem) model);
	}

}
