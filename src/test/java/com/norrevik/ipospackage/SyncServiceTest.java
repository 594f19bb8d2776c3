/*
 * Runs SynService's background sync against a local ApiServer and checks what each sync leaves
 * behind: the device record written back, the server's device answer stored in prefs, local data
 * cleared once the device is gone, the member's token refreshed or dropped, and item types fetched
 * again only when their revision rises. Each test builds state with registered() and loggedIn(),
 * starts a sync with fullSync(), then polls with host.until for the effect. timer() advances the
 * main looper far enough to reach the next timed sync. Server data is always read and edited while
 * holding the server's monitor.
 */
package com.norrevik.ipospackage;

import android.app.NotificationManager;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.norrevik.ipospackage.activities.MainActivity;
import com.norrevik.ipospackage.activities.RegisterDeviceActivity;
import com.norrevik.ipospackage.app.App;
import com.norrevik.ipospackage.service.SynService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import app.config.DeviceInfo;
import app.db.DatabaseHelper;
import app.db.RevisionDao;
import app.db.SourceDao;
import app.model.OrderItem;
import app.model.Partner;
import app.model.SaleDetail;
import app.user.Member;
import app.util.PrefsHelper;
import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SynService's background sync against the HTTP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
    private Host host;
    private ApiServer server;
    private PrefsHelper prefs;

    /**
     * A new host and server for every test; the port the server actually opened is read back and
     * given to the app through pointApp.
     */
    @Before
    public void startServer() throws IOException {
        host = new Host();
        server = ApiServer.start(0);
        ApiServer.pointApp(server.getPort());
        prefs = App.getInstance().getPrefs();
        // The database helpers are process-wide singletons that outlive each test's App: start empty.
        DatabaseHelper.clearAll();
    }

    @After
    public void stop() {
        // Services are destroyed before the server stops.
        host.services.values().forEach(ServiceController::destroy);
        server.stop();
    }

    /** The state registration leaves: the device code and the server's device record. */
    private void registered() {
        // Parses the server's own device record into DeviceInfo and saves it, so the app holds the
        // same record the server does, then stores the matching code.
        new Gson().fromJson(server.device("KDS0002"), DeviceInfo.class).save(App.getInstance());
        prefs.putString("DEVICE_CODE", "KDS0002");
    }

    /**
     * The server user always gets refresh_token R-1 while the saved member gets token "old" and
     * the given refresh token. With "" the two differ. onAuthUpdated tells the app the saved
     * member changed, which is why App.getMember() can be compared with Member.loadCurrent().
     */
    private void loggedIn(String refreshToken) {
        server.user("manager@store.test").addProperty("refresh_token", "R-1");
        new Gson().fromJson("{'id': 'U1', 'email': 'manager@store.test', 'token': 'old', 'refresh_token': '" + refreshToken + "'}",
                Member.class).save(App.getInstance());
        App.getInstance().onAuthUpdated();
    }

    private void fullSync() {
        SynService.requestFullSync();
        host.pump();
    }

    private void timer() {
        // Moves main-looper time forward by 150 seconds, which the tests use to set off the
        // service's next timed sync.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150));
    }

    private String serverDevice(String key) {
        synchronized (server) {
            return server.device("KDS0002").get(key).getAsString();
        }
    }

    /**
     * True only if a TCP connection to the local port opens. Any IOException gives false, and
     * try-with-resources closes the socket at once.
     */
    private static boolean listening(int port) {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void fullSyncStartsHubAndSyncsAgainOnItsTimer() {
        registered();
        fullSync();
        assertTrue(host.services.containsKey(SynService.class));
        // its running notification keeps the channel it shares with push messages visible
        NotificationManager nm = App.getInstance().getSystemService(NotificationManager.class);
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, nm.getNotificationChannel(App.getInstance().getPackageName()).getImportance());
        // Waits until something listens on 8888 and the server's device_name is no longer "Kitchen
        // 1", i.e. the first sync has written the device's name.
        assertTrue(host.until(() -> listening(8888) && !"Kitchen 1".equals(serverDevice("device_name")), 10000));
        // sentName is the name the device sent. The next steps overwrite it on the server.
        String sentName = serverDevice("device_name");
        host.run(1000);
        synchronized (server) {
            server.device("KDS0002").addProperty("device_name", "Kitchen 1");
        }
        // A further simulated second leaves the server edit in place, so no sync runs between
        // timer ticks.
        host.run(1000);
        assertEquals("Kitchen 1", serverDevice("device_name"));
        // After the timer the server's name is back to sentName, showing that the timed sync
        // pushes the device's record again.
        timer();
        assertTrue(host.until(() -> sentName.equals(serverDevice("device_name")), 10000));
    }

    @Test
    public void deviceCheckStoresTheServersAnswer() {
        registered();
        synchronized (server) {
            server.device("KDS0002").addProperty("store_id", "ST09");
            server.device("KDS0002").add("extra_data", JsonNull.INSTANCE); // with ip_local_server set
        }
        fullSync();
        // Waits for the server's store id to reach KEY_STOREID. Brand and company are read from
        // the same stored answer, and DeviceInfo.loadFromPrefs must see the new store id too.
        assertTrue(host.until(() -> "ST09".equals(prefs.getString("KEY_STOREID", "")), 10000));
        assertEquals("KDS0002", prefs.getString("DEVICE_CODE", ""));
        assertEquals("BR01", prefs.getString("KEY_BRAND", ""));
        assertEquals("company-uid-1", prefs.getString("KEY_COMPANY", ""));
        assertEquals("ST09", DeviceInfo.loadFromPrefs().getStoreId());
    }

    @Test
    public void deviceDeletedOnServerClearsDataAndShowsRegistration() {
        registered();
        loggedIn("");
        Partner old = new Partner();
        old.setId("OLD");
        // A source row that must not survive the device being deleted.
        SourceDao.getInstance(App.getInstance()).upsertSources(new ArrayList<>(Collections.singletonList(old)));
        synchronized (server) {
            server.data().getAsJsonArray("devices").remove(server.device("KDS0002"));
        }
        // MainActivity is opened first so there is a screen for registration to replace.
        host.open(MainActivity.class);
        fullSync();
        assertTrue(host.until(() -> host.current() instanceof RegisterDeviceActivity, 10000));
        // The default "x" tells a removed key apart from an empty one: the code must be stored as
        // "", not deleted.
        assertEquals("", prefs.getString("DEVICE_CODE", "x"));
        assertFalse(Member.loadCurrent().hasToken());
        assertNull(SourceDao.getInstance(App.getInstance()).getById("OLD"));
    }

    @Test
    public void syncRefreshesTheMembersToken() {
        loggedIn("R-1");
        fullSync();
        // Polls until the saved token is no longer "old". The refresh token must stay R-1, and the
        // in-memory member must carry the same new token.
        assertTrue(host.until(() -> !"old".equals(Member.loadCurrent().getToken()), 10000));
        assertTrue(Member.loadCurrent().hasToken());
        assertEquals(Member.loadCurrent().getToken(), App.getInstance().getMember().getToken());
        assertEquals("R-1", Member.loadCurrent().getRefreshToken());
    }

    @Test
    public void refreshRefusedForInactiveMemberLogsOut() {
        loggedIn("R-1");
        // active 0 on the server user makes the refresh fail, which must clear the token both on
        // disk and in memory.
        server.user("manager@store.test").addProperty("active", 0);
        fullSync();
        assertTrue(host.until(() -> !Member.loadCurrent().hasToken(), 10000));
        assertFalse(App.getInstance().getMember().hasToken());
    }

    @Test
    public void newItemTypeRevisionFetchesItemTypesForNewOrders() {
        registered();
        fullSync();
        // The first sync stores item types in KEY_ITEM_TYPE and sets the local item_type revision
        // to 2.
        assertTrue(host.until(() -> prefs.getString("KEY_ITEM_TYPE", "").contains("Drinks"), 10000));
        assertEquals(2, RevisionDao.getInstance(App.getInstance()).getByName("item_type").getLocalRevision());

        // An order with three details. ITEM01 and ITEM03 have known types and ITEM09 does not.
        App.getInstance().getOrderDataControl().addOrder(new Gson().fromJson("{'sale_manager': {'IdValue': 77,"
                + "'Sale': {'Tran_No': 'R1'}, 'Sale_Detail': [{'Pr_Key': 1, 'Item_Id': 'ITEM01', 'Quantity': 1},"
                + "{'Pr_Key': 2, 'Item_Id': 'ITEM03', 'Quantity': 1}, {'Pr_Key': 3, 'Item_Id': 'ITEM09', 'Quantity': 1}]}}",
                OrderItem.class));
        StringBuilder names = new StringBuilder();
        for (SaleDetail d : App.getInstance().getOrderDataControl().getOrders().get(0).getSaleManager().getSaleDetails()) {
            names.append(d.getItemTypeName()).append(';');
        }
        // The third detail's type name is an empty string, giving the two trailing separators.
        assertEquals("Drinks;Food;;", names.toString());
    }

    @Test
    public void itemTypesAreFetchedAgainOnlyWhenTheRevisionMoves() {
        registered();
        fullSync();
        assertTrue(host.until(() -> prefs.getString("KEY_ITEM_TYPE", "").contains("Drinks"), 10000));
        host.run(1000);
        // Renames Drinks on the server without moving its revision. The device_name edit is a
        // marker: once a sync overwrites it, a timed sync is known to have run.
        synchronized (server) {
            JsonObject drinks = server.data().getAsJsonArray("item_types").get(0).getAsJsonObject();
            drinks.addProperty("item_type_name", "Juices");
            server.device("KDS0002").addProperty("device_name", "Kitchen 1");
        }
        timer();
        assertTrue(host.until(() -> !"Kitchen 1".equals(serverDevice("device_name")), 10000));
        host.run(1000);
        // The rename is still absent because the revision did not change.
        assertFalse(prefs.getString("KEY_ITEM_TYPE", "").contains("Juices"));

        synchronized (server) {
            // Raising server_revision to 3 is what makes the next timed sync fetch the item types
            // again and record revision 3 locally.
            server.data().getAsJsonArray("revisions").get(0).getAsJsonObject().addProperty("server_revision", 3);
        }
        timer();
        assertTrue(host.until(() -> prefs.getString("KEY_ITEM_TYPE", "").contains("Juices"), 10000));
        assertEquals(3, RevisionDao.getInstance(App.getInstance()).getByName("item_type").getLocalRevision());
    }
}
