/*
 * Describes a media entry, either parsed by Gson or built in code through the three-argument
 * constructor, which sets name, resource id and duration. The empty constructor leaves both
 * numbers at zero and the name null.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class MediaInfo {

    @SerializedName("duaration") private int duration;

    @SerializedName("filename") private int resId;

    @SerializedName("rawname") private String rawName;

    public MediaInfo() {

    }

    public MediaInfo(String rawName, int resId, int duration) {
        this.rawName = rawName;
        this.resId = resId;
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public int getResId() {
        return resId;
    }

    public String getRawName() {
        return rawName;
    }
}
