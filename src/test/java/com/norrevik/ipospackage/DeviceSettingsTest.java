/*
 * Checks two device settings paths against a local API server. Ticking a display flag saves it on
 * the server, and the record the server returns is stored. Deleting the device clears the device
 * code, the member's token and the saved sources before registration opens. The @Before step gives
 * the server's device and the app's prefs the same code and device id, saves a member with a token
 * and builds the repositories, so both tests start as a registered, logged-in device. @After
 * destroys the services Host started and stops the server.
 */
package com.norrevik.ipospackage;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.norrevik.ipospackage.activities.CateActivity;
import com.norrevik.ipospackage.activities.MainActivity;
import com.norrevik.ipospackage.activities.RegisterDeviceActivity;
import com.norrevik.ipospackage.activities.tablet.ManagementTabletActivity;
import com.norrevik.ipospackage.app.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import app.config.DeviceInfo;
import app.db.SourceDao;
import app.model.Partner;
import app.user.Member;
import app.util.Utilities;
import standin.ApiServer;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {
    private final Host host = new Host();
    private final App app = App.getInstance();
    private ApiServer server;

    /** A device registered as KDS0002 (as the registration screen stores it) with a logged-in member. */
    @Before
    public void registerAndLogIn() throws Exception {
        // Port 0 lets the system pick a free port; pointApp then aims the app's API calls at it.
        server = ApiServer.start(0);
        ApiServer.pointApp(server.getPort());
        JsonObject device = server.device("KDS0002");
        // The server record carries this device's identifier, as registration leaves it.
        device.addProperty("device_id", Utilities.getDeviceIdentifier(app));
        app.getPrefs().putString("DEVICE_CODE", "KDS0002");
        app.getGson().fromJson(device, DeviceInfo.class).save(app);
        // deepCopy keeps the token on the copy saved to the app, leaving the server's user record
        // unchanged.
        JsonObject member = server.user("manager@store.test").deepCopy();
        member.addProperty("token", "T1");
        app.getGson().fromJson(member, Member.class).save(app);
        app.initRepositories();
    }

    @After
    public void stop() {
        // Services the app started during the test are destroyed before the server they call goes
        // away.
        host.services.values().forEach(ServiceController::destroy);
        server.stop();
    }

    @Test
    public void tickedDisplayFlagIsSavedToTheServerAndTheReturnedRecordStored() {
        // The name is set on the server only, so finding Kitchen pass in prefs later proves the
        // app stored the record the server returned.
        server.device("KDS0002").addProperty("device_name", "Kitchen pass");
        ManagementTabletActivity settings = host.open(ManagementTabletActivity.class,
                new Intent(app, ManagementTabletActivity.class).putExtra("TYPE", 1));
        // 200 ms lets the screen load the device state before the box is read.
        host.run(200);
        CheckBox itemType = settings.findViewById(R.id.is_enable_itemtype);
        assertFalse(itemType.isChecked());
        itemType.performClick();
        assertTrue(host.until(() -> "Kitchen pass".equals(DeviceInfo.loadFromPrefs().getDeviceName()), 5000));
        assertTrue(server.device("KDS0002").getAsJsonObject("extra_data").get("enable_item_type").getAsBoolean());
        // Ticking only item type still leaves enable_tag true on the server.
        assertTrue(server.device("KDS0002").getAsJsonObject("extra_data").get("enable_tag").getAsBoolean());
        assertTrue(DeviceInfo.loadFromPrefs().getExtraData().isEnableItemType());
    }

    @Test
    public void deletedDeviceClearsTheAppAndShowsRegistration() {
        // A source saved before the delete must be gone afterwards.
        Partner partner = new Partner();
        partner.setId("OLD_SOURCE");
        SourceDao.getInstance(app).upsertSources(new ArrayList<>(Collections.singletonList(partner)));
        host.open(MainActivity.class);
        CateActivity cate = host.open(CateActivity.class);
        ListView list = cate.findViewById(R.id.list_cate);
        // Clicks the row at position 1, the second row of the category list.
        shadowOf(list).performItemClick(1);
        host.run(300);
        ((EditText) cate.findViewById(R.id.store_id)).setText("ST01");
        cate.findViewById(R.id.delete).performClick();
        // The delete asks for confirmation in a dialog; the server call follows its OK button.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_ok).performClick();
        // Up to 8 seconds covers the server delete, the local clearing and the restart that ends
        // on RegisterDeviceActivity.
        assertTrue(host.until(() -> host.current() instanceof RegisterDeviceActivity, 8000));
        assertNull(server.device("KDS0002"));
        assertEquals("", app.getPrefs().getString("DEVICE_CODE", ""));
        assertFalse(Member.loadCurrent().hasToken());
        assertNull(SourceDao.getInstance(app).getById("OLD_SOURCE"));
    }
}
