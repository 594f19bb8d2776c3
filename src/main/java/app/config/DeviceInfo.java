/*
 * Holds this device's registration record, kept in shared preferences as Base64 of its Gson JSON
 * under IntentActions.keyDevicePos. save writes that string after copying the first address of
 * localServerIp into the nested DisplayConfig. loadFromPrefs reads it back through parseJson,
 * which then overwrites the local IP, app version name and push token with live values. Field
 * initializers run on every construction, including the one Gson makes while parsing, so keys
 * missing from stored JSON keep those live defaults and keys present replace them.
 */
package app.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.norrevik.ipospackage.app.App;
import com.norrevik.ipospackage.app.IntentActions;

import app.util.Logger;
import app.util.NetworkAddresses;
import app.util.PrefsHelper;
import app.util.Utilities;

import java.io.Serializable;

public class DeviceInfo implements Serializable {

    /**
     * Read only when an instance is constructed, so changing it affects later instances only, and
     * a stored "type" key still replaces it when parsing.
     */
    public static String defaultType = "CTR";
    private static final String TAG = DeviceInfo.class.getCanonicalName();

    @SerializedName("id")
    private String recordId;

    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("device_code")
    private String deviceCode;

    @SerializedName("device_name")
    private String deviceName;

    @SerializedName("address")
    private String address;

    @SerializedName("description")
    private String description;

    @SerializedName("store_id")
    private String storeId;

    @SerializedName("brand_id")
    private String brandId;

    @SerializedName("city_uid")
    private String cityUid;

    @SerializedName("store_uid")
    private String storeUid;

    @SerializedName("brand_uid")
    private String brandUid;

    @SerializedName("company_uid")
    private String companyUid;

    @SerializedName("ip_local_server")
    private String localServerIp;


    @SerializedName("active")
    private int active = 1;

    @SerializedName("hardware_info")
    private String hardwareInfo = Utilities.getDeviceModel()+" Android version : "+ Build.VERSION.SDK_INT;

    @SerializedName("software_info")
    private String softwareInfo = "" + Utilities.getVersionCode(App.getInstance());

    @SerializedName("type")
    private String type = defaultType;

    @SerializedName("my_ip_local")
    private String myIpLocal = NetworkAddresses.getAddresses(true);

    @SerializedName("version_app")
    private String versionApp = Utilities.getVersionName(App.getInstance());

    /**
     * Serialized as extra_change; setExtraData moves it from 0 to 1, and nothing here sets it
     * back.
     */
    @SerializedName("extra_change")
    private int extraChange = 0;

    @SerializedName("extra_data")
    private DisplayConfig extraData = new DisplayConfig();

    @SerializedName("push_id")
    private String pushId = App.getInstance().getPrefs().getString("KEY_PUSH_TOKEN", "");

    /**
     * Reverses save: Base64-decodes first, then maps the JSON with Gson. An empty string skips
     * both steps and keeps the freshly built instance, and any exception during decoding or
     * mapping is caught and leaves that same fresh instance.
     */
    private static DeviceInfo parseJson(String jsonConfig) {
        DeviceInfo tmp = new DeviceInfo();
        try {
            if (!"".equals(jsonConfig)) {
                String json = Utilities.base64Decode(jsonConfig);
                Gson gson = new Gson();
                tmp = gson.fromJson(json, DeviceInfo.class);
            }
        } catch (Exception e) {

        }
        // Runs after the try, so both parsed and fresh records carry the current IP, version name
        // and push token rather than the stored ones.
        tmp.refreshMyIp();
        tmp.refreshVersion();
        tmp.setPushId(App.getInstance().getPrefs().getString("KEY_PUSH_TOKEN", ""));

        return tmp;
    }

    public static DeviceInfo loadFromPrefs() {
        return parseJson(App.getInstance().getPrefs().getString(IntentActions.keyDevicePos, ""));
    }

    private void refreshMyIp() {
        myIpLocal = NetworkAddresses.getAddresses(true);
    }

    private void refreshVersion() {
        versionApp = Utilities.getVersionName(App.getInstance());
    }

    public String getBrandId() {
        return brandId;
    }

    public String getBrandUid() {
        return brandUid;
    }

    public String getCompanyUid() {
        return companyUid;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public DisplayConfig getExtraData() {
        // Stored JSON with an explicit null extra_data makes Gson assign null; this restores a
        // default DisplayConfig so this method never returns null, which DisplayConfig.load
        // depends on.
        if (extraData == null) {
            extraData = new DisplayConfig();
        }
        return extraData;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreUid() {
        return storeUid;
    }

    /**
     * Persists the whole record under the key loadFromPrefs reads, including values that were
     * never set through setters.
     */
    public void save(Context context) {
        String ipConfig = localServerIp;

        if (!TextUtils.isEmpty(ipConfig)) {
            Logger.logDebug(TAG, "Ip config " + ipConfig);
            String[] list = ipConfig.split(",");
            if(list.length > 0){
                String address = list[0];
                getExtraData().setIpFromServer(address.trim());
            }
        }

        PrefsHelper prefsHelper = new PrefsHelper(context);
        // Gson JSON wrapped in Base64 is the exact inverse of parseJson's decode-then-parse order.
        String jsonObj = Utilities.base64Encode(new Gson().toJson(this));
        Logger.logError("Save Usew", "Save device " + jsonObj);
        prefsHelper.putString(IntentActions.keyDevicePos, jsonObj);
    }

    public void setCompanyUid(String companyUid) {
        this.companyUid = companyUid;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setExtraData(DisplayConfig extraData) {
        // Replacing the nested config also records the change, so the next save writes
        // extra_change as 1.
        this.extraData = extraData;
        extraChange = 1;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setStoreUid(String storeUid) {
        this.storeUid = storeUid;
    }

    public void setType(String type) {
        this.type = type;
    }
}
