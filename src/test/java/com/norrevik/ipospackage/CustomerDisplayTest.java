/*
 * Drives a customer display connection through one order's life and checks each frame the display
 * receives. A saved device record supplies the display config, a peer named CUSTOMER_CF asks for
 * data, and a POS peer sends an order. The order card's buttons then move the order from preparing
 * to serving and off the screen. The last step checks that the app drops the connection once the
 * display closes its socket.
 */
package com.norrevik.ipospackage;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.config.DeviceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomerDisplayTest {

    /**
     * Turns one named array of a frame back into JSON text so a whole list compares as a single
     * string; two empty lists joined read as [][].
     */
    private static String items(JsonObject data, String list) {
        return data.getAsJsonArray(list).toString();
    }

    @Test
    public void displayGetsServingDataWithDeviceConfigAfterEachOrderChange() throws Exception {
        // try-with-resources closes the desk even when an assertion fails part way.
        try (OrderDesk desk = new OrderDesk()) {
            // The device record as the app stores it after registration, with its display config.
            desk.app.getGson().fromJson("{\"device_code\":\"KDS0001\",\"extra_data\":{\"title_config\":\"Hello\","
                    + "\"text_header_color_ser\":\"#100001\",\"text_header_color_per\":\"#200002\","
                    + "\"text_content_color_ser\":\"#300003\",\"text_content_color_per\":\"#400004\","
                    + "\"voice_reading\":\"en\",\"time_repeat\":15}}", DeviceInfo.class).save(desk.app);
            desk.open();
            OrderDesk.Peer display = desk.connect("CUSTOMER_CF");
            // The display's first message asks for the current data; with no orders yet both lists
            // are empty and config_facing carries each field saved above.
            display.send("100");
            List<JsonObject> frames = display.frames(1);
            assertEquals(1, frames.size());
            JsonObject data = frames.get(0);
            assertEquals("[][]", items(data, "data_preparing") + items(data, "data_serving"));
            JsonObject config = data.getAsJsonObject("config_facing");
            // All seven config values are joined with | so one mismatch shows the whole set in the
            // failure message.
            assertEquals("Hello|en|15|#100001|#200002|#300003|#400004", config.get("title_config").getAsString()
                    + "|" + config.get("voice_reading").getAsString() + "|" + config.get("time_repeat").getAsInt()
                    + "|" + config.get("text_header_color_ser").getAsString() + "|" + config.get("text_header_color_per").getAsString()
                    + "|" + config.get("text_content_color_ser").getAsString() + "|" + config.get("text_content_color_per").getAsString());

            OrderDesk.Peer pos = desk.connect("POS");
            pos.send(OrderDesk.order(501, "R501", "GRAB", "STORE", "FB1001", "Latte:1"));
            // The POS waits for its reply before the display frame is read.
            pos.reply();
            data = display.frames(1).get(0);
            assertEquals("[{\"id\":\"FB1001\",\"type\":\"STORE\",\"sub_food\":\"\"}]", items(data, "data_preparing"));
            assertEquals("[]", items(data, "data_serving"));

            // The order card appears only after the order is taken in, so the test polls up to 5
            // seconds for it.
            assertTrue(desk.host.until(() -> desk.card("R501") != null, 5000));
            // Clicking the card's notification view moves the entry from data_preparing to
            // data_serving in the next frame.
            desk.card("R501").findViewById(R.id.notification).performClick();
            data = display.frames(1).get(0);
            assertEquals("[]", items(data, "data_preparing"));
            assertEquals("[{\"id\":\"FB1001\",\"type\":\"STORE\",\"sub_food\":\"\"}]", items(data, "data_serving"));

            desk.host.run(500);
            desk.card("R501").findViewById(R.id.btn_dismiss).performClick();
            // The dismiss can produce more than one frame, so only the most recent is checked, and
            // it must show both lists empty.
            List<JsonObject> last = display.frames(1);
            assertFalse(last.isEmpty());
            data = last.get(last.size() - 1);
            assertEquals("[][]", items(data, "data_preparing") + items(data, "data_serving"));

            // The display disconnects: the app drops its connection.
            display.socket.close();
            // The connection is removed asynchronously, so this polls up to 3 seconds until no
            // connection named CUSTOMER_CF is left.
            assertTrue(desk.host.until(() -> desk.app.getOrderDataControl().getConnections().stream()
                    .noneMatch(c -> "CUSTOMER_CF".equals(c.getName())), 3000));
        }
    }
}
