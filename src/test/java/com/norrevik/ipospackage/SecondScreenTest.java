/*
 * Checks the customer-facing presentation shown on an external display. It must list orders by
 * status, style itself from the stored display config, be replaced when launched again, and hide
 * and stop when the setting is unticked. Stored writes SharedPreferences before the app's own
 * onCreate runs, so the app starts with a registered device, a member, a store profile and two
 * orders; WithBackground only swaps in a local image URL. openWithSecondScreen adds a display
 * flagged as a presentation display and grants the overlay permission before opening the splash
 * screen, and shownScreen finds the presentation that is still showing.
 */
package com.norrevik.ipospackage;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.ipospackage.activities.SplashActivity;
import com.norrevik.ipospackage.activities.tablet.ManagementTabletActivity;
import com.norrevik.ipospackage.app.App;
import com.norrevik.ipospackage.dualscreen.DualScreenPresentation;
import com.norrevik.ipospackage.dualscreen.RemoteVideoService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowSettings;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Base64;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = SecondScreenTest.Stored.class)
public class SecondScreenTest {
    private final Host host = new Host();

    /** Stops what the app started (the TCP server among them). */
    @After
    public void stopServices() {
        host.services.values().forEach(ServiceController::destroy);
    }

    /**
     * The app as an earlier run left it: a registered device with its customer-display config, a
     * logged-in member, its store profile, one order being prepared (A12) and one served (B70);
     * the TCP server on a free port.
     */
    public static class Stored extends HostApp {
        /**
         * Subclasses override this hook and background() to vary the config; the value goes into
         * voice_reading.
         */
        protected String voice() {
            return "vi";
        }

        protected String background() {
            return "";
        }

        @Override
        public void onCreate() {
            // Several config values come back in the assertions: text_size "2" doubles the
            // font_size_35 dimension, and the three colours set the welcome, serving and preparing
            // titles.
            String config = "{\"title_config\":\"Welcome to Norrevik\",\"text_color_title\":\"#112233\","
                    + "\"text_header_color_ser\":\"#00AA00\",\"text_header_color_per\":\"#AA0000\",\"text_size\":\"2\","
                    + "\"voice_reading\":\"" + voice() + "\",\"back_ground\":\"" + background() + "\",\"enable_dual_screen\":true}";
            // commit() writes synchronously, and it runs before super.onCreate so the app reads
            // these values as it starts. Three entries are Base64-encoded JSON, while the order
            // list is stored as plain JSON.
            getSharedPreferences("SharePref", MODE_PRIVATE).edit()
                    .putString("DEVICE_CODE", "DEV42").putInt("KEYPORT", 0)
                    .putString("KEY_DEVICE_POS", b64("{\"device_code\":\"DEV42\",\"extra_data\":" + config + "}"))
                    .putString("KEY_MEMBER2", b64("{\"id\":\"u1\",\"token\":\"tk\"}"))
                    .putString("KEY_POS_DATA", b64("{\"store_name\":\"Harbour Tea\"}"))
                    .putString("KEYORDERDATA", "[" + order(1, "PENDING", "A12") + "," + order(2, "COMPLETE", "B70") + "]")
                    .commit();
            super.onCreate();
        }

        /**
         * The PENDING order (A12) is expected in the preparing list and the COMPLETE one (B70) in
         * the serving list.
         */
        private static String order(int id, String status, String receipt) {
            return "{\"status\":\"" + status + "\",\"sale_manager\":{\"IdValue\":" + id + ",\"Sale\":{\"Tran_No\":\"" + receipt + "\"},"
                    + "\"Sale_Detail\":[{\"Pr_Key\":" + id + ",\"Item_Id\":\"ITEM01\",\"Description\":\"Tea\",\"Quantity\":1}]}}";
        }

        private static String b64(String s) {
            // getBytes uses the platform charset; every string passed here is ASCII.
            return Base64.getEncoder().encodeToString(s.getBytes());
        }
    }

