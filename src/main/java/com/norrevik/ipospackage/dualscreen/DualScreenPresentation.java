/*
 * Shows two lists of food items on a secondary display, one for items being prepared and one for
 * items being served, and fills them from local broadcasts. onCreate sizes the root view to the
 * given pixel dimensions, registers ScreenReceiver, attaches an adapter to each list and styles
 * the screen from DisplayConfig. Each LOAD_DATA broadcast replaces both lists, refreshes the
 * adapters, scrolls each list to its end and hands the serving items to the shared VoicePlayer.
 * Other broadcast values hide the layout or resize it. The receiver is removed in onStop.
 */
package com.norrevik.ipospackage.dualscreen;

import android.annotation.SuppressLint;
import android.app.Presentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.norrevik.ipospackage.R;
import com.norrevik.ipospackage.app.App;
import com.norrevik.ipospackage.app.IntentActions;

import app.adapter.FooterAdapter;
import app.adapter.PlainAdapter;
import app.common.VoicePlayer;
import app.common.DataStore;
import app.model.FoodItem;
import app.model.ServingData;
import app.config.DisplayConfig;

import java.util.ArrayList;

public class DualScreenPresentation extends Presentation {
    private View screenRoot;
    private RecyclerView servingList;
    public static TextView welcomeText;
    private RecyclerView preparingList;
    /**
     * applyData clears and refills these same two instances, the ones given to the adapters in
     * setupAdapters, rather than assigning new lists.
     */
    private ArrayList<FoodItem> servingItems = new ArrayList<>();
    private ArrayList<FoodItem> preparingItems = new ArrayList<>();
    private FooterAdapter preparingAdapter;
    private PlainAdapter servingAdapter;
    private Context context;
    private ScreenReceiver receiver;
    protected DataStore dataStore;
    private TextView servingTitle;
    private TextView preparingTitle;
    private TextView preparingStatus;
    private TextView servingStatus;
    private VoicePlayer voicePlayer;
    private RelativeLayout rootLayout;
    /**
     * Pixel size of the target display, first set by the constructor and later overwritten by a
     * W_H_DUAL_SCREEN broadcast; updateSize applies them to the root view.
     */
    private int screenWidth;
    private int screenHeight;

