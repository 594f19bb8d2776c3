/*
 * Keeps one shared player that loads a fixed list of raw sound resources into an Android
 * SoundPool, tracks which samples have finished loading, and plays them by raw resource id.
 * Callers get the instance, call load with a context and a callback, and then use play and stop,
 * which depend on the pool and the states map that load creates. The load-complete listener
 * updates the states map, and play reads it. Only the latest stream id is kept, so play stops that
 * stream before starting a new one.
 */
package app.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.norrevik.ipospackage.R;

import app.listener.SuccessCallback;
import app.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * Singleton that loads the app's raw sounds into a SoundPool and plays or stops them.
 */
public class SoundPlayer {
    private static final String TAG = "SoundPlayer";
    /**
     * Created lazily by createInstance, which is reached only through the synchronized
     * getInstance.
     */
    private static SoundPlayer instance;
    private boolean enabled = true;
    private SoundPool soundPool;

    //region Private Members
    private int streamId = 0;
    /**
     * Maps each raw resource id to its pool sample id and loaded flag. It is rebuilt on each load
     * call and is null until load runs.
     */
    private HashMap<Integer, SoundState> states;
    /**
     * Raw resource ids in the order they are added. A resource added twice would collapse into a
     * single entry in states.
     */
    private List<Integer> soundIds = new ArrayList<>();
    //endregion

    //region Constructor

    /**
     * Constructor
     */
    public SoundPlayer() {
        // The trailing numbers are list positions. play looks sounds up by the resource id itself,
        // not by these positions.
        soundIds.add(R.raw.sound_03_cuckooc_clock); // 0
        soundIds.add(R.raw.flutterby); // 1
        soundIds.add(R.raw.hotline); //2
        soundIds.add(R.raw.order_success);//3
        soundIds.add(R.raw.a);//4
        soundIds.add(R.raw.b);
        soundIds.add(R.raw.c);
        soundIds.add(R.raw.d);
        soundIds.add(R.raw.e);
        soundIds.add(R.raw.f); //9
        soundIds.add(R.raw.g);
        soundIds.add(R.raw.h);
        soundIds.add(R.raw.i);
        soundIds.add(R.raw.j);
        soundIds.add(R.raw.k); //14
        soundIds.add(R.raw.l);
        soundIds.add(R.raw.m);
        soundIds.add(R.raw.n);
        soundIds.add(R.raw.o);
        soundIds.add(R.raw.p); //19
        soundIds.add(R.raw.q);
        soundIds.add(R.raw.r);
        soundIds.add(R.raw.s);
        soundIds.add(R.raw.t);
        soundIds.add(R.raw.u); //24
        soundIds.add(R.raw.v);
        soundIds.add(R.raw.w);
        soundIds.add(R.raw.x);
        soundIds.add(R.raw.y);
        soundIds.add(R.raw.z); //29
        soundIds.add(R.raw.xinmoidon);
        soundIds.add(R.raw.zero);
        soundIds.add(R.raw.one);
        soundIds.add(R.raw.two);
        soundIds.add(R.raw.three); //34
        soundIds.add(R.raw.four);
        soundIds.add(R.raw.five);
        soundIds.add(R.raw.six);
        soundIds.add(R.raw.seven);
        soundIds.add(R.raw.eight); //39
        soundIds.add(R.raw.nine);
        soundIds.add(R.raw.dennhando);
        soundIds.add(R.raw.en_a);
        soundIds.add(R.raw.en_b);
        soundIds.add(R.raw.en_c); //44
        soundIds.add(R.raw.en_d);
        soundIds.add(R.raw.en_e);
        soundIds.add(R.raw.en_f);
        soundIds.add(R.raw.en_g);
        soundIds.add(R.raw.en_h); //49
        soundIds.add(R.raw.en_i);
        soundIds.add(R.raw.en_j);
        soundIds.add(R.raw.en_k);
        soundIds.add(R.raw.en_l);
        soundIds.add(R.raw.en_m); //54
        soundIds.add(R.raw.en_n);
        soundIds.add(R.raw.en_o);
        soundIds.add(R.raw.en_p);
        soundIds.add(R.raw.en_q);
        soundIds.add(R.raw.en_r); //59
        soundIds.add(R.raw.en_s);
        soundIds.add(R.raw.en_t);
        soundIds.add(R.raw.en_u);
        soundIds.add(R.raw.en_v);
        soundIds.add(R.raw.en_w); //64
        soundIds.add(R.raw.en_x);
        soundIds.add(R.raw.en_y);
        soundIds.add(R.raw.en_z);
        soundIds.add(R.raw.en_xinmoidon);
        soundIds.add(R.raw.en_zero); //69
        soundIds.add(R.raw.en_one);
        soundIds.add(R.raw.en_two);
        soundIds.add(R.raw.en_three);
        soundIds.add(R.raw.en_four);
        soundIds.add(R.raw.en_five); //74
        soundIds.add(R.raw.en_six);
        soundIds.add(R.raw.en_seven);
        soundIds.add(R.raw.en_eight);
        soundIds.add(R.raw.en_nine);
        soundIds.add(R.raw.en_dennhando); //79
}
    //endregion

