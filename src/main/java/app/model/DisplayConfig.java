/*
 * Gson-mapped display settings: text sizes, colour strings, title, repeat time, voice value and a
 * text size string. Because Gson builds the object through the no-argument constructor, the field
 * initializers act as defaults. The ten-argument constructor overrides most of them at once.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class DisplayConfig extends BaseConfig {
    @SerializedName("text_header_size")
    private int textHeaderSize = 50;
    @SerializedName("text_content_size")
    private int textContentSize = 35;
    @SerializedName("text_header_color_ser")
    private String textHeaderColorSer = "#AEED68";
    @SerializedName("text_header_color_per")
    private String textHeaderColorPer = "#cfcfcf";
    @SerializedName("text_content_color_per")
    private String textContentColorPer = "#cfcfcf";
    @SerializedName("text_content_color_ser")
    private String textContentColorSer = "#AEED68";
    @SerializedName("back_ground")
    private String backGround = "";
    @SerializedName("text_color_title")
    private String textColorTitle = "#cfcfcf";
    @SerializedName("title_config")
    private String titleConfig = "Welcome";
    @SerializedName("time_repeat")
    private int timeRepeat = 30;
    @SerializedName("voice_reading")
    private String voiceReading = "vi";
    /**
     * Unlike the other fields, textSize has no initializer, so it stays null unless the JSON or
     * the ten-argument constructor supplies it.
     */
    @SerializedName("text_size")
    private String textSize;

    /**
     * Gson calls this constructor, so any key missing from the JSON keeps its initializer value;
     * for example, an absent time_repeat stays 30.
     */
    public DisplayConfig() {
    }

    /**
     * Sets ten of the twelve own fields and leaves textHeaderSize at 50 and textContentSize at 35.
     * The arguments do not follow field order: the header colours come Ser then Per, but the
     * content colours come Per then Ser.
     */
    public DisplayConfig(int timeRepeat, String voiceReading, String titleConfig, String textColorTitle,
                         String textHeaderColorSer, String textHeaderColorPer,
                         String textContentColorPer, String textContentColorSer, String backGround, String textSize) {
        this.timeRepeat = timeRepeat;
        this.voiceReading = voiceReading;
        this.titleConfig = titleConfig;
        this.textColorTitle = textColorTitle;
        this.textHeaderColorSer = textHeaderColorSer;
        this.textHeaderColorPer = textHeaderColorPer;
        this.textContentColorPer = textContentColorPer;
        this.textContentColorSer = textContentColorSer;
        this.backGround = backGround;
        this.textSize = textSize;
    }
}