    public DualScreenPresentation(Context context, Display display, int screenWidth, int screenHeight) {
        super(context, display);
        new Handler();
        // The context is kept for the adapters, Glide, the voice player and LocalBroadcastManager.
        // The views do not exist until onCreate.
        this.context = context;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    @SuppressLint("WrongConstant")
    private void setupAdapters() {
        // Must run after onCreate has found both RecyclerViews; the adapters start with the empty
        // lists.
        preparingAdapter = new FooterAdapter(context, preparingItems);
        preparingList.setAdapter(preparingAdapter);
        preparingAdapter.refresh();

        servingAdapter = new PlainAdapter(context, servingItems);
        servingList.setAdapter(servingAdapter);
        servingAdapter.refresh();
    }

    private void registerReceiver() {
        receiver = new ScreenReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(IntentActions.actionLoadVideoDualScreen);
        // Only broadcasts sent through the same LocalBroadcastManager in this process arrive. The
        // single action is filtered here, and ScreenReceiver then branches on the VALUE extra.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    private void applyData(ServingData servingData) {
        // Both lists are cleared before refilling, so each broadcast fully replaces the earlier
        // state; an empty list in the ServingData empties that column.
        preparingItems.clear();
        servingItems.clear();
        preparingItems.addAll(servingData.getPreparingList());
        servingItems.addAll(servingData.getServingList());
        servingAdapter.refresh();
        preparingAdapter.refresh();
        // Scrolls to the last index, for example 4 when there are five items, so the newest entry
        // is visible.
        servingList.scrollToPosition(servingAdapter.getItemCount() - 1);
        preparingList.scrollToPosition(preparingAdapter.getItemCount() - 1);
        // Runs after the lists are refilled, so the voice player receives the new serving items.
        announceServingItems();
    }

    private void announceServingItems() {
        // While speech is still playing, this update is skipped, not queued; a later LOAD_DATA
        // that arrives while idle speaks the list as it is then.
        if (!voicePlayer.isPlaying())
            voicePlayer.speakItems(context, servingItems);
    }

    private void applyTheme() {
        DisplayConfig displayConfig = DisplayConfig.load();
        /**
         * init background
         */
        String background = displayConfig.getBackGround();
        // A non-empty background is loaded by Glide as a bitmap and set asynchronously when ready;
        // otherwise the bundled drawable is set at once.
        if (!TextUtils.isEmpty(background)) {
            RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
            request = request.load(background);
            request.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    rootLayout.setBackgroundDrawable(drawable);
                }
            });
        } else {
            rootLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg));
        }
        // Every colour string from DisplayConfig must be in a form Color.parseColor accepts, such
        // as #RRGGBB, or it throws IllegalArgumentException.
        welcomeText.setTextColor(Color.parseColor(displayConfig.getTextColorTitle()));
        servingTitle.setTextColor(Color.parseColor(displayConfig.getTextHeaderColorSer()));
        servingStatus.setTextColor(Color.parseColor(displayConfig.getTextHeaderColorSer()));
        preparingTitle.setTextColor(Color.parseColor(displayConfig.getTextHeaderColorPer()));
        preparingStatus.setTextColor(Color.parseColor(displayConfig.getTextHeaderColorPer()));
        // The text size setting multiplies the base dimensions. For example, with a scale of "1.2"
        // and a base that resolves to 35 px, the titles become 42 px. Non-numeric text throws
        // NumberFormatException.
        float scale = Float.parseFloat(displayConfig.getTextSize());
        // COMPLEX_UNIT_PX is needed because getDimension already returns pixels; any other unit
        // would scale the value a second time.
        servingTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_35) * scale);
        preparingTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_35) * scale);
        servingStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_15) * scale);
        preparingStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_15) * scale);
        servingTitle.setTypeface(dataStore.getTypeface());
        preparingTitle.setTypeface(dataStore.getTypeface());
        servingStatus.setTypeface(dataStore.getTypeface());
        preparingStatus.setTypeface(dataStore.getTypeface());
        welcomeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_25) * scale);
        welcomeText.setText(displayConfig.getTitleConfig());
    }

    private void updateSize() {
        // Changes the existing LayoutParams in place; requestLayout is needed so the new size
        // takes effect.
        screenRoot.getLayoutParams().width = screenWidth;
        screenRoot.getLayoutParams().height = screenHeight;
        screenRoot.requestLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before any findViewById call below.
        setContentView(R.layout.activity_remote_video);
        dataStore = App.getInstance().getDataStore();
        screenRoot = findViewById(R.id.root_screen);
        servingList = findViewById(R.id.recycleServing);
        servingList.setLayoutManager(new LinearLayoutManager(context));
        preparingList = findViewById(R.id.recyclePerparing);
        preparingList.setLayoutManager(new LinearLayoutManager(context));
        welcomeText = findViewById(R.id.welcome);
        // Same view id as screenRoot, so sizing and background apply to one view.
        rootLayout = findViewById(R.id.root_screen);
        servingTitle = findViewById(R.id.title_ser);
        preparingTitle = findViewById(R.id.title_per);
        servingStatus = findViewById(R.id.status_ser);
        preparingStatus = findViewById(R.id.status_per);
        voicePlayer = App.getInstance().getVoicePlayer();
        /**
         * update screen size
         */
        updateSize();
        registerReceiver();
        setupAdapters();
        applyTheme();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Once stopped, the presentation no longer reacts to broadcasts.
        unregister();
    }

    private void unregister() {
        // Any exception from unregistering is swallowed, so onStop always completes.
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        } catch (Exception ex) {

        }
    }

    private class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // VALUE selects the command; the three checks are independent, and one value can match
            // only one of them.
            String value = intent.getStringExtra("VALUE");
            if (value.equals("LOAD_DATA")) {
                // KEY_OBJECT has to hold a serialized ServingData.
                ServingData servingData = (ServingData) intent.getSerializableExtra(
                        "KEY_OBJECT");
                applyData(servingData);
            }
            if (value.equals("STOP_SERVICE")) {
                // Only hides the root layout; the presentation stays shown and the receiver stays
                // registered.
                rootLayout.setVisibility(View.GONE);
            }
            if (value.equals("W_H_DUAL_SCREEN")) {
                // A missing W_SCREEN or H_SCREEN extra falls back to the current value, so sending
                // one dimension changes only that one.
                int w = intent.getIntExtra("W_SCREEN", screenWidth);
                int h = intent.getIntExtra("H_SCREEN", screenHeight);
                screenWidth = w;
                screenHeight = h;
                updateSize();
            }
        }
    }
}
