/*
 * Announces order numbers by playing a queue of raw sound clips one after another: an intro clip,
 * one clip for each character of every FoodItem id, then an outro clip. speakItems builds the
 * queue and starts playback. continuePlayback plays the head clip through the app's SoundPlayer
 * and then posts a callback that waits for that clip's duration before moving to the next. The
 * playing flag keeps a second chain from starting while one is already waiting. Clip names get an
 * "en_" prefix when the voice reading setting is "en".
 */
package app.common;

import android.content.Context;
import android.os.Handler;

import com.norrevik.ipospackage.R;
import com.norrevik.ipospackage.app.App;

import app.config.DisplayConfig;
import app.model.FoodItem;
import app.model.MediaInfo;
import app.util.Logger;
import app.util.Utilities;

import java.util.ArrayList;

public class VoicePlayer
{
    private static final String TAG = VoicePlayer.class.getSimpleName();

    /**
     * Clips still to play; the head is removed as soon as it starts, so the clip now sounding is
     * not in here.
     */
    private ArrayList<MediaInfo> queue = new ArrayList<>();
    private String xinMoiDonKey;
    private String denNhanDoKey;

    /**
     * Created on the constructing thread's looper, so the delayed callbacks run on that thread.
     */
    protected Handler handler = new Handler();

    /**
     * True from the start of a clip until its delay has passed.
     */
    private boolean playing = false;

    public VoicePlayer() {
        denNhanDoKey = "dennhando";
        xinMoiDonKey = "xinmoidon";
    }

    /**
     * Resolves the raw resource id of the voice clip for the given name.
     *
     * @param name the clip name, a single digit is spelled out
     * @return the raw resource id, 0 if none exists
     */
    public int getVoiceResId(String name)
    {
        return resolveRawId(name);
    }

    private void continuePlayback() {
        // An empty queue ends the chain and clears the flag.
        if(queue.size() <= 0) {
            this.playing = false;
            return;
        }

        // While a delay is still pending, its callback will pick up whatever is queued, so a
        // second chain never starts.
        if(playing) {return;}

        playFirst();
    }

    private void playFirst()
    {
        MediaInfo item = queue.get(0);
        playing = true;

        SoundPlayer player = App.getInstance().getSoundPlayer();
        Logger.logError(TAG, "rawname: " + item.getRawName());
        player.play(item.getResId());

        // Removed right after it starts, so the next pass plays the following clip.
        queue.remove(0);
        // Play the next clip once this one's duration has passed
        handler.postDelayed(() -> {
            playing = false;
            continuePlayback();
        }, item.getDuration());

    }



    private int resolveRawId(String name)
    {
        String identifier = name;

        String code = DisplayConfig.load().getVoiceReading();
        // Example: with the code "en", the name "3" becomes "en_three"; with any other code it
        // stays "three".
        String prefix = "en".equals(code) ? "en_" : "";

        if("0".equals(identifier)) {identifier = "zero";}
        if("1".equals(identifier)) {identifier = "one";}
        if("2".equals(identifier)) {identifier = "two";}
        if("3".equals(identifier)) {identifier = "three";}
        if("4".equals(identifier)) {identifier = "four";}
        if("5".equals(identifier)) {identifier = "five";}
        if("6".equals(identifier)) {identifier = "six";}
        if("7".equals(identifier)) {identifier = "seven";}
        if("8".equals(identifier)) {identifier = "eight";}
        if("9".equals(identifier)) {identifier = "nine";}

        identifier = prefix + identifier;

        Context context = App.getInstance();
        int id = context.getResources()
            .getIdentifier(identifier, "raw", Utilities.getPackageName(context));

        Logger.logDebug(TAG, "Text " + identifier + "/ " + id);
        return id;
    }

    private int getEndDelay()
    {
        String code = DisplayConfig.load().getVoiceReading();

        // The outro gets a longer wait for English (2500 ms) than for any other setting (1200 ms).
        if("en".equals(code)) return 2500;
        return 1200;
    }

    public void speakItems(Context context, final ArrayList<FoodItem> orderNumber)
    {

        // Clearing drops the clips left from an earlier call; if a clip is still sounding, its
        // pending callback then continues with the new queue.
        queue.clear();
        if(orderNumber.size() <= 0) {return;}

        String currentDisplay = DisplayConfig.load().getVoiceReading();
        // Settings other than English use a shorter 900 ms gap per character instead of 1300 ms.
        boolean lowerVoice = !"en".equals(currentDisplay);

        queue.add(new MediaInfo(context.getString(R.string.voice_xin_moi_don), getVoiceResId(xinMoiDonKey), 1300));

        String currentChar = "";
        for(int i = 0; i < orderNumber.size(); i++)
        {
            int length = orderNumber.get(i).getId().length();

            for(int j = 0; j < length; j++)
            {
                if(j != length)
                {
                    currentChar = orderNumber.get(i).getId().substring(j, j +1);
                }


                int delay = lowerVoice ? 900 : 1300;
                // The last character of each id waits 1600 ms. For example, a non-English id "A12"
                // queues "a" at 900, "one" at 900 and "two" at 1600.
                if(j == length - 1) {
                    delay = 1600;
                }

                // The character is lowercased before lookup, so "A" resolves the same way as "a".
                queue.add(new MediaInfo(currentChar, getVoiceResId(currentChar.toLowerCase()), delay));
            }

        }

        queue.add(new MediaInfo(context.getString(R.string.voice_den_nhan_do), getVoiceResId(denNhanDoKey), getEndDelay()));
        Logger.logError(TAG, "datasize: " + queue.size());
        continuePlayback();
    }

    public boolean isPlaying() {
        return playing;
    }


}
