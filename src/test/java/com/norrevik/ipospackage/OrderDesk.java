/*
 * Builds the environment the order tests run in and plays the outside parties. The constructor
 * starts the HTTP server, picks a free port for KEYPORT and saves a logged-in member. open must
 * follow: it starts SocketService, opens MainActivity and waits until partner GRAB is in
 * SourceDao. connect opens a Peer socket to the app's order server and sends its hello frame.
 * card, cardCount and text read the home grid, order builds an order's JSON, and close shuts the
 * peers, the services the host started and the server.
 */
package com.norrevik.ipospackage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevik.ipospackage.activities.MainActivity;
import com.norrevik.ipospackage.app.App;
import com.norrevik.ipospackage.service.SocketService;
import com.norrevik.ipospackage.service.SynService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.db.SourceDao;
import app.user.Member;
import standin.ApiServer;

import static org.junit.Assert.assertTrue;

/**
 * The order tests' bench: the HTTP stand-in, a logged-in member, a free KEYPORT, SocketService
 * started as the splash starts it and MainActivity (HomeFragment); POS terminals and customer
 * displays are played on loopback (frames "[start]...[end]").
 */
final class OrderDesk implements AutoCloseable {
    /**
     * The Host is created with the desk, so every screen and service of one bench runs through it.
     */
    final Host host = new Host();
    final App app = App.getInstance();
    final ApiServer server;
    final int port;
    private final List<Peer> peers = new ArrayList<>();
    MainActivity home;

    OrderDesk() throws IOException {
        server = ApiServer.start(0);
        ApiServer.pointApp(server.getPort());
        // A ServerSocket on port 0 holds a free port just long enough to read its number; closing
        // it lets the app's order server bind the same port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        app.getPrefs().putInt("KEYPORT", port);
        // A member with a token is saved before any screen opens, and onAuthUpdated is called
        // after the save so the app works as logged in.
        Member member = app.getGson().fromJson("{\"id\":\"U1\",\"token\":\"tok-1\"}", Member.class);
        member.save(app);
        app.onAuthUpdated();
    }

    /** Starts SocketService as the splash does, opens the home and waits for the partners. */
    OrderDesk open() {
        SocketService.start();
        host.pump();
        home = host.open(MainActivity.class);
        // Waits up to 8000 for partner GRAB to appear in SourceDao; if it never does, the assert
        // fails the bench.
        assertTrue(host.until(() -> sources().getById("GRAB") != null, 8000));
        return this;
    }

    SourceDao sources() {
        return SourceDao.getInstance(app);
    }

    Peer connect(String hello) throws IOException {
        Peer peer = new Peer();
        peers.add(peer);
        // The first frame a peer sends is its hello, such as "POS" in the tests.
        peer.send(hello);
        return peer;
    }

