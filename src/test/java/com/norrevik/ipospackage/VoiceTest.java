/*
 * Checks the clips played when the second screen shows a served order, for the default voice and
 * for an English voice chosen through the English application class. loadedPool reaches
 * SoundPlayer's private soundPool by reflection and marks every R.raw clip as loaded.
 * announcement() then opens the second screen and advances time in 100 ms steps, collecting the
 * clips played in each step until the closing clip appears or 15 seconds pass.
 */
package com.norrevik.ipospackage;

import android.media.SoundPool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.SoundPlayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The served orders announced on the second screen, through SoundPlayer's pool of raw clips. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondScreenTest.Stored.class)
public class VoiceTest {
    private final Host host = new Host();

    public static class English extends SecondScreenTest.Stored {
        @Override
        protected String voice() {
            return "en";
        }
    }

    @After
    public void stopServices() {
        host.services.values().forEach(ServiceController::destroy);
    }

    /** The pool SoundPlayer filled at start; each of the 80 raw clips finishes loading (Android's part). */
    static ShadowSoundPool loadedPool() throws Exception {
        // soundPool is private, so it is read from the SoundPlayer singleton by reflection.
        Field field = SoundPlayer.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        ShadowSoundPool pool = shadowOf((SoundPool) field.get(SoundPlayer.getInstance()));
        Field[] clips = R.raw.class.getFields();
        // R.raw must hold exactly 80 clips. Adding or removing one breaks this count.
        assertEquals(80, clips.length);
        for (Field clip : clips) {
            pool.notifyResourceLoaded(clip.getInt(null), true); // throws for a clip never loaded
        }
        return pool;
    }

    /** The clips played, in order, until the closing one. */
    private List<String> announcement() throws Exception {
        ShadowSoundPool pool = loadedPool();
        SecondScreenTest.openWithSecondScreen(host);
        List<String> played = new ArrayList<>();
        // Steps 100 ms at a time, at most 150 steps, and stops as soon as the last clip recorded
        // ends with "dennhando".
        for (int t = 0; t < 15000 && !(played.size() > 0 && played.get(played.size() - 1).endsWith("dennhando")); t += 100) {
            host.run(100);
            // Within one step, clips are listed in getFields order rather than play order, and a
            // clip played twice in the same step is recorded once.
            for (Field clip : R.raw.class.getFields()) {
                if (pool.wasResourcePlayed(clip.getInt(null))) {
                    played.add(clip.getName());
                }
            }
            // Clearing after each step means the next step sees only new plays.
            pool.clearPlayed();
        }
        return played;
    }

    @Test
    public void servedOrderIsAnnouncedCharacterByCharacter() throws Exception {
        // The expected sequence is the opening clip, one clip per character of the order, then the
        // closing clip.
        assertEquals(Arrays.asList("xinmoidon", "b", "seven", "zero", "dennhando"), announcement());
    }

    @Test
    @Config(application = English.class)
    public void englishVoiceReadingUsesTheEnglishClips() throws Exception {
        assertEquals(Arrays.asList("en_xinmoidon", "en_b", "en_seven", "en_zero", "en_dennhando"), announcement());
    }
}
