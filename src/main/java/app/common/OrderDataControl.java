package app.common;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.norrevik.ipospackage.app.App;
import com.norrevik.ipospackage.app.IntentActions;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.db.SourceDao;
import app.model.DisplayConfig;
import app.model.FoodItem;
import app.model.ItemType;
import app.model.OrderInfo;
import app.model.OrderItem;
import app.model.Partner;
import app.model.ProcessProgress;
import app.model.SaleDetail;
import app.model.SaleReceipt;
import app.model.ServingData;
import app.model.SocketConnection;
import app.model.response.StringResponse;
import app.network.ApiCall;
import app.network.ApiCall.ErrorCallback;
import app.network.ApiCall.SuccessCallback;
import app.network.ApiService;
import app.util.Logger;
import app.util.SortComparators;
import app.util.PrefsHelper;
import app.util.Utilities;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the order list in memory and mirrors it to the "KEYORDERDATA" preference. After every load
 * and add, the list is re-sorted with SortComparators.byIdValue. Orders are identified by
 * getIdValue(): duplicate checks, findOrderById, onActionDone and fillQuantities all match on it.
 */
public class OrderDataControl {


	private ArrayList<OrderItem> orders = new ArrayList<>();

	private PrefsHelper prefs;

	private Context context;
	private Handler handler;
	private ArrayList<Partner> allowedBranches = new ArrayList<>();
	private ArrayList<SocketConnection> connections = new ArrayList<>();
	/**
	 * Posted through handler by scheduleRefresh, so the index sync runs on the handler's thread
	 * and not inside the caller.
	 */
	private Runnable refreshTask = () -> syncOrderIndex();


	/**
	 * The Handler is created with no explicit Looper, so it binds to the calling thread's looper.
	 * Construct this on a thread that has one. Persisted orders load before the branch filter, so
	 * stored orders are not filtered again.
	 */
	public OrderDataControl(Context context) {
		prefs = App.getInstance().getPrefs();
		handler = new Handler();
		this.context = context;
		loadOrders();
		loadAllowedBranches();

	}


	/**
	 * Adds the reported done quantity to the first line with the same prKey, capped at that line's
	 * quantity. For example, quantity 3, done 2, reported 2 gives 4, which is stored as 3. The
	 * broadcast is sent even when no line matches, but not when the receipt or its details are
	 * null.
	 */
	private void updateQuantity(OrderItem o, SaleDetail detail) {
		Logger.logError("DataControlBussiness", "Update done");
		if (o.getSaleManager() == null || o.getSaleManager().getSaleDetails() == null) return;
		List<SaleDetail> saleDetails = o.getSaleManager().getSaleDetails();
		for (SaleDetail od : saleDetails) {
			Logger.logError("DataControlBussiness", "PR key: " + od.getDescription() + ":" + od.getPrKey() + " - " + detail.getDescription() + ":" + detail.getPrKey());
			if (od.getPrKey() == detail.getPrKey()) {
				double quantityDone = od.getQuanDone() + detail.getQuanDone();
				if (quantityDone >= od.getQuantity()) {
					quantityDone = od.getQuantity();
				}
				od.setQuanDone(quantityDone);
				Logger.logError("DataControlBussiness", "Set quantity done: " + od.getQuanDone());
				break;
			}
		}
		Logger.logError("DataControlBussiness", "Send action done");
		Utilities.sendLoadDataBroadcast(context);
	}


