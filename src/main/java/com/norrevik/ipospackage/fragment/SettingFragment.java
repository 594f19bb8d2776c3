/*
 * Hosts the settings pages in a ViewPager tied to a TabLayout, with a back button that closes the
 * whole activity. Activity results that reach this fragment are passed on to the pager adapter's
 * first page.
 */
package com.norrevik.ipospackage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norrevik.ipospackage.R;

import app.adapter.SettingsPagerAdapter;

/**
 * Main container for the settings tabs.
 */
public class SettingFragment extends BaseFragment {
    protected SettingsPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView backButton;

    private void setupPager() {
        // The child fragment manager nests the tab pages under this fragment, so they follow its
        // lifecycle.
        pagerAdapter = new SettingsPagerAdapter(getChildFragmentManager(), activity);
        viewPager.setAdapter(pagerAdapter);
        // Builds the tabs from the adapter's pages and keeps the selected tab in step with swipes.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupBackButton() {
        // finish closes the hosting activity, not just this fragment.
        backButton.setOnClickListener(v -> activity.finish());
    }

    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupPager();
        setupBackButton();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result, whatever its request code, to the first page only. Nothing is
        // forwarded before setupPager has run, or when the adapter has no first page.
        if (pagerAdapter != null && pagerAdapter.getFirstFragment() != null) {
            pagerAdapter.getFirstFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        viewPager = rootView.findViewById(R.id.pager);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        backButton = rootView.findViewById(R.id.back);
        return rootView;
    }
}
