package com.norrevik.ipospackage;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevik.ipospackage.service.SocketService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;

import app.common.OrderDataControl;
import app.model.OrderItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderIntakeTest {

    @Test
    public void posOrderIsAnsweredStoredAndShownOnce() throws Exception {
        // Closing the desk at the end of the block shuts the peers and the app's services,
        // including after a failed assertion.
        try (OrderDesk desk = new OrderDesk().open()) {
            OrderDesk.Peer pos = desk.connect("POS");
            // Order 501 with receipt R501, source GRAB and code FB1001; each trailing "name:qty"
            // item is one line of the order, here 2 lattes and 1 bagel.
            String order = OrderDesk.order(501, "R501", "GRAB", "STORE", "FB1001", "Latte:2", "Bagel:1");
            pos.send(order);
            JsonObject reply = pos.reply();
            assertEquals(200, reply.get("Code").getAsInt());
            // Id_Value is read as a double and compared with delta 0, so the reply must echo 501
            // exactly.
            assertEquals(501, reply.get("Id_Value").getAsDouble(), 0);
            assertEquals("R501", reply.get("Tran_No").getAsString());

            // The card is built after the reply is sent, so the test polls for up to 5000 ms
            // rather than checking at once.
            assertTrue(desk.host.until(() -> desk.card("R501") != null, 5000));
            String source = desk.app.getString(R.string.source);
            // Worked header: the quantities 2 + 1 give "(3)", and each line starts at 0 of its
            // ordered count, as in "(0/2) Latte". The blank slot between "-" and "(3)" is where
            // the last test expects the table name "T5" once the server supplies one.
            assertEquals("#R501 -  (3) | FB1001 - STORE | " + source + ": Grab Food | (0/2) Latte | (0/1) Bagel",
                    OrderDesk.text(desk.card("R501")));

            // Resending the identical order must still get 200, but it must add neither a second
            // card nor a second stored order.
            pos.send(order);
            assertEquals(200, pos.reply().get("Code").getAsInt());
            // Gives any processing of the duplicate 500 ms to finish before the cards are counted.
            desk.host.run(500);
            assertEquals(1, desk.cardCount());

            // A fresh OrderDataControl reads what was persisted, so this checks storage and not
            // only the screen.
            List<OrderItem> stored = new OrderDataControl(desk.app).getOrders();
            assertEquals(1, stored.size());
            assertEquals("R501", stored.get(0).getReceiptNo());
        }
    }

    @Test
    public void inactiveSourceIsRefusedAndNonOrderAnswers203() throws Exception {
        try (OrderDesk desk = new OrderDesk().open()) {
            desk.app.getPrefs().putString("KEY_POS_DATA", "null"); // a cached POS profile that parses to null
            OrderDesk.Peer pos = desk.connect("POS");
            // an end marker with no start before it leaves the connection working
            pos.socket.getOutputStream().write("abc[end]".getBytes(StandardCharsets.UTF_8));
            // The stray bytes are given 300 ms to be consumed before the real orders follow on the
            // same connection.
            desk.host.run(300);
            pos.send(OrderDesk.order(601, "R601", "BAEMIN", "STORE", "FB601", "Tea:1"));
            // The replies are read only to keep the exchange in step; the test does not check
            // their codes.
            pos.reply();
            pos.send(OrderDesk.order(602, "R602", "GRAB", "STORE", "FB602", "Tea:1"));
            pos.reply();
            assertTrue(desk.host.until(() -> desk.card("R602") != null, 5000));
            assertTrue(OrderDesk.text(desk.card("R602")).contains(" | FB602 - STORE | "));
            // R602 was sent after R601, so once R602's card exists, a missing R601 card means the
            // BAEMIN order was refused and not merely late.
            assertNull(desk.card("R601"));
            assertEquals(1, desk.app.getOrderDataControl().getOrders().size());

            // Rather than hard-coding the parser's wording, the expected message is taken from
            // Gson failing on the same payload; if Gson ever parsed it, the AssertionError below
            // stops the test.
            String payload = "not an order";
            String expected;
            try {
                new Gson().fromJson(payload, OrderItem.class);
                throw new AssertionError("parsed");
            } catch (RuntimeException e) {
                expected = e.getMessage();
            }
            pos.send(payload);
            JsonObject reply = pos.reply();
            assertEquals(203, reply.get("Code").getAsInt());
            assertEquals(expected, reply.get("message").getAsString());
            // The reply echoes the raw payload as TranId, because there is no parsed order to take
            // an id from.
            assertEquals(payload, reply.get("TranId").getAsString());
        }
    }

    @Test
    public void serviceStartFetchesPartnersAndOrderStatusAndReportsQueue() throws Exception {
        try (OrderDesk desk = new OrderDesk().open()) {
            // The reply is not read here; the test only needs the order to reach the server.
            desk.connect("POS").send(OrderDesk.order(501, "R501", "GRAB", "STORE", "FB1001", "Latte:2"));
            assertTrue(desk.host.until(() -> desk.server.data().getAsJsonArray("index_process").size() > 0, 8000));
            JsonObject report = desk.server.data().getAsJsonArray("index_process").get(0).getAsJsonObject();
            assertEquals("FB1001", report.get("foodbook_code").getAsString());
            // With a single order, its position is 1 of a total of 1.
            assertEquals(1, report.get("index_process").getAsInt());
            assertEquals(1, report.get("total_process").getAsInt());

            synchronized (desk.server) {
                // Setting table_name on FB1001 is what later puts "T5" into the card header.
                desk.server.order("FB1001").addProperty("table_name", "T5");
                desk.server.data().getAsJsonArray("partners").add(
                        JsonParser.parseString("{\"Id\":\"SHOPEE\",\"Partner_Name\":\"Shopee\",\"acti\":1}"));
            }
            // Destroying the service and starting it again makes its start-up fetches of partners
            // and order status run a second time.
            desk.host.services.remove(SocketService.class).destroy();
            SocketService.start();
            // The SHOPEE partner added above must reach the local source store.
            assertTrue(desk.host.until(() -> desk.sources().getById("SHOPEE") != null, 8000));
            // The card is rebuilt from the refetched status: the header gains the table name T5
            // and shows the quantity (2).
            assertTrue(desk.host.until(() -> desk.card("R501") != null
                    && OrderDesk.text(desk.card("R501")).startsWith("#R501 - T5 (2)"), 8000));

            OrderDesk.Peer pos = desk.connect("POS");
            // Once SHOPEE has been fetched as active (acti 1), its orders are accepted.
            pos.send(OrderDesk.order(502, "R502", "SHOPEE", "STORE", "FB1002", "Tea:1"));
            assertEquals(200, pos.reply().get("Code").getAsInt());
            assertTrue(desk.host.until(() -> desk.card("R502") != null, 5000));
        }
    }
}
