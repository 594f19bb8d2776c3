/*
 * A list screen with swipe-to-refresh. It uses BaseFragment's inflation of getLayoutId, then looks
 * up the recycler, error text, progress bar and refresh layout by id, so a layout a subclass
 * returns must contain those ids. showContent switches between the spinner and the list. onRefresh
 * does nothing here.
 */
package com.norrevik.ipospackage.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrevik.ipospackage.R;

public class RefreshListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    protected TextView errorText;
    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    protected ProgressBar progressBar;

    public RefreshListFragment() {
        new Handler();
    }

    public void showContent(boolean value) {

        // The error text is hidden in both cases. true shows the list, false shows the progress
        // bar.
        errorText.setVisibility(View.GONE);
        if (value) {
            progressBar.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        recyclerView = (RecyclerView) v.findViewById(R.id.listRecyle);
        // activity is already set here, since onAttach runs before onCreateView.
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        errorText = (TextView) v.findViewById(R.id.error);
        progressBar = (ProgressBar) v.findViewById(R.id.loading);
        v.findViewById(R.id.layout_root);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refesh);
        // The check lets layouts without the refresh layout id work; they simply get no
        // pull-to-refresh listener.
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setColorSchemeResources(R.color.red);
        }
        return v;
    }

    @Override
    public void onRefresh() {

    }
}