    //region Private Methods
    private static void createInstance() {
        // Has no lock of its own; getInstance holds the class lock while calling it, so only one
        // instance is created.
        if (instance == null) {
            instance = new SoundPlayer();
        }
    }

    /**
     * Linear scan that matches a pool sample id against the states, used by the load listener.
     * Returns null when no state holds that sample id.
     */
    private SoundState findStateById(int soundId) {
        for (Map.Entry<Integer, SoundState> entry : states.entrySet()) {
            SoundState sound = entry.getValue();
            if (sound.getSoundId() == soundId) {
                return sound;
            }
        }

        return null;
    }

    //endregion

    //region Publics Methods
    public static synchronized SoundPlayer getInstance() {
        createInstance();
        return instance;
    }

    /**
     * Highest pool sample id in states, or 0 when states is empty. For example, sample ids 1, 2
     * and 3 give 3, which load treats as the last sample.
     */
    private int maxSoundId() {
        int result = 0;
        for (Map.Entry<Integer, SoundState> entry : states.entrySet()) {
            SoundState sound = entry.getValue();
            if (sound.getSoundId() > result) {
                result = sound.getSoundId();
            }
        }
        return result;
    }

    @SneakyThrows
    public void load(final Context context, final SuccessCallback callback) {
        // @SneakyThrows lets this checked Exception escape without a throws clause.
        if (soundIds == null || soundIds.size() == 0) {
            throw new Exception("Sounds not set");
        }
        // Allows at most 2 simultaneous streams on the music stream.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);

        // A status of 0 marks the sample as loaded. The callback fires only when the sample with
        // the highest sample id completes, whether or not that load succeeded.
        soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
            SoundState sound = this.findStateById(sampleId);
            if (sound != null) {
                sound.setLoaded(status == 0);
            }

            if (sampleId == this.maxSoundId()) {
                callback.onSuccess();
            }
        });
        int index = 0;
        int length = soundIds.size();
        // Every state starts with sample id 0 and not loaded, so play skips it until the listener
        // marks it loaded.
        states = new HashMap<>();
        for (index = 0; index < length; index++) {
            states.put(soundIds.get(index), new SoundState(0, false));
        }

        // The priority passed to load runs from 1 to n in the HashMap's iteration order, not in
        // list order.
        index = 0;
        for (Map.Entry<Integer, SoundState> entry : states.entrySet()) {
            index++;
            final SoundState sound = entry.getValue();
            // The returned sample id is stored so that findStateById can match listener events to
            // this state.
            sound.setSoundId(soundPool.load(context, entry.getKey(), index));
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Stops the current stream and plays the loaded sound of the given raw resource.
     *
     * @param resId raw resource id of the sound
     */
    public void play(int resId) {
        if (!isEnabled()) {
            return;
        }
        // resId is a raw resource id. The previous stream is stopped first because streamId tracks
        // only the latest one.
        SoundState sound = states.get(resId);
        /* Call Stop method */
        this.stop();
        /* Play the sound if it is loaded */
        try {
            // A resId that is absent from states yields null here. The resulting exception is
            // caught below, so nothing plays.
            if (sound.getSoundId() > 0 && sound.isLoaded()) {
                // Plays at full volume on both channels, priority 1, with no loop and normal rate.
                // SoundPool returns 0 when play fails.
                this.streamId = soundPool.play(sound.getSoundId(), 1f, 1f, 1, 0, 1f);
                Logger.logDebug(TAG, "Stream id " + streamId);
            }
        } catch (Exception ex) {
        }
    }

    public void stop() {
        if (soundPool == null) {
            return;
        }
        Logger.logDebug(TAG, "STOP");
        // Stops only the stream recorded by the last play. Before any play, streamId is 0.
        this.soundPool.stop(streamId);
    }
    //endregion

    private class SoundState {
        /**
         * Set by the load listener; true only when the load status was 0.
         */
        private boolean loaded;
        /**
         * Pool sample id returned by SoundPool.load, or 0 until load assigns it.
         */
        private int soundId;

        public SoundState(int soundId, boolean loaded) {
            this.loaded = loaded;
            this.soundId = soundId;
        }

        public int getSoundId() {
            return soundId;
        }

        public boolean isLoaded() {
            return loaded;
        }

        public void setLoaded(boolean loaded) {
            this.loaded = loaded;
        }

        public void setSoundId(int soundId) {
            this.soundId = soundId;
        }

    }
}
