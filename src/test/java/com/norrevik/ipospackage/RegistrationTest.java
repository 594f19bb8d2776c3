package com.norrevik.ipospackage;

import android.widget.EditText;
import android.widget.TextView;

import com.norrevik.ipospackage.activities.MainActivity;
import com.norrevik.ipospackage.activities.RegisterDeviceActivity;
import com.norrevik.ipospackage.app.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import app.config.DeviceInfo;
import app.util.PrefsHelper;
import app.util.Utilities;
import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    private final Host host = new Host();
    private final PrefsHelper prefs = App.getInstance().getPrefs();
    /**
     * Read once per test instance; the server's record must end up holding this same identifier.
     */
    private final String deviceId = Utilities.getDeviceIdentifier(App.getInstance());
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        ApiServer.pointApp(server.getPort());
    }

    @After
    public void stop() {
        host.services.values().forEach(ServiceController::destroy);
        server.stop();
    }

    private void assertRegisteredAs(String code) {
        assertTrue(host.until(() -> host.current() instanceof MainActivity, 5000));
        assertEquals(code, prefs.getString("DEVICE_CODE", ""));
        assertEquals("BR01", prefs.getString("KEY_BRAND", ""));
        assertEquals("ST01", prefs.getString("KEY_STOREID", ""));
        assertEquals("company-uid-1", prefs.getString("KEY_COMPANY", ""));
        assertEquals(code, DeviceInfo.loadFromPrefs().getDeviceCode());
        // The server's record holding this device's identifier shows that registration bound the
        // device on the server side.
        assertEquals(deviceId, server.device(code).get("device_id").getAsString());
    }

    @Test
    public void boundDeviceIsFoundByItsIdAndOpensHome() {
        // With device_id already bound to KDS0002, opening the registration screen is enough to
        // finish registration without typing a code.
        server.device("KDS0002").addProperty("device_id", deviceId);
        host.open(RegisterDeviceActivity.class);
        assertRegisteredAs("KDS0002");
    }

    @Test
    public void activationRefusesAWrongCodeAndTakesTheRightOneWithoutSpaces() {
        RegisterDeviceActivity screen = host.open(RegisterDeviceActivity.class);
        host.run(500);
        EditText code = screen.findViewById(R.id.edt_device_code);
        TextView next = screen.findViewById(R.id.next);
        // Next starts disabled for the empty field, turns on once any text is typed, and turns off
        // again when the field is cleared.
        assertFalse(next.isEnabled());
        code.setText("KDS9999");
        assertTrue(next.isEnabled());
        next.performClick();
        assertTrue(host.until(() -> ShadowToast.getLatestToast() != null, 5000));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        // The toast's text sits in a custom view, so it is read through R.id.text rather than from
        // a plain toast message.
        assertEquals("Device code KDS9999 does not exist", toast.getText().toString());
        host.run(300);
        // After the refusal the screen stays open and no device code is saved.
        assertSame(screen, host.current());
        assertEquals("", prefs.getString("DEVICE_CODE", ""));
        code.setText("");
        assertFalse(next.isEnabled());
        // Both leading/trailing and inner spaces are dropped, so " KDS 0001 " registers as
        // KDS0001.
        code.setText(" KDS 0001 ");
        next.performClick();
        assertRegisteredAs("KDS0001");
    }
}
