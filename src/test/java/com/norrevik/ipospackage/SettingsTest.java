package com.norrevik.ipospackage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.norrevik.ipospackage.activities.CateActivity;
import com.norrevik.ipospackage.activities.MainActivity;
import com.norrevik.ipospackage.activities.tablet.ManagementTabletActivity;
import com.norrevik.ipospackage.app.App;
import com.norrevik.ipospackage.dualscreen.RemoteVideoService;
import com.norrevik.ipospackage.fragment.SettingConfigFragment;
import com.norrevik.ipospackage.fragment.SettingConnectionFragment;
import com.norrevik.ipospackage.fragment.dialog.SourceDialog;
import com.norrevik.ipospackage.service.SocketService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import app.config.DeviceInfo;
import app.config.DisplayConfig;
import app.db.SourceDao;
import app.model.OrderItem;
import app.util.NetworkAddresses;
import standin.ApiServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final App app = App.getInstance();
    private final Host host = new Host();
    private ApiServer server;
    private static final String VIDEO = RemoteVideoService.class.getName();

    /**
     * Binding to port 0 lets the OS choose a free port; the socket is closed on return, leaving
     * that port free for the app to bind.
     */
    static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Started lazily, so a test can add partners to the server's data before home() registers the
     * device.
     */
    private ApiServer server() throws IOException {
        return server != null ? server : (server = ApiServer.start(0));
    }

    /** Device KDS0002 registered and a member logged in, order server on port, home open. */
    private MainActivity home(int port) throws IOException {
        // The app is pointed at the server first, so the saved device and later calls go to this
        // server.
        ApiServer.pointApp(server().getPort());
        new Gson().fromJson(server.device("KDS0002"), DeviceInfo.class).save(app);
        // KEYPORT is set before SocketService.start, so the order server listens on the port the
        // test chose.
        app.getPrefs().putInt("KEYPORT", port);
        HomeScreenTest.registeredAndLoggedIn();
        app.getPrefs().putString("DEVICE_CODE", "KDS0002");
        SocketService.start();
        host.pump();
        return host.open(MainActivity.class);
    }

    @After
    public void stop() {
        host.services.values().forEach(ServiceController::destroy);
        if (server != null) {
            server.stop();
        }
    }

    private ManagementTabletActivity openSettings(MainActivity home) {
        home.findViewById(R.id.setting).performClick();
        host.run(100);
        // The cast fails at once if the settings button opened anything other than the category
        // screen.
        CateActivity cate = (CateActivity) host.current();
        ListView list = cate.findViewById(R.id.list_cate);
        // performItemClick receives a newly built view for row 0, the first category; the first
        // test then expects settings.type to be 1.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        host.run(300);
        return (ManagementTabletActivity) host.current();
    }

    private static <T extends Fragment> T page(ManagementTabletActivity settings, Class<T> cls) {
        Fragment menu = settings.getSupportFragmentManager().findFragmentById(R.id.framemenu);
        // The tabs are child fragments of the fragment in the menu frame, so the activity's own
        // fragment manager would not list them.
        for (Fragment f : menu.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        // Throwing here turns a missing tab into a clear failure instead of a null dereference
        // later.
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean listening(int port) {
        // A successful connect means something is listening; any IOException counts as not
        // listening.
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static Socket peer(int port, String hello) throws IOException {
        Socket socket = new Socket("127.0.0.1", port);
        // The hello is written in UTF-8 between [start] and [end] markers; its text becomes the
        // connection's name in the connections tab.
        socket.getOutputStream().write(("[start]" + hello + "[end]").getBytes(StandardCharsets.UTF_8));
        return socket;
    }

    @Test
    public void settingButtonListsCategoriesAndOpensSettingsTabs() throws IOException {
        ManagementTabletActivity settings = openSettings(home(freePort()));
        // screens is kept in opening order, so the second-to-last entry is the category screen
        // lying beneath settings.
        CateActivity cate = (CateActivity) host.screens.get(host.screens.size() - 2);
        ListView list = cate.findViewById(R.id.list_cate);
        // Three categories are expected, in this order.
        int[] titles = {R.string.cai_dat, R.string.thong_tin_thiet_bi, R.string.store_info};
        assertEquals(titles.length, list.getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(cate.getString(titles[i]), text(list.getAdapter().getView(i, null, list), R.id.item_context_menu_text));
        }
        assertEquals(1, settings.type);
        TabLayout tabs = settings.findViewById(R.id.tabLayout);
        // The first category opens two tabs: the config tab and the connection list.
        assertEquals(2, tabs.getTabCount());
        assertEquals(cate.getString(R.string.cai_dat), tabs.getTabAt(0).getText().toString());
        assertEquals(cate.getString(R.string.list_connection), tabs.getTabAt(1).getText().toString());
        assertNotNull(page(settings, SettingConfigFragment.class).getView());
        assertNotNull(page(settings, SettingConnectionFragment.class).getView());

        // Back finishes only the settings screen, leaving the category list open underneath.
        settings.findViewById(R.id.back).performClick();
        assertTrue(settings.isFinishing());
        assertFalse(cate.isFinishing());
    }

    @Test
    public void configTabShowsSettingsAndSaveMovesOrderServerToNewPort() throws IOException {
        int oldPort = freePort();
        // Set before the screen opens, so the config tab shows HN01 when it loads.
        app.getPrefs().putString("KEY_POSPARENT", "HN01");
        ManagementTabletActivity settings = openSettings(home(oldPort));
        View config = page(settings, SettingConfigFragment.class).getView();
        assertEquals(settings.getString(R.string.version) + ": 1.0 - Release", text(config, R.id.version));
        assertEquals(NetworkAddresses.getAddresses(true), text(config, R.id.ipcalback));
        assertEquals(String.valueOf(oldPort), text(config, R.id.port));
        assertEquals("HN01", text(config, R.id.pos_parent));
        // Checked before saving so that the later check against the old port shows a real change.
        assertTrue(listening(oldPort));

        int newPort = freePort();
        ((EditText) config.findViewById(R.id.port)).setText(String.valueOf(newPort));
        ((EditText) config.findViewById(R.id.pos_parent)).setText("hcm02");
        config.findViewById(R.id.btn_save).performClick();
        assertTrue(settings.isFinishing());
        assertEquals("HCM02", app.getPrefs().getString("KEY_POSPARENT", ""));
        assertEquals(newPort, app.getPrefs().getInt("KEYPORT", 0));
        // The server moves asynchronously, so the test polls for the new port for up to 3 s and
        // then expects the old port to be closed.
        assertTrue(host.until(() -> listening(newPort), 3000));
        assertFalse(listening(oldPort));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void displayBoxesSaveConfigAndChangeHomeCardsAndDualScreenAsksForOverlay() throws IOException {
        // Maps ITEM01 to the item type "Drinks", which the card shows once item types are enabled.
        app.getPrefs().putString("KEY_ITEM_TYPE", "[{\"item_type_name\":\"Drinks\",\"list_item_id\":\"ITEM01\"}]");
        // The order carries tag number 7 and one line for ITEM01, so its card can show either the
        // tag or the receipt.
        app.getOrderDataControl().addOrder(new Gson().fromJson("{\"tag_number\":7,\"quantity\":1,\"sale_manager\":"
                + "{\"IdValue\":701,\"Sale\":{\"Tran_No\":\"R701\"},\"Sale_Detail\":[{\"Pr_Key\":1,\"Fr_Key\":701,"
                + "\"Item_Id\":\"ITEM01\",\"Description\":\"Latte\",\"Quantity\":1}]}}", OrderItem.class));
        MainActivity home = home(freePort());
        ManagementTabletActivity settings = openSettings(home);
        View config = page(settings, SettingConfigFragment.class).getView();
        RecyclerView grid = home.findViewById(R.id.listRecyle);
        assertEquals("7", text(grid.getChildAt(0), R.id.id_order)); // KDS0002 shows tag numbers
        TextView orderId = grid.getChildAt(0).findViewById(R.id.id_order);
        // While tag numbers are shown, the card's id text uses the font_size_30 dimension.
        assertEquals(home.getResources().getDimension(R.dimen.font_size_30), orderId.getTextSize(), 0.01);

        // The four boxes are clicked one at a time with 300 ms between them, so each change is
        // saved before the next. Afterwards always-display, eat-with and item type are on, and tag
        // numbers, which KDS0002 had on, are off.
        for (int id : new int[]{R.id.allway_bright, R.id.is_topping, R.id.is_tagnumber, R.id.is_enable_itemtype}) {
            config.findViewById(id).performClick();
            host.run(300);
        }
        // The last box's save may still be pending, so the test polls until item type reads as
        // enabled.
        assertTrue(host.until(() -> DisplayConfig.load().isEnableItemType(), 3000));
        DisplayConfig saved = DisplayConfig.load();
        assertTrue(saved.isEnableAlwaysDisplay() && saved.isEnableItemEatWith() && !saved.isEnableTag());
        host.run(300);
        View card = grid.getChildAt(0);
        // With tag numbers off, the card shows "#R701 - (1)" (receipt and quantity 1) and its font
        // drops to font_size_20.
        assertEquals("#R701 - (1)", text(card, R.id.id_order));
        orderId = card.findViewById(R.id.id_order);
        assertEquals(home.getResources().getDimension(R.dimen.font_size_20), orderId.getTextSize(), 0.01);
        View line = ((ViewGroup) card.findViewById(R.id.list_item)).getChildAt(0);
        assertEquals(View.VISIBLE, line.findViewById(R.id.itemtype).getVisibility());
        assertEquals("Drinks", text(line, R.id.itemtype));

        // With the overlay permission missing, ticking the dual-screen box must first ask for it.
        ShadowSettings.setCanDrawOverlays(false);
        CheckBox dual = config.findViewById(R.id.check_dual_screen);
        dual.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.permission_alert), text(ask.getWindow().getDecorView(), R.id.lbl_dialog_text));
        ask.findViewById(R.id.btn_ok).performClick();
        // OK starts the system overlay-permission screen for a result, targeting this package's
        // URI.
        Intent system = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, system.getAction());
        assertEquals("package:" + settings.getPackageName(), system.getDataString());
        ShadowSettings.setCanDrawOverlays(true);
        // granted, then back: the overlay screen answers RESULT_CANCELED
        shadowOf(settings).receiveResult(system, Activity.RESULT_CANCELED, null);
        // Even with RESULT_CANCELED, the test expects RemoteVideoService to start, because the
        // permission is now granted.
        assertEquals(VIDEO, shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(host.until(() -> DisplayConfig.load().isEnableDualScreen(), 3000));

        // Unticking stops the service and saves the setting off; ticking again starts the service
        // directly, without a dialog, since the permission is still granted.
        dual.performClick();
        assertEquals(VIDEO, shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(host.until(() -> !DisplayConfig.load().isEnableDualScreen(), 3000));
        dual.performClick();
        assertEquals(VIDEO, shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void sourceDialogSearchesWithoutAccentsSavesTicksAndReloadsAllowedSources() throws IOException {
        // A partner with acti 0 whose name has an accented "à", used to check searching without
        // accents.
        server().data().getAsJsonArray("partners").add(JsonParser.parseString(
                "{\"Id\":\"GHN\",\"Partner_Name\":\"Giao H\u00e0ng Nhanh\",\"acti\":0}"));
        MainActivity home = home(freePort());
        // the order service fetches the partners when it starts
        assertTrue(host.until(() -> SourceDao.getInstance(app).getById("GHN") != null, 5000));
        ManagementTabletActivity settings = openSettings(home);
        View config = page(settings, SettingConfigFragment.class).getView();
        // At the start only Grab Food is an allowed source.
        assertEquals("Grab Food", text(config, R.id.source));
        config.findViewById(R.id.check_source).performClick();
        host.run(300);
        View dialog = ((SourceDialog) settings.getSupportFragmentManager()
                .findFragmentByTag("SettingConfigFragment")).getView();
        RecyclerView list = dialog.findViewById(R.id.list_source);
        // rows() reports each row as name:checked; only Grab Food starts ticked.
        assertEquals("Baemin:false,Giao H\u00e0ng Nhanh:false,Grab Food:true", rows(list));

        EditText search = dialog.findViewById(R.id.search);
        // "g" matches Giao and Grab but not Baemin, so it matches the start of a word (Giao, Grab)
        // while the lone g inside "Hàng" is not enough. "giao hang" then matches "Giao Hàng", so
        // case and accents are ignored. Going back to "g" and then to empty restores the earlier
        // lists.
        search.setText("g");
        assertEquals("Giao H\u00e0ng Nhanh:false,Grab Food:true", rows(list));
        search.setText("giao hang");
        assertEquals("Giao H\u00e0ng Nhanh:false", rows(list));
        search.setText("g");
        assertEquals("Giao H\u00e0ng Nhanh:false,Grab Food:true", rows(list));
        search.setText("");
        assertEquals("Baemin:false,Giao H\u00e0ng Nhanh:false,Grab Food:true", rows(list));

        // Ticking Baemin sets it active in the source store at once, yet a BAEMIN order added next
        // is still refused: the count stays 0.
        list.getChildAt(0).findViewById(R.id.name).performClick();
        assertEquals(1, SourceDao.getInstance(app).getById("BAEMIN").getActive());
        String baeminOrder = "{\"quantity\":1,\"sale_manager\":{\"IdValue\":801,\"Source_Fb_Id\":\"BAEMIN\","
                + "\"Sale\":{\"Tran_No\":\"R801\"},\"Sale_Detail\":[]}}";
        app.getOrderDataControl().addOrder(new Gson().fromJson(baeminOrder, OrderItem.class));
        assertEquals(0, app.getOrderDataControl().getOrders().size());

        // Only after this save button do the config text read "Baemin, Grab Food" and BAEMIN
        // orders get stored.
        dialog.findViewById(R.id.btn_icon1).performClick();
        host.run(300);
        assertEquals("Baemin, Grab Food", text(config, R.id.source));
        app.getOrderDataControl().addOrder(new Gson().fromJson(baeminOrder, OrderItem.class));
        assertEquals(1, app.getOrderDataControl().getOrders().size());

        // The system recreates the settings screen with the dialog open; closing it still works.
        ActivityController<ManagementTabletActivity> again = Robolectric.buildActivity(
                ManagementTabletActivity.class, settings.getIntent()).setup();
        page(again.get(), SettingConfigFragment.class).getView().findViewById(R.id.check_source).performClick();
        host.run(300);
        again.recreate();
        SourceDialog restored = (SourceDialog) again.get().getSupportFragmentManager().findFragmentByTag("SettingConfigFragment");
        restored.getView().findViewById(R.id.btn_icon1).performClick();
        host.run(300);
        assertFalse(restored.isAdded());
    }

    @Test
    public void connectionsTabListsConnectedClients() throws IOException {
        int port = freePort();
        MainActivity home = home(port);
        // The "POS" hello name shows up as the connection's name; the try block closes the socket
        // when the test ends.
        try (Socket pos = peer(port, "POS")) {
            assertTrue(host.until(() -> app.getOrderDataControl().getConnections().size() == 1
                    && "POS".equals(app.getOrderDataControl().getConnections().get(0).getName()), 3000));
            ManagementTabletActivity settings = openSettings(home);
            RecyclerView list = page(settings, SettingConnectionFragment.class).getView().findViewById(R.id.recycleConnection);
            host.run(200);
            assertEquals(1, list.getChildCount());
            // Each row shows the peer's address followed by its name, and the status reads
            // "Connect".
            assertEquals("127.0.0.1 POS", text(list.getChildAt(0), R.id.ip_type));
            assertEquals("Connect", text(list.getChildAt(0), R.id.status));
        }
    }

    /**
     * Lets 300 ms pass so the filtered list settles, then joins each visible row as name:checked,
     * separated by commas.
     */
    private String rows(RecyclerView list) {
        host.run(300);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = list.getChildAt(i).findViewById(R.id.name);
            sb.append(i > 0 ? "," : "").append(box.getText()).append(':').append(box.isChecked());
        }
        return sb.toString();
    }
}
