/*
 * Shows the current orders in a five-column staggered grid and lets staff move each one to
 * finished. Order data lives in the app-wide OrderDataControl. reloadData copies its orders into
 * the list the adapter holds. A receiver calls reloadData again when a load-data broadcast carries
 * "loaddata", and rebuilds the grid on "filter_grid". A delivery tap opens a barcode scan dialog
 * whose callback runs processOrder, which either finishes the order locally or first reports
 * completion to the server.
 */
package com.norrevik.ipospackage.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.norrevik.ipospackage.R;
import com.norrevik.ipospackage.activities.CateActivity;
import com.norrevik.ipospackage.app.App;
import com.norrevik.ipospackage.app.IntentActions;
import com.norrevik.ipospackage.fragment.dialog.BarcodeScanDialog;
import com.norrevik.ipospackage.service.SocketService;
import com.norrevik.ipospackage.service.SynService;

import app.adapter.SelectableAdapter;
import app.adapter2.OrderViewHolder;
import app.common.OrderDataControl;
import app.model.OrderItem;
import app.util.Logger;
import app.util.ToastHelper;

import java.util.ArrayList;

public class HomeFragment extends RefreshListFragment {

    /**
     * The adapter receives this same list instance. reloadData refills it in place, so
     * notifyDataSetChanged shows the new contents without handing over a new list.
     */
    private ArrayList<OrderItem> orderItems = new ArrayList<>();
    private SelectableAdapter orderAdapter;
    /**
     * Tracked so a later call, or the server response, can dismiss the dialog it showed.
     */
    private ProgressDialog progressDialog;

    private View rootView;
    private ImageView settingButton;
    private OrderActionReceiver orderReceiver;
    /**
     * Read once when the fragment is constructed; reloadData fetches the control from App again
     * instead of using this field.
     */
    private OrderDataControl orderDataControl = App.getInstance().getOrderDataControl();

    private boolean isGridShown = false;

    /**
     * Marks the order finished and drops it from the shared order data. It then pushes the
     * customer config out through the socket service and refreshes the grid from the updated data.
     */
    private void finishOrder(OrderItem order) {
        order.setStatus("FINISHORDER");
        orderDataControl.removeOrder(order);
        SocketService.sendCustomerConfig();
        reloadData();
    }

    /**
     * Builds a fresh adapter on each call, so a "filter_grid" broadcast resets the grid
     * completely. Any child fragment left in the item frame is detached first.
     */
    private void setupOrderGrid() {
        removeItemFragment();

        // Five columns, scrolling vertically.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        isGridShown = true;

        orderAdapter = new SelectableAdapter(activity, orderItems, true, new OrderViewHolder.OrderActionListener() {
            @Override
            public void onDelivery(OrderItem order) {
                showOrderDialog(order);
            }

            @Override
            public void onComplete(OrderItem order) {
                // Fills the order's quantities in the shared data, redraws the grid and asks the
                // sync service for a full sync.
                orderDataControl.fillQuantities(order);
                orderAdapter.notifyDataSetChanged();
                SynService.requestFullSync();
            }

            @Override
            public void onOpen(OrderItem order) {

            }

            @Override
            public void onFinish(OrderItem order) {

            }
        });
        recyclerView.setAdapter(orderAdapter);
    }

    private void setupContent() {
        showContent(true);
        setupOrderGrid();
    }

    private void bindClicks() {
        settingButton.setOnClickListener(view -> CateActivity.start(activity));
    }

    private void setupOptional() {

    }

    /**
     * Listens only for actionLoadDataSucc; the receiver then branches on the "VALUE" extra.
     */
    private void registerOrderReceiver() {
        orderReceiver = new OrderActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(IntentActions.actionLoadDataSucc);
        activity.registerReceiver(orderReceiver, filter);
    }

    /**
     * Stops the refresh spinner after the list is refilled. Display data is rebuilt once the
     * adapter has been notified.
     */
    private void reloadData() {
        orderItems.clear();
        orderItems.addAll(App.getInstance().getOrderDataControl().getOrders());
        refreshLayout.setRefreshing(false);
        orderAdapter.notifyDataSetChanged();

        App.getInstance().getOrderDataControl().buildDisplayData();
    }

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    private void processOrder(OrderItem order) {
        // Dine-in orders are finished locally with no server call, and so is any order that is
        // none of store, pickup or takeaway. Store, pickup and takeaway orders go through
        // pushCompleted first, and only a response without an error finishes them. An error in the
        // response, or a network failure, only shows a toast, and the order stays in the list.
        boolean isBypass = order.isDineIn();
        if (isBypass || (!order.isStore() && !order.isPickup() && !order.isTakeaway())) {
            finishOrder(order);
            return;
        }

        // Dismisses a dialog left over from an earlier call before showing a new one, so only one
        // is tracked.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        // The last two flags make the dialog indeterminate and cancelable.
        this.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.dang_xu_ly), true, true);
        this.orderDataControl.pushCompleted(order, response -> {
            if (response.getError() == null) {
                finishOrder(order);
            } else {
                ToastHelper.makeToast(activity, response.getError().getMessage());
            }

            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
        }, error -> {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
            ToastHelper.showResourceToast(activity, R.string.error_network);
        });
    }

    /**
     * If the item frame holds no fragment, nothing is committed. Any exception during the
     * transaction is printed and swallowed, so grid setup carries on.
     */
    private void removeItemFragment() {
        try {
            FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
            Fragment fragment = this.getChildFragmentManager().findFragmentById(R.id.frameitem);

            if (fragment == null) {
                return;
            }
            transaction.detach(fragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * processOrder runs only when the dialog invokes its callback. The dialog is shown in the
     * activity's fragment manager under this fragment's tag.
     */
    private void showOrderDialog(OrderItem order) {
        BarcodeScanDialog
                .newInstance(order, () -> processOrder(order))
                .show(activity.getSupportFragmentManager(), this.tag);
    }

    private class OrderActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter fixes the action, so the "VALUE" extra picks the work. Both checks run,
            // but a given value matches at most one of them.
            String action = intent.getStringExtra("VALUE");
            if ("loaddata".equals(action)) {
                Logger.logError(tag, "Action done load data");
                reloadData();
            }
            if ("filter_grid".equals(action)) {
                setupOrderGrid();
            }
        }
    }

    /**
     * Unregistering a receiver that is not registered throws; that exception is ignored so
     * onDestroy can finish.
     */
    private void unregisterOrderReceiver() {
        try {
            activity.unregisterReceiver(orderReceiver);
        } catch (Exception e) {
            // Do nothing
        }
    }

    @Override
    public void onResume() {
        Logger.logDebug(tag, "OnResume");
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        reloadData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerOrderReceiver();
        // setupContent must run before reloadData, because reloadData uses orderAdapter, which
        // setupOrderGrid creates.
        setupContent();
        reloadData();
        bindClicks();
        setupOptional();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        settingButton = rootView.findViewById(R.id.setting);
        CheckedTextView filter = rootView.findViewById(R.id.filter);

        // Turns off the swipe gesture; onRefresh still reloads the data if something else invokes
        // it.
        refreshLayout.setEnabled(false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in onActivityCreated.
        unregisterOrderReceiver();
    }
}
