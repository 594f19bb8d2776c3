/*
 * Builds a three-row list in onCreate and routes each click by its row id. Settings launches the
 * management activity, while device info and store info swap a fragment into the side container
 * and push a back-stack entry.
 */
package com.norrevik.ipospackage.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.norrevik.ipospackage.R;
import com.norrevik.ipospackage.activities.tablet.ManagementTabletActivity;
import com.norrevik.ipospackage.fragment.InfoFragment;
import com.norrevik.ipospackage.fragment.account.DeviceInfoFragment;

import app.adapter.ItemListAdapter;
import app.model.MenuItem2;

import java.util.ArrayList;

/**
 * The management categories opened from the home's setting button: settings (the management
 * screen with TYPE 1), device info and store info, the last two shown beside the list.
 */
public class CateActivity extends BaseActivity {
    /**
     * These values come back as the row ids the click listener receives, so they must stay
     * distinct.
     */
    private static final int ITEM_SETTINGS = 1;
    private static final int ITEM_DEVICE_INFO = 2;
    private static final int ITEM_STORE_INFO = 3;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CateActivity.class));
    }

    private void addItem(ArrayList<MenuItem2> items, int id, int titleRes) {
        MenuItem2 item = new MenuItem2();
        item.setId(id);
        item.setTitle(getString(titleRes));
        items.add(item);
    }

    /**
     * The adapter's row id is the item's id, which the click listener receives.
     */
    private void openItem(long id) {
        // The long id is compared with the int constants by widening, and an unknown id does
        // nothing.
        if (id == ITEM_SETTINGS) {
            Intent intent = new Intent(this, ManagementTabletActivity.class);
            // This is the only extra set; its meaning is up to ManagementTabletActivity.
            intent.putExtra("TYPE", 1);
            startActivity(intent);
        } else if (id == ITEM_DEVICE_INFO) {
            // Each click pushes a new back-stack entry, so back returns to the fragment shown
            // before it.
            replaceFragment(DeviceInfoFragment.newInstance(), R.id.container_cate, true, true);
        } else if (id == ITEM_STORE_INFO) {
            replaceFragment(new InfoFragment(), R.id.container_cate, true, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cate);
        ArrayList<MenuItem2> items = new ArrayList<>();
        // The order of these calls sets the row order on screen.
        addItem(items, ITEM_SETTINGS, R.string.cai_dat);
        addItem(items, ITEM_DEVICE_INFO, R.string.thong_tin_thiet_bi);
        addItem(items, ITEM_STORE_INFO, R.string.store_info);
        ItemListAdapter adapter = new ItemListAdapter(this);
        adapter.setItems(items);
        ListView listView = findViewById(R.id.list_cate);
        listView.setAdapter(adapter);
        // position is ignored; routing relies only on the row id.
        listView.setOnItemClickListener((parent, view, position, id) -> openItem(id));
    }
}