    /** Attaches a presentation display, grants the overlay permission and opens the app. */
    static int openWithSecondScreen(Host host) {
        ShadowSettings.setCanDrawOverlays(true);
        // The qualifier string gives the new display a 960x540 dp size; the returned id is used to
        // match the presentation to this display.
        int id = ShadowDisplayManager.addDisplay("w960dp-h540dp", Display.TYPE_EXTERNAL);
        DisplayManager displays = RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class);
        shadowOf(displays.getDisplay(id)).setFlags(Display.FLAG_PRESENTATION);
        host.open(SplashActivity.class);
        return id;
    }

    static DualScreenPresentation shownScreen() {
        // Returns the first presentation that is still showing and null if there is none, so a
        // replaced dialog that has been dismissed is skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof DualScreenPresentation && dialog.isShowing()) {
                return (DualScreenPresentation) dialog;
            }
        }
        return null;
    }

    private static String row(Dialog screen, int list, int position) {
        RecyclerView recycler = screen.findViewById(list);
        // A row that has not been laid out fails here with a clear assertion instead of a
        // NullPointerException.
        assertNotNull(recycler.getChildAt(position));
        return ((TextView) recycler.getChildAt(position).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void showsOrdersInTheDisplayConfigLookAndStopsWithTheSetting() {
        int display = openWithSecondScreen(host);
        // Advances 2 s of app time so start-up can finish and the presentation can appear.
        host.run(2000);
        DualScreenPresentation screen = shownScreen();
        assertEquals(display, screen.getDisplay().getDisplayId());
        RecyclerView preparing = screen.findViewById(R.id.recyclePerparing);
        RecyclerView serving = screen.findViewById(R.id.recycleServing);
        // Each seeded order lands in exactly one list: one row for preparing and one for serving.
        assertEquals(1, preparing.getAdapter().getItemCount());
        assertEquals(1, serving.getAdapter().getItemCount());
        assertEquals("A12", row(screen, R.id.recyclePerparing, 0));
        assertEquals("B70", row(screen, R.id.recycleServing, 0));

        TextView welcome = screen.findViewById(R.id.welcome);
        TextView servingTitle = screen.findViewById(R.id.title_ser);
        TextView preparingTitle = screen.findViewById(R.id.title_per);
        assertEquals("Welcome to Norrevik", welcome.getText().toString());
        assertEquals(Color.parseColor("#112233"), welcome.getCurrentTextColor());
        assertEquals(Color.parseColor("#00AA00"), servingTitle.getCurrentTextColor());
        assertEquals(Color.parseColor("#AA0000"), preparingTitle.getCurrentTextColor());
        // text_size "2" in the config scales the title to twice the font_size_35 dimension.
        assertEquals(screen.getResources().getDimension(R.dimen.font_size_35) * 2, servingTitle.getTextSize(), 0.01);
        // assertSame requires the very Typeface instance held by the data store, not just an equal
        // one.
        assertSame(App.getInstance().getDataStore().getTypeface(), servingTitle.getTypeface());

        // Launched again (the splash opens again): the new presentation replaces the shown one.
        RemoteVideoService.launch(App.getInstance());
        host.run(300);
        // The first presentation must be dismissed before the relaunched one is fetched with
        // shownScreen.
        assertFalse(screen.isShowing());
        screen = shownScreen();
        assertEquals(display, screen.getDisplay().getDisplayId());

        // The dual-screen box of the settings' config tab, unticked.
        host.open(ManagementTabletActivity.class, new Intent(App.getInstance(), ManagementTabletActivity.class).putExtra("TYPE", 1));
        host.run(300);
        host.current().findViewById(R.id.check_dual_screen).performClick();
        host.run(200);
        // Unticking the box hides the presentation's root view at once and stops
        // RemoteVideoService.
        assertEquals(View.GONE, screen.findViewById(R.id.root_screen).getVisibility());
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(RemoteVideoService.class.getName(), stopped.getComponent().getClassName());
        // The presentation keeps showing until the stopped service is actually destroyed.
        host.services.remove(RemoteVideoService.class).destroy();
        assertFalse(screen.isShowing());
    }

    /** The config's background image, loaded through Glide from its URL. */
    public static class WithBackground extends Stored {
        /**
         * A PNG in the system temp directory; its file URI becomes the config's back_ground value.
         */
        static final File IMAGE = new File(System.getProperty("java.io.tmpdir"), "second-screen-bg.png");

        @Override
        protected String background() {
            return IMAGE.toURI().toString();
        }
    }

    @Test
    @Config(application = WithBackground.class)
    public void backgroundImageFromTheConfigUrl() throws Exception {
        // Written before the app opens, so the URL resolves once the presentation loads it; the
        // width of 6 identifies this exact bitmap at the end.
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", WithBackground.IMAGE);
        openWithSecondScreen(host);
        host.run(1600);
        View root = shownScreen().findViewById(R.id.root_screen);
        // Glide loads asynchronously, so the test polls for up to 4 s for a BitmapDrawable
        // background.
        assertTrue(host.until(() -> root.getBackground() instanceof BitmapDrawable, 4000));
        assertEquals(6, ((BitmapDrawable) root.getBackground()).getBitmap().getWidth());
    }
}