	/**
	 * indexProcess counts pending orders before the dine-in skip, so dine-in orders still take a
	 * position. With [pending dine-in, pending take-away, done take-away], the reports are index 2
	 * and index 0, both with total 3. totalProcess is the full list size, not the pending count.
	 */
	private void syncOrderIndex() {
		ArrayList<ProcessProgress> reports = new ArrayList<>();
		int indexProcess = 0;
		for (int i = 0; i < orders.size(); i++) {
			OrderItem o = orders.get(i);
			if (o.isPending()) {
				indexProcess++;
			}
			if (o.isDineIn()) continue;
			ProcessProgress pp = new ProcessProgress();
			pp.setFoodbookCode(o.getFoodbookCode());
			if (o.isPending()) {
				pp.setIndexProcess(indexProcess);
			} else {
				pp.setIndexProcess(0);
			}
			pp.setTotalProcess(orders.size());
			reports.add(pp);
		}


		// Nothing is sent when the list is empty or holds only dine-in orders.
		if (reports.size() == 0) {
			return;
		}
		ApiService api = App.getInstance().getLocalApi();
		new ApiCall<StringResponse>().execute(
				api.updateIndexProcess("YOUR_API_TOKEN", App.getInstance().getGson().toJson(reports)),
				response -> {
					Logger.logDebug("DataControlBussiness", "Response  updateIndexProcess" + response);

				}, error -> Logger.logDebug("DataControlBussiness", "onErrorResponse updateIndexProcess" + error.getErrorMessage()));
	}


	/**
	 * A missing value leaves the list empty. A parse failure is swallowed and also leaves it
	 * empty, so one bad stored value drops every saved order until the next save overwrites it.
	 */
	private void loadOrders() {
		String json = prefs.getString("KEYORDERDATA", "");
		if (!TextUtils.isEmpty(json)) {
			try {
				Type listType = new TypeToken<List<OrderItem>>() {
				}.getType();
				List<OrderItem> objs = new Gson().fromJson(json, listType);
				if (objs != null) {
					orders.addAll(objs);
					Collections.sort(orders, SortComparators.byIdValue);
				}
			} catch (Exception e) {

			}
		}

	}

