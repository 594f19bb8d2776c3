package app.model.sync;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.model.SaleDetail;
import pos.shared.core.model.client.DeviceInfo;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Websocket envelope exchanged with the LAN clients (kitchen display, POS). data carries a JSON text
 * (for sale commands, a list of SaleDetail); param is the command's own argument.
 */
public class SyncRequest<T> implements Serializable {

    public static final String REGISTER_DEVICE_COMMAND = "ACTION_REGISTER_DEVICE";

    private String command;
    private String data;
    private int code;
    private String remoteId;
    private String requestId;
    private T param;
    private DeviceInfo client;
    private String priority;

    /**
     * Parses data as a JSON list of SaleDetail. Empty or unparsable data gives an empty list.
     */
    public ArrayList<SaleDetail> getSaleDetails() {
        ArrayList<SaleDetail> list = null;
        try {
            Type listType = new TypeToken<ArrayList<SaleDetail>>() {
            }.getType();
            list = new Gson().fromJson(data, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Drops the sender's client info so a reply does not echo it back.
     */
    public void resetUserClient() {
        client = null;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public T getParam() {
        return param;
    }

    public DeviceInfo getClient() {
        return client;
    }

    public void setClient(DeviceInfo client) {
        this.client = client;
    }

    public String getPriority() {
        return priority;
    }
}
