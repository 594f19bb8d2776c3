/*
 * Fills the list once the activity is created: onCreateView finds the list view, setupList
 * attaches an adapter over the connections list, and loadConnections copies in the data control's
 * current connections.
 */
package com.norrevik.ipospackage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.ipospackage.R;
import com.norrevik.ipospackage.app.App;

import app.adapter.ItemAdapter;
import app.model.SocketConnection;

import java.util.ArrayList;

/**
 * Settings tab listing the order data control's socket connections in a vertical list. Item
 * actions go to DefaultCallback.INSTANCE.
 */
public class SettingConnectionFragment extends BaseFragment {

    /**
     * The adapter receives this same instance, and loadConnections refills it in place.
     */
    private ArrayList<SocketConnection> connections = new ArrayList<>();

    private RecyclerView connectionList;
    private ItemAdapter connectionAdapter;

    private void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        connectionList.setLayoutManager(layoutManager);
        connectionAdapter = new ItemAdapter(activity, connections, DefaultCallback.INSTANCE);
        connectionList.setAdapter(connectionAdapter);
    }

    /**
     * Runs only from onActivityCreated, so connections added later appear only if this is called
     * again.
     */
    private void loadConnections() {
        connections.clear();
        connections.addAll(App.getInstance().getOrderDataControl().getConnections());
        connectionAdapter.notifyDataSetChanged();
    }

    public static SettingConnectionFragment newInstance() {
        SettingConnectionFragment fragment = new SettingConnectionFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_connection;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before loadConnections notifies it.
        setupList();
        loadConnections();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        connectionList = v.findViewById(R.id.recycleConnection);
        return v;
    }
}
