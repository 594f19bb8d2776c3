/*
 * Covers entry points that run without a screen: the Firebase reporting set up at app start, the
 * file provider's image file, and the manifest receivers for Bluetooth and USB broadcasts. The
 * first test runs with SecondScreenTest.Stored as the application, so its saved device and store
 * supply the expected code and name. The other tests use the default application. Before each
 * broadcast, a receiver of the expected class must be found for that intent, so a missing manifest
 * entry fails on its own action.
 */
package com.norrevik.ipospackage;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norrevik.ipospackage.receive.BluetoothRecieve;
import com.norrevik.ipospackage.receive.UsbDeviceReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import app.util.Utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App start's crash and analytics reports, the file provider and the system receivers. */
@RunWith(RobolectricTestRunner.class)
public class EntryPointsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @Config(application = SecondScreenTest.Stored.class)
    public void appStartTagsReportsWithDeviceAndStore() {
        // The Crashlytics user id is the device code, and collection is switched on.
        assertEquals("DEV42", FirebaseCrashlytics.getInstance().getUserId());
        assertTrue(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled());
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app);
        assertEquals("Harbour Tea", analytics.getUserProperty("POSNAME"));
        assertEquals("DEV42", analytics.getUserProperty("DEVICE_CODE"));
        assertEquals(Utilities.getDeviceIdentifier(app), analytics.getUserProperty("DEVICE_ID"));
        assertEquals(Utilities.getDeviceModel(), analytics.getUserProperty("MODEL"));
        assertEquals("1.0", analytics.getUserProperty("APP_VERSION"));
        assertEquals("Release", analytics.getUserProperty("TYPE_APP"));
        // The POSNAME event must be the most recent one logged, carrying the store name as its
        // parameter.
        List<FirebaseAnalytics.Event> events = analytics.getLoggedEvents();
        FirebaseAnalytics.Event last = events.get(events.size() - 1);
        assertEquals("POSNAME", last.name);
        assertEquals("Harbour Tea", last.params.getString("POSNAME"));
    }

    @Test
    public void providerServesTheSharedImageFile() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        // Only the path tem_posmobile.jpg is used under this authority.
        Uri uri = Uri.parse("content://com.norrevik.ipospackage/tem_posmobile.jpg");
        assertEquals("image/jpeg", resolver.getType(uri));
        byte[] image = "jpeg bytes".getBytes(StandardCharsets.UTF_8);
        // Left open: closing a ParcelFileDescriptor in Robolectric on JDK 17 needs
        // --add-opens java.base/java.io=ALL-UNNAMED, which the build does not pass.
        OutputStream out = resolver.openOutputStream(uri);
        out.write(image);
        // Bytes written through the provider land in the app's files directory under the same
        // name, so the URI maps to that file.
        assertArrayEquals(image, Files.readAllBytes(new File(app.getFilesDir(), "tem_posmobile.jpg").toPath()));
        InputStream in = resolver.openInputStream(uri);
        // Reading back through the provider returns the same bytes.
        assertArrayEquals(image, in.readAllBytes());
    }

    private void deliver(Class<? extends BroadcastReceiver> receiver, Intent intent) {
        // The action is the assertion message, so a failure names the intent that no receiver of
        // the given class takes.
        assertTrue(intent.getAction(), shadowOf(app).getReceiversForIntent(intent).stream().anyMatch(receiver::isInstance));
        app.sendBroadcast(intent);
        // Receivers run on the main looper; idling it finishes each onReceive before the next
        // delivery.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void declaredReceiversTakeTheirBroadcasts() {
        // The three adapter states cover off, turning off and on.
        for (int state : new int[]{BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_ON}) {
            deliver(BluetoothRecieve.class, new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        }
        deliver(BluetoothRecieve.class, new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));
        deliver(BluetoothRecieve.class, new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        deliver(UsbDeviceReceiver.class, new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        deliver(UsbDeviceReceiver.class, new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        // The USB permission answer is sent with the granted flag set.
        deliver(UsbDeviceReceiver.class, new Intent(UsbDeviceReceiver.PERMISSION_ACTION).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
    }
}