	/**
	 * An empty code, or an empty allowed list, accepts everything. Otherwise the code must equal a
	 * Partner id exactly.
	 */
	private boolean isBranchAllowed(String code) {
		if (TextUtils.isEmpty(code)) return true;
		if (allowedBranches.size() == 0) {
			return true;
		}
		for (Partner source : allowedBranches) {
			if (code.equals(source.getId())) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Re-reads and re-parses the stored types on every call. Returns the name of the last type
	 * whose comma-separated id list contains the item id, or "" when none match. Ids are not
	 * trimmed, so "1, 2" yields " 2" and will not match "2".
	 */
	private String findItemType(SaleDetail saleDetail) {
		String typeName = "";
		String listItemType = prefs.getString("KEY_ITEM_TYPE", "");
		ArrayList<ItemType> itemTypes = new ArrayList<>();
		try {
			itemTypes = App.getInstance().getGson().fromJson(listItemType, new TypeToken<List<ItemType>>() {
			}.getType());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// nothing stored yet parses to null
		if (itemTypes == null) {
			itemTypes = new ArrayList<>();
		}
		for (ItemType it : itemTypes) {
			ArrayList<String> listItemId = new ArrayList<>();
			listItemId.addAll(Arrays.asList(it.getListItemId().split(",")));
			for (String id : listItemId) {
				if (id.equals(saleDetail.getItemId())) {
					typeName = it.getItemTypeName();
				}
			}
		}
		return typeName;
	}


	/**
	 * Removing first collapses bursts of calls into one sync, 3 s after the last call.
	 */
	private void scheduleRefresh() {
		handler.removeCallbacks(refreshTask);
		handler.postDelayed(refreshTask, 3 * 1000);
	}

	/**
	 * Matches each OrderInfo against Foodbook codes. Every matching order receives it. A null list is
	 * ignored.
	 */
	public void applyStatusUpdates(ArrayList<OrderInfo> orderInfos) {
		if (orderInfos != null) {
			for (OrderInfo oi : orderInfos) {
				for (OrderItem item : orders) {
					if (oi.getFoodbookCode().equals(item.getFoodbookCode())) {
						item.setFoodbookOrder(oi);
					}
				}
			}
		}

	}

	/**
	 * A duplicate id value is dropped before anything else runs. Item types are filled in before the
	 * branch check, so a rejected order still has its details changed.
	 */
	public void addOrder(OrderItem orderItem) {


		for (OrderItem oi : orders) {
			if (oi.getIdValue() == orderItem.getIdValue()) {
				return;
			}
		}
		SaleReceipt receipt = orderItem.getSaleManager();
		if (receipt != null) {
			for (SaleDetail d : receipt.getSaleDetails()) {
				d.setItemTypeName(findItemType(d));
			}
		}


		if (!isBranchAllowed(orderItem.getSourceId())) {
			return;
		}
		orderItem.setStartDate(System.currentTimeMillis());
		orders.add(orderItem);
		Collections.sort(orders, SortComparators.byIdValue);
		saveOrders();
		scheduleRefresh();
		Logger.logDebug("DataControlBussiness", "Data size " + orders.size());
	}




	/**
	 * Pending orders go to the preparing list, all others to the serving list. Modifier names
	 * appear only on serving items. The label depends on settings: with tags enabled it is the
	 * display name and order type. Otherwise dine-in orders show the receipt number with "TA", and
	 * other orders show the Foodbook code. Every call also pushes the result to the secondary screen.
	 */
	public ServingData buildDisplayData() {
		ServingData d = new ServingData();
		app.config.DisplayConfig settings = app.config.DisplayConfig.load();
		boolean isEnableTag = settings.isEnableTag();

		for (OrderItem o : orders) {

			FoodItem item;
			ArrayList<FoodItem> list;

			if (isEnableTag) {
				if (!o.isPending()) {
					item = new FoodItem(o.getDisplayName(), o.getOrderType());
					if (o.isSubFood()) {
						item.setSubFood(o.getModifierNames());
					}
					list = d.getServingList();
				} else {
					item = new FoodItem(o.getDisplayName(), o.getOrderType());
					list = d.getPreparingList();
				}
			} else {
				if (o.isDineIn()) {
					if (!o.isPending()) {
						item = new FoodItem(o.getReceiptNo(), "TA");
						if (o.isSubFood()) {
							item.setSubFood(o.getModifierNames());
						}
						list = d.getServingList();
					} else {
						item = new FoodItem(o.getReceiptNo(), "TA");
						list = d.getPreparingList();
					}

				} else {
					if (!o.isPending()) {
						item = new FoodItem(o.getFoodbookCode(), o.getOrderType());
						if (o.isSubFood()) {
							item.setSubFood(o.getModifierNames());
						}
						list = d.getServingList();
					} else {
						item = new FoodItem(o.getFoodbookCode(), o.getOrderType());
						list = d.getPreparingList();
					}
				}
			}
			list.add(item);
		}

		// The customer-display settings are the device's extra_data (app.config.DisplayConfig).
		int soundRepeat = settings.getTimeRepeat();
		String language = settings.getVoiceReading();
		String welcome = settings.getTitleConfig();
		String imgUrl = settings.getBackGround();
		String colorTitle = settings.getTextColorTitle();
		String colorContentSer = settings.getTextContentColorSer();
		String colorContentPer = settings.getTextContentColorPer();
		String colorHeaderSer = settings.getTextHeaderColorSer();
		String colorHeaderPer = settings.getTextHeaderColorPer();
		String textSize = settings.getTextSize();
		d.setConfigFacing(new DisplayConfig(soundRepeat, language, welcome, colorTitle, colorHeaderSer, colorHeaderPer, colorContentPer, colorContentSer, imgUrl, textSize));

		// cập nhật màn hình phụ
		Utilities.dispatchActionWithObject(IntentActions.actionLoadVideoDualScreen, "LOAD_DATA", d);
		return d;
	}


	/**
	 * For pending orders, stamps the transaction number, source name and tag onto the stored
	 * detail objects in place. The source name falls back to the raw code when no Partner exists.
	 * Fully done lines are left out, and so are orders without a receipt.
	 */
	public ArrayList<SaleDetail> getSaleDetails() {
		SourceDao sourceDao = SourceDao.getInstance(context);
		ArrayList<SaleDetail> saleDetail = new ArrayList<>();
		ArrayList<SaleDetail> listNewSaleDetail = new ArrayList<>();

		for (OrderItem o : orders) {
			if (o.isPending() && o.getSaleManager() != null) {
				SaleReceipt receipt = o.getSaleManager();
				for (SaleDetail detail : receipt.getSaleDetails()) {
					detail.setTranNo(o.getReceiptNo());
					Partner source = sourceDao.getById(o.getSourceId());
					detail.setSource(source != null ? source.getDisplayName() : o.getSourceId());
					detail.setTagNumber(o.getTagText());
				}
				saleDetail.addAll(receipt.getSaleDetails());
			}
		}
		Logger.logError("DataControlBussiness", "Size sale detail: " + saleDetail.size());

		for (SaleDetail od : saleDetail) {
			// Untouched lines are returned as the stored objects themselves, so caller changes
			// reach the saved orders.
			if (od.getQuanDone() == 0) {
				//chưa xử lý
				listNewSaleDetail.add(od);
			} else {
				if (od.getQuanDone() > 0 && od.getQuanDone() < od.getQuantity()) {
					//chưa xử lý xong
					SaleDetail sd = new SaleDetail(od);
					// Partly done lines become copies holding only the remaining quantity. For
					// example, 5 ordered with 2 done gives 3. The int cast truncates, so 2.5
					// remaining becomes 2.
					sd.setQuantity((int) (od.getQuantity() - od.getQuanDone()));
					listNewSaleDetail.add(sd);
				}
			}

		}
		return listNewSaleDetail;
	}




	/**
	 * Returns the live list. Changes made through it are not saved until saveOrders runs.
	 */
	public ArrayList<OrderItem> getOrders() {
		return orders;
	}

	public ArrayList<SocketConnection> getConnections() {
		return connections;
	}


	/**
	 * Every code keeps a trailing comma, e.g. "A1,B2,". Returns "" when no non-dine-in order
	 * exists.
	 */
	public String getOrderCodes() {
		String foodBookCodes = "";
		for (OrderItem order : orders) {
			if (order.isDineIn()) continue;
			foodBookCodes += order.getFoodbookCode() + ",";
		}
		return foodBookCodes;
	}

	/**
	 * Replaces the filter with the currently active sources. An empty result means every branch is
	 * accepted.
	 */
	public void loadAllowedBranches() {
		SourceDao sourceDao = SourceDao.getInstance(App.getInstance());
		allowedBranches.clear();
		allowedBranches.addAll(sourceDao.getActive());
	}


	/**
	 * The index advances only when nothing was removed, so the element shifted into slot i is
	 * still checked. The list is saved and false returned in every case.
	 */
	public boolean removeExpired() {
		for (int i = 0; i < orders.size(); ) {
			OrderItem order = orders.get(i);
			if (order.isFinished()) {
				orders.remove(order);
			} else {
				i++;
			}
		}
		saveOrders();
		return false;
	}

	/**
	 * With an empty Foodbook code, success is reported at once with data "1" and no request is made.
	 * successCallback must be non-null on that path. The refresh is scheduled when the request is
	 * queued, not when it answers.
	 */
	public void pushCompleted(OrderItem o,
							  SuccessCallback<StringResponse> successCallback,
							  ErrorCallback errorCallback) {
		if (TextUtils.isEmpty(o.getFoodbookCode())) {
			StringResponse r = new StringResponse();
			r.setData("1");
			successCallback.onSuccess(r);
			return;
		}
		Logger.logDebug("DataControlBussiness", "Push completed " + o.getFoodbookCode());

		ApiService api = App.getInstance().getLocalApi();
		new ApiCall<StringResponse>().execute(
				api.updateStatus("YOUR_API_TOKEN", o.getFoodbookCode(), "COMPLETED"),
				response -> {
					Logger.logDebug("DataControlBussiness", "Response pushCompleted" + response);
					if (successCallback != null) {
						successCallback.onSuccess(response);
					}
				}, error -> {
					if (errorCallback != null) {
						errorCallback.onError(error);
					}
					Logger.logDebug("DataControlBussiness", "onErrorResponse pushCompleted" + error.getErrorMessage());
				});
		scheduleRefresh();
	}

	/**
	 * Same shortcut as pushCompleted, but here both callbacks are invoked without null checks, so
	 * both are required.
	 */
	public void pushNotification(OrderItem o,
								 SuccessCallback<StringResponse> successCallback,
								 ErrorCallback errorCallback) {
		if (TextUtils.isEmpty(o.getFoodbookCode())) {
			StringResponse r = new StringResponse();
			r.setData("1");
			successCallback.onSuccess(r);
			return;
		}
		ApiService api = App.getInstance().getLocalApi();
		Logger.logDebug("DataControlBussiness", "Push pushNotification " + o.getFoodbookCode());
		new ApiCall<StringResponse>().execute(
				api.updateStatus("YOUR_API_TOKEN", o.getFoodbookCode(), "WAIT_PICKUP"),
				response -> {
					Logger.logDebug("DataControlBussiness", "Response pushNotification" + response);
					successCallback.onSuccess(response);
				}, error -> {
					errorCallback.onError(error);
					Logger.logDebug("DataControlBussiness", "onErrorResponse pushNotification " + error.getErrorMessage());
				});
		scheduleRefresh();
	}

	/**
	 * Compares frKey with each order's id value. Returns null when nothing matches.
	 */
	public OrderItem findOrderById(SaleDetail data) {
		for (OrderItem ord : orders) {
			if (data.getFrKey() == ord.getIdValue()) {
				return ord;
			}
		}
		return null;
	}


	public void removeOrder(OrderItem order) {
		orders.remove(order);
		saveOrders();
	}

	/**
	 * Serializes the whole list every time. A failure is swallowed and leaves the previously
	 * stored value in place.
	 */
	public void saveOrders() {
		try {
			String json = App.getInstance().getGson().toJson(orders);
			prefs.putString("KEYORDERDATA", json);
		} catch (Exception ex) {

		}
	}


	/**
	 * Keys the map by id value. Details whose frKey matches no order are ignored, and each matched
	 * detail sends its own load broadcast.
	 */
	public void onActionDone(ArrayList<SaleDetail> details) {
		Logger.logError("DataControlBussiness", "Action done " + details.size());
		Map<Double, OrderItem> orderItemMap = new HashMap<>();

		for (OrderItem o : orders) {
			orderItemMap.put(o.getIdValue(), o);
		}

		for (SaleDetail data : details) {
			OrderItem o = orderItemMap.get(data.getFrKey());
			if (o != null) {
				Logger.logError("DataControlBussiness", "check saledetail");
				updateQuantity(o, data);
			}

		}
	}



	/**
	 * Marks every line of o's own receipt as fully done, but only if a stored order has the same
	 * id value. The copied list holds the same SaleDetail objects, so the receipt itself changes.
	 */
	public void fillQuantities(OrderItem o) {
		for (OrderItem od : orders) {
			if (od.getIdValue() == o.getIdValue()) {
				SaleReceipt receipt = o.getSaleManager();
				if (receipt == null) {
					return;
				}
				ArrayList<SaleDetail> saleDetails = new ArrayList<>();
				saleDetails.addAll(receipt.getSaleDetails());
				for (SaleDetail sd : saleDetails) {
					sd.setQuanDone(sd.getQuantity());
				}
			}
		}
	}
}
