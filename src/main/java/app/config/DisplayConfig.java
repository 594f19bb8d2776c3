/*
 * Holds the display and server-address settings nested in DeviceInfo as its extra_data object,
 * with defaults from field initializers that Gson keeps for any key absent from the stored JSON.
 * load parses the stored device record on each call and returns its nested config, so every call
 * yields a new object. getActiveIp chooses between a manually entered address and the one
 * DeviceInfo.save copies from the registration record.
 */
package app.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DisplayConfig implements Serializable {

    @SerializedName("device_type_local")
    private int deviceTypeLocal = 2;

    @SerializedName("ip_server")
    private String ipServer = "";

    /**
     * Switch for getActiveIp: exactly 1 selects ipServer, while 0 or any other value selects
     * ipFromServerRegister.
     */
    @SerializedName("use_ip_server_manual")
    private int useIpServerManual = 0;

    /**
     * Filled by Gson from stored JSON or through setIpFromServer, which DeviceInfo.save calls with
     * the first entry of its local server list.
     */
    @SerializedName("ip_from_server_register")
    private String ipFromServerRegister = "";

    @SerializedName("return_item_config")
    private String returnItemConfig = "NOTIFI";

    @SerializedName("text_header_size")
    private int textHeaderSize = 50;

    @SerializedName("text_content_size")
    private int textContentSize = 35;

    /**
     * Colours are kept as text in the same form as these defaults, and the getters return them
     * without parsing.
     */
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
    private String textColorTitle="#cfcfcf";

    @SerializedName("title_config")
    private String titleConfig="Welcome to Example Store";

    @SerializedName("time_repeat")
    private int timeRepeat=30;

    @SerializedName("voice_reading")
    private String voiceReading="vi";

    @SerializedName("text_size")
    private String textSize="1";

    @SerializedName("enable_item_eat_with")
    private boolean enableItemEatWith=false;

    @SerializedName("enable_tag")
    private boolean enableTag=false;

    @SerializedName("enable_item_type")
    private boolean enableItemType=false;

    @SerializedName("enable_always_display")
    private  boolean enableAlwaysDisplay=false;

    @SerializedName("enable_dual_screen")
    private boolean enableDualScreen=false;


    /**
     * Goes through DeviceInfo.loadFromPrefs, which also refreshes that record's IP, version and
     * push token, and relies on getExtraData to supply a default when the stored value is null.
     */
    public static DisplayConfig load() {
        DeviceInfo deviceInfo = DeviceInfo.loadFromPrefs();
        return deviceInfo.getExtraData();
    }

    public String getBackGround() {
        return backGround;
    }

    /**
     * Writes the field behind the JSON key ip_from_server_register, the second source getActiveIp
     * can return.
     */
    public void setIpFromServer(String ipFromServerRegister) {
        this.ipFromServerRegister = ipFromServerRegister;
    }

    public String getActiveIp() {
        if (useIpServerManual == 1) {
            return this.ipServer;
        } else
            return this.ipFromServerRegister;
    }

    public int getTimeRepeat() {
        return timeRepeat;
    }

    public String getTextColorTitle() {
        return textColorTitle;
    }

    public String getTextContentColorPer() {
        return textContentColorPer;
    }

    public String getTextContentColorSer() {
        return textContentColorSer;
    }

    public String getTextHeaderColorPer() {
        return textHeaderColorPer;
    }

    public String getTextHeaderColorSer() {
        return textHeaderColorSer;
    }

    public String getTextSize() {
        return textSize;
    }

    public String getTitleConfig() {
        return titleConfig;
    }

    public String getVoiceReading() {
        return voiceReading;
    }

    public boolean isEnableAlwaysDisplay() {
        return enableAlwaysDisplay;
    }

    public boolean isEnableDualScreen() {
        return enableDualScreen;
    }

    public boolean isEnableItemEatWith() {
        return enableItemEatWith;
    }

    public boolean isEnableItemType() {
        return enableItemType;
    }

    public boolean isEnableTag() {
        return enableTag;
    }

    /**
     * Apart from setIpFromServer, only the enable flags have setters; every other display value
     * arrives through Gson.
     */
    public void setEnableAlwaysDisplay(boolean enableAlwaysDisplay) {
        this.enableAlwaysDisplay = enableAlwaysDisplay;
    }

    public void setEnableDualScreen(boolean enableDualScreen) {
        this.enableDualScreen = enableDualScreen;
    }

    public void setEnableItemEatWith(boolean enableItemEatWith) {
        this.enableItemEatWith = enableItemEatWith;
    }

    public void setEnableItemType(boolean enableItemType) {
        this.enableItemType = enableItemType;
    }

    public void setEnableTag(boolean enableTag) {
        this.enableTag = enableTag;
    }
}