    /** The card whose header starts with "#receipt ", or null. */
    View card(String receipt) {
        RecyclerView grid = home.findViewById(R.id.listRecyle);
        // Only the RecyclerView's laid-out children are searched, so a card out of view gives
        // null. The trailing space keeps "#R50 " from matching a "#R501 ..." header.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (((TextView) child.findViewById(R.id.id_order)).getText().toString().startsWith("#" + receipt + " ")) {
                return child;
            }
        }
        return null;
    }

    int cardCount() {
        // Counts the adapter's items, which unlike card includes cards that are not laid out.
        return ((RecyclerView) home.findViewById(R.id.listRecyle)).getAdapter().getItemCount();
    }

    /** Header, type, source and lines of a card, joined with " | ". */
    static String text(View card) {
        StringBuilder sb = new StringBuilder();
        // Gives text such as "#R501 ... | type | source | (2/2) Latte | (1/1) Bagel", with no
        // separator after the last line.
        for (int id : new int[]{R.id.id_order, R.id.oder_type, R.id.source}) {
            sb.append(((TextView) card.findViewById(id)).getText()).append(" | ");
        }
        ViewGroup lines = card.findViewById(R.id.list_item);
        for (int i = 0; i < lines.getChildCount(); i++) {
            sb.append(((TextView) lines.getChildAt(i).findViewById(R.id.item)).getText()).append(i + 1 < lines.getChildCount() ? " | " : "");
        }
        return sb.toString();
    }

    /**
     * An OrderItem as a POS sends it. orderType null makes a dine-in order (no Foodbook order data);
     * lines are "description:quantity".
     */
    static String order(int id, String receipt, String source, String orderType, String code, String... lines) {
        JsonObject sale = new JsonObject();
        sale.addProperty("Tran_No", receipt);
        // Only partner orders carry the nested order data, stored as a JSON string inside Sale
        // rather than as an object.
        if (orderType != null) {
            JsonObject pos = new JsonObject();
            pos.addProperty("OrderCode", code);
            pos.addProperty("Order_Type", orderType);
            sale.addProperty("Foodbook_Order_Data", pos.toString());
        }
        JsonArray details = new JsonArray();
        // key starts at 1 and is incremented before Item_Id is built, so for id 501 the lines get
        // Pr_Key 5011 and 5012 and item ids ITEM02 and ITEM03.
        int key = 1;
        int quantity = 0;
        for (String line : lines) {
            String[] parts = line.split(":");
            JsonObject d = new JsonObject();
            d.addProperty("Pr_Key", id * 10 + key++);
            d.addProperty("Fr_Key", id);
            d.addProperty("Item_Id", "ITEM0" + key);
            d.addProperty("Description", parts[0]);
            d.addProperty("Quantity", Integer.parseInt(parts[1]));
            // quantity is the sum of all line quantities: Latte:2 and Bagel:1 give 3.
            quantity += Integer.parseInt(parts[1]);
            details.add(d);
        }
        JsonObject receiptJson = new JsonObject();
        receiptJson.addProperty("IdValue", id);
        receiptJson.addProperty("Source_Fb_Id", source);
        receiptJson.add("Sale", sale);
        receiptJson.add("Sale_Detail", details);
        JsonObject o = new JsonObject();
        o.add("sale_manager", receiptJson);
        o.addProperty("quantity", quantity);
        return o.toString();
    }

    /** Stops the app's servers (the service's own stop path) and the stand-in. */
    @Override
    public void close() {
        // Peer sockets close first, which ends each reader thread's blocked read with an exception
        // it ignores.
        for (Peer peer : peers) {
            try {
                peer.socket.close();
            } catch (IOException ignored) {
            }
        }
        // Only services the host actually started are destroyed, and destroy runs each service's
        // own stop path.
        for (Class<?> service : new Class<?>[]{SocketService.class, SynService.class}) {
            if (host.services.containsKey(service)) {
                host.services.get(service).destroy();
            }
        }
        server.stop();
    }

    /** A TCP peer of the app's order server: what it receives is kept in order. */
    final class Peer {
        final Socket socket;
        /**
         * A StringBuffer, because the reader thread appends while the test thread reads and clears
         * it.
         */
        private final StringBuffer received = new StringBuffer();

        Peer() throws IOException {
            socket = new Socket("127.0.0.1", port);
            Thread reader = new Thread(() -> {
                byte[] buf = new byte[8192];
                try (InputStream in = socket.getInputStream()) {
                    int n;
                    // read returns -1 at end of stream, which ends the loop; each chunk is
                    // appended as soon as it arrives.
                    while ((n = in.read(buf)) > 0) {
                        received.append(new String(buf, 0, n, StandardCharsets.UTF_8));
                    }
                } catch (IOException ignored) {
                }
            });
            // A daemon thread, so a peer left open does not keep the JVM alive.
            reader.setDaemon(true);
            reader.start();
        }

        void send(String payload) throws IOException {
            OutputStream out = socket.getOutputStream();
            // Each payload is wrapped in [start] and [end], and host.run(300) afterwards lets the
            // app handle it.
            out.write(("[start]" + payload + "[end]").getBytes(StandardCharsets.UTF_8));
            out.flush();
            host.run(300);
        }

        /** The next reply (a TransactionResult, sent unframed), waiting while the app runs. */
        JsonObject reply() {
            // A reply counts as arrived once any "}" is received; host.run(100) then gives the
            // rest of it time to arrive before the buffer is parsed and cleared.
            assertTrue("no reply", host.until(() -> received.indexOf("}") >= 0, 8000));
            host.run(100);
            String text = received.toString();
            received.setLength(0);
            return JsonParser.parseString(text).getAsJsonObject();
        }

        /** The frames "[start]json[end]" received since the last call, parsed. */
        List<JsonObject> frames(int atLeast) {
            // The result of until is ignored: after 8000, whatever frames have arrived are
            // returned.
            host.until(() -> count(received.toString()) >= atLeast, 8000);
            List<JsonObject> list = new ArrayList<>();
            String text = received.toString();
            received.setLength(0);
            // Splitting on [end] gives one part per frame; text before [start] is skipped, and 7
            // is the length of "[start]".
            for (String part : text.split("\\[end]")) {
                int start = part.indexOf("[start]");
                if (start >= 0) {
                    list.add(JsonParser.parseString(part.substring(start + 7)).getAsJsonObject());
                }
            }
            return list;
        }

        private int count(String text) {
            // Limit -1 keeps a trailing empty part, so the count of [end] markers is the number of
            // parts minus 1: "a[end]b[end]" splits into three parts and counts 2.
            return text.split("\\[end]", -1).length - 1;
        }
    }
}
