/*
 * Robolectric tests of the information screens. openCategory saves a registered device record, the
 * device code and a Base64-encoded store profile, then opens CateActivity and clicks a category
 * row to get the fragment placed in container_cate. The device and store tests read that
 * fragment's text views. tap feeds a push message through MyFirebaseMessagingService, takes the
 * posted notification's content intent and opens NotificationActivity with it. The notification
 * test then plays the page engine's callbacks on the ShadowWebView to check progress, title,
 * back-key history and recreation, and the last test checks only the sync screen's layout.
 */
package com.norrevik.ipospackage;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.norrevik.ipospackage.activities.CateActivity;
import com.norrevik.ipospackage.activities.NotificationActivity;
import com.norrevik.ipospackage.activities.ScreenSyncDataActivty;
import com.norrevik.ipospackage.activities.WebViewActivity;
import com.norrevik.ipospackage.app.App;
import com.norrevik.ipospackage.service.MyFirebaseMessagingService;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import app.config.DeviceInfo;
import app.util.NetworkAddresses;
import app.util.Utilities;

import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    private final App app = App.getInstance();
    private final Host host = new Host();

    /** The device record registration stores and the cached store profile, then the categories screen. */
    private View openCategory(int position) {
        // The device record holds the id, code, name and store id that the device screen shows;
        // ST01 is the same store id the device test types before deleting.
        new Gson().fromJson("{\"device_id\":\"CTRO2087354120\",\"device_code\":\"KDS0002\",\"device_name\":\"Kitchen 1\","
                + "\"store_id\":\"ST01\"}", DeviceInfo.class).save(app);
        app.getPrefs().putString("DEVICE_CODE", "KDS0002");
        // The store profile is kept Base64-encoded under KEY_POS_DATA, and loadPosSettings is
        // called after it is written, so both info screens show this name, address and phone.
        app.getPrefs().putString("KEY_POS_DATA", Utilities.base64Encode("{\"store_name\":\"Harbour Cafe\","
                + "\"address\":\"12 Harbour Street\",\"phone_number\":\"0281234567\"}"));
        app.loadPosSettings();
        CateActivity cate = host.open(CateActivity.class);
        ListView list = cate.findViewById(R.id.list_cate);
        // The row view comes from the adapter's getView, so the click does not depend on the list
        // having laid out children yet.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        host.run(200);
        // The fragment is read from container_cate only after host.run, so the screen the click
        // chose is in place.
        return cate.getSupportFragmentManager().findFragmentById(R.id.container_cate).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void deviceInfoShowsDeviceAndAsksStoreIdBeforeConfirmingDelete() {
        // Row 1 of the category list opens the device information fragment, as its header assert
        // shows.
        View info = openCategory(1);
        assertEquals(app.getString(R.string.thong_tin_thiet_bi), text(info, R.id.header_text));
        assertEquals("Harbour Cafe", text(info, R.id.store_name));
        assertEquals("KDS0002", text(info, R.id.device_code));
        assertEquals("CTRO2087354120", text(info, R.id.device_id));
        assertEquals("Kitchen 1", text(info, R.id.device_name));

        // With the store_id field still empty, delete only shows a toast naming the empty field,
        // and no dialog is opened.
        info.findViewById(R.id.delete).performClick();
        assertEquals(app.getString(R.string.store_id) + " " + app.getString(R.string.not_empty),
                text(ShadowToast.getLatestToast().getView(), R.id.text));
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) info.findViewById(R.id.store_id)).setText("ST01");
        // Once a store id is typed, delete asks for confirmation instead; cancelling closes the
        // dialog and leaves the saved device code at KDS0002.
        info.findViewById(R.id.delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals(app.getString(R.string.mess_delete_device_code), text(confirm.getWindow().getDecorView(), R.id.lbl_dialog_text));
        confirm.findViewById(R.id.btn_cancel).performClick();
        assertFalse(confirm.isShowing());
        assertEquals("KDS0002", Utilities.getDeviceCode());
    }

    @Test
    public void storeInfoShowsStoreDeviceAndLocalIp() {
        // Row 2 opens store information, where each field carries a label prefix; the IP line's
        // expected text is built from NetworkAddresses.getAddresses(true) when the assert runs, so
        // it follows the machine running the test.
        View info = openCategory(2);
        assertEquals(app.getString(R.string.store_info), text(info, R.id.info_title));
        assertEquals("Harbour Cafe", text(info, R.id.info_store_name));
        assertEquals("Địa chỉ: 12 Harbour Street", text(info, R.id.info_store_address));
        assertEquals("0281234567", text(info, R.id.info_store_phone));
        assertEquals("Device code: KDS0002", text(info, R.id.info_device_code));
        assertEquals("Deivce Name: Kitchen 1", text(info, R.id.info_device_name));
        assertEquals("Ip local: " + NetworkAddresses.getAddresses(true), text(info, R.id.info_ip_address));
    }

    /** A push message reaches the app (the push server's part) and the posted notification is tapped. */
    private NotificationActivity tap(String json) {
        // The service is built and created through Robolectric, then handed a RemoteMessage made
        // from the JSON map, the way a delivered push arrives.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(new Gson().fromJson(json, Map.class)));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) relies on the manager holding only this message's notification; cancelAll below
        // clears it, so the next tap again finds its own notification at index 0.
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        // The saved intent of the notification's PendingIntent is what a tap would start, so
        // NotificationActivity is opened with it.
        Intent intent = shadowOf(posted.contentIntent).getSavedIntent();
        manager.cancelAll();
        return host.open(NotificationActivity.class, intent);
    }

    @Test
    public void notificationShowsMessageAndOpensItsUrlInWebView() {
        // A message without a url stays on NotificationActivity: after host.run(100) it is still
        // the current screen.
        NotificationActivity plain = tap("{\"title\":\"Promo\",\"message\":\"Happy hour from 5pm\",\"type\":\"INFO\"}");
        assertEquals("Promo", text(plain.getWindow().getDecorView(), R.id.notification_title));
        assertEquals("Happy hour from 5pm", text(plain.getWindow().getDecorView(), R.id.notification_message));
        host.run(100);
        assertEquals(plain, host.current());

        String url = "http://127.0.0.1/news/1";
        // With a url, the same activity moves on to WebViewActivity, which loads exactly that url.
        NotificationActivity withUrl = tap("{\"title\":\"News\",\"message\":\"Read more\",\"type\":\"NEWS\",\"url\":\"" + url + "\"}");
        assertEquals("News", text(withUrl.getWindow().getDecorView(), R.id.notification_title));
        host.run(100);
        WebViewActivity web = (WebViewActivity) host.current();
        WebView webView = web.findViewById(R.id.webview);
        ShadowWebView engine = shadowOf(webView);
        assertEquals(url, engine.getLastLoadedUrl());

        // the page engine's part: a link followed, the page loading and its history
        engine.pushEntryToHistory(url);
        engine.performSuccessfulPageLoadClientCallbacks();
        String next = "http://127.0.0.1/news/2";
        // After following a link to news/2, a 40% progress shows the loading bar; after
        // host.run(100) the bar is hidden and the title bar shows the new address.
        engine.getWebViewClient().shouldOverrideUrlLoading(webView, next);
        engine.pushEntryToHistory(next);
        engine.getWebChromeClient().onProgressChanged(webView, 40);
        ProgressBar progress = web.findViewById(R.id.loading);
        assertEquals(View.VISIBLE, progress.getVisibility());
        host.run(100);
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertEquals(next, text(web.getWindow().getDecorView(), R.id.ab_title));

        // the focused page hands the back key to the view's key listener (the engine's stand-in does not)
        engine.pushEntryToHistory("http://127.0.0.1/news/3");
        // WebView offers no getter for its key listener, so it is read from the View's private
        // mListenerInfo and called directly, as the focused page would pass the back key on.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(webView, "mListenerInfo"), "mOnKeyListener");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With three history entries, each ACTION_DOWN back press goes one page back and returns
        // true; the ACTION_UP event adds no goBack, so one down-up pair gives 1 invocation and the
        // next press gives 2.
        assertTrue(keys.onKey(webView, KeyEvent.KEYCODE_BACK, back));
        keys.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, engine.getGoBackInvocations()); // one press, one page back
        assertTrue(keys.onKey(webView, KeyEvent.KEYCODE_BACK, back));
        assertEquals(2, engine.getGoBackInvocations());
        // With the history used up, the listener returns false and the back key is left to the
        // activity.
        assertFalse(keys.onKey(webView, KeyEvent.KEYCODE_BACK, back)); // no history left: the screen gets it

        // the system recreates the screen: the page comes back with its address
        ActivityController<WebViewActivity> recreated = Robolectric.buildActivity(WebViewActivity.class, web.getIntent()).setup();
        recreated.recreate();
        assertEquals(url, shadowOf((WebView) recreated.get().findViewById(R.id.webview)).getLastLoadedUrl());
        assertFalse(web.isFinishing());
        // Only the close button's click finishes the activity, as the isFinishing check before it
        // shows.
        web.findViewById(R.id.btn_close).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void syncScreenOpensWithPagerAndIndicator() {
        // The sync screen shows its pager and page indicator with the action view hidden.
        ScreenSyncDataActivty screen = host.open(ScreenSyncDataActivty.class);
        ViewPager pager = screen.findViewById(R.id.pager);
        CirclePageIndicator indicator = screen.findViewById(R.id.indicator);
        assertNotNull(pager);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.action).getVisibility());
    }
}
