/*
 * Robolectric tests of the order cards on the home grid, each run on an OrderDesk bench that
 * try-with-resources closes. withOrders opens the bench and sends each order from one POS peer,
 * waiting for that order's reply. It then waits until there is one card per order and R501 is
 * among them. Tests click card buttons and then poll through host.until for the results: card
 * text, order status on the HTTP server, sale logs and toasts.
 */
package com.norrevik.ipospackage;

import android.app.ProgressDialog;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.JsonObject;
import com.norrevik.ipospackage.fragment.dialog.BarcodeScanDialog;
import com.norrevik.ipospackage.service.SynService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderCardTest {

    private static void click(OrderDesk desk, String receipt, int button) {
        desk.card(receipt).findViewById(button).performClick();
    }

    private static String status(OrderDesk desk, String code) {
        // The server's order is read while holding the server object's monitor, so the read does
        // not interleave with other code that locks it.
        synchronized (desk.server) {
            return desk.server.order(code).get("status").getAsString();
        }
    }

    private static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    private static OrderDesk withOrders(String... orders) throws Exception {
        OrderDesk desk = new OrderDesk().open();
        OrderDesk.Peer pos = desk.connect("POS");
        for (String order : orders) {
            pos.send(order);
            pos.reply();
        }
        // Waiting for both the count and card R501 means R501's view is among the grid's children
        // before any test clicks.
        assertTrue(desk.host.until(() -> desk.cardCount() == orders.length && desk.card("R501") != null, 5000));
        return desk;
    }

    @Test
    public void completeFillsLinesPushesWaitPickupCountsAndSendsSaleLog() throws Exception {
        try (OrderDesk desk = withOrders(OrderDesk.order(501, "R501", "GRAB", "STORE", "FB1001", "Latte:2", "Bagel:1"))) {
            desk.host.pump();
            // Completing R501 starts SynService with ACTION_SERVICE_SYN 1, fills every line to its
            // quantity, moves FB1001 to WAIT_PICKUP, sets the count to 1 and sends one sale log
            // with IdValue 501 and both lines.
            click(desk, "R501", R.id.btn_complete);
            assertTrue(shadowOf(desk.app).getAllStartedServices().stream().anyMatch(i ->
                    SynService.class.getName().equals(i.getComponent().getClassName())
                            && i.getIntExtra("ACTION_SERVICE_SYN", 0) == 1));
            // Each line reads "(done/total) description", so completion shows Latte at 2/2 and
            // Bagel at 1/1.
            assertTrue(desk.host.until(() -> OrderDesk.text(desk.card("R501")).endsWith("(2/2) Latte | (1/1) Bagel"), 3000));
            assertTrue(desk.host.until(() -> "WAIT_PICKUP".equals(status(desk, "FB1001")), 5000));
            assertTrue(desk.host.until(() -> "1".equals(((TextView) desk.card("R501").findViewById(R.id.count)).getText().toString()), 5000));
            assertTrue(desk.host.until(() -> desk.server.logs().size() == 1, 5000));
            JsonObject log = desk.server.logs().get(0);
            assertEquals(501, log.get("IdValue").getAsDouble(), 0);
            assertEquals(2, log.getAsJsonArray("Sale_Detail").size());
            // KEYLOG_DATA becomes an empty JSON array once the log has been sent.
            assertTrue(desk.host.until(() -> "[]".equals(desk.app.getPrefs().getString("KEYLOG_DATA", "")), 3000));
        }
    }

    @Test
    public void dismissRemovesCardOnlyWhenServerAccepts() throws Exception {
        try (OrderDesk desk = withOrders(
                OrderDesk.order(501, "R501", "GRAB", "STORE", "FB1001", "Latte:1"),
                OrderDesk.order(502, "R502", "GRAB", "PICK", "FB9999", "Tea:1"),
                OrderDesk.order(503, "R503", "GRAB", null, null, "Soup:1"))) {
            // notification is clicked on the two partner orders and complete on the dine-in R503;
            // after that, every card shows dismiss.
            click(desk, "R501", R.id.notification);
            click(desk, "R502", R.id.notification);
            click(desk, "R503", R.id.btn_complete);
            assertTrue(desk.host.until(() -> "WAIT_PICKUP".equals(status(desk, "FB1001")), 5000));
            desk.host.run(500);
            for (String receipt : new String[]{"R501", "R502", "R503"}) {
                assertEquals(View.VISIBLE, desk.card(receipt).findViewById(R.id.btn_dismiss).getVisibility());
            }

            // Dismissing the dine-in card removes it from the order list at once: 3 - 1 = 2
            // orders.
            click(desk, "R503", R.id.btn_dismiss);
            assertEquals(2, desk.app.getOrderDataControl().getOrders().size());

            // R501's dismiss goes through the server: the order count is still 2 right after the
            // click, and the card goes only once the server has marked FB1001 COMPLETED.
            click(desk, "R501", R.id.btn_dismiss);
            assertEquals(2, desk.app.getOrderDataControl().getOrders().size());
            assertTrue(desk.host.until(() -> desk.card("R501") == null, 5000));
            assertEquals("COMPLETED", status(desk, "FB1001"));

            int toasts = ShadowToast.shownToastCount();
            // FB9999 is unknown to the server, so dismiss shows its "not found" message and the
            // card stays, leaving 1 card.
            click(desk, "R502", R.id.btn_dismiss);
            assertTrue(desk.host.until(() -> ShadowToast.shownToastCount() > toasts, 5000));
            assertEquals("Order FB9999 not found", lastToast());
            desk.host.run(300);
            assertNotNull(desk.card("R502"));
            assertEquals(1, desk.cardCount());
        }
    }

    @Test
    public void deliveryCodeCompletesOrderOnceAndWrongCodeKeepsDialog() throws Exception {
        try (OrderDesk desk = withOrders(
                OrderDesk.order(501, "R501", "GRAB", "STORE", "FB1001", "Latte:1"),
                OrderDesk.order(502, "R502", "GRAB", "PICK", "FB1002", "Tea:1"))) {
            // No screen writes this flag: set as a store configuration would hold it.
            desk.app.getSharedPreferences("SharePref", 0).edit().putBoolean("KEYNONCHECKDELI", false).commit();
            // With KEYNONCHECKDELI false, a partner order shows delivery instead of dismiss once
            // notification has been clicked.
            click(desk, "R501", R.id.notification);
            click(desk, "R502", R.id.notification);
            desk.host.run(300);
            assertEquals(View.VISIBLE, desk.card("R501").findViewById(R.id.btn_delivery).getVisibility());
            assertEquals(View.INVISIBLE, desk.card("R501").findViewById(R.id.btn_dismiss).getVisibility());

            BarcodeScanDialog dialog = openDelivery(desk, "R501");
            EditText code = dialog.requireView().findViewById(R.id.content);
            // A code belonging to another order (FB1002) shows the valid_delivered string as a
            // toast and keeps the dialog open.
            code.setText("FB1002");
            dialog.requireView().findViewById(R.id.btn_ok).performClick();
            assertEquals(desk.app.getString(R.string.valid_delivered), lastToast());
            desk.host.run(300);
            assertTrue(dialog.isAdded() && dialog.getDialog().isShowing());

            // The matching code closes the dialog, completes FB1001 and removes the card.
            code.setText("FB1001");
            dialog.requireView().findViewById(R.id.btn_ok).performClick();
            assertTrue(desk.host.until(() -> desk.card("R501") == null, 5000));
            assertFalse(dialog.isAdded());
            assertEquals("COMPLETED", status(desk, "FB1001"));

            // The camera's part: a scanned match completes the order once too.
            BarcodeScanDialog scan = openDelivery(desk, "R502");
            // receiveDetections is fed the barcode a camera would read; FB1002 matches R502.
            Barcode barcode = new Barcode();
            barcode.rawValue = "FB1002";
            SparseArray<Barcode> found = new SparseArray<>();
            found.put(0, barcode);
            scan.receiveDetections(new Detector.Detections<>(found, new Frame.Metadata(), true));
            assertTrue(desk.host.until(() -> desk.cardCount() == 0, 5000));
            assertEquals("COMPLETED", status(desk, "FB1002"));
            // Across the typed and the scanned completion, exactly two ProgressDialogs are
            // expected to have been shown.
            assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count());
        }
    }

    private static BarcodeScanDialog openDelivery(OrderDesk desk, String receipt) {
        // The dialog is looked for among home's fragments after host.run; the first added
        // BarcodeScanDialog is returned, and finding none fails the test.
        click(desk, receipt, R.id.btn_delivery);
        desk.host.run(300);
        for (Fragment f : desk.home.getSupportFragmentManager().getFragments()) {
            if (f instanceof BarcodeScanDialog && f.isAdded()) {
                return (BarcodeScanDialog) f;
            }
        }
        throw new AssertionError("no BarcodeScanDialog");
    }
}
