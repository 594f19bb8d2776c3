/*
 * Generic reply shape that Gson fills from JSON: data holds the typed payload and error the
 * failure details, and subclasses fix T to a concrete list or model type.
 */
package app.model.response;

import com.google.gson.annotations.SerializedName;

import app.model.ErrorMessage;

import java.io.Serializable;

/**
 * Server reply envelope: {"data": ..., "error": {"message": ..., "code": ...}}.
 */
public class DmItemResponse<T> implements Serializable {

    /**
     * JSON keys come from the annotations.
     */
    @SerializedName("data")
    protected T data;

    @SerializedName("error")
    protected ErrorMessage error;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public ErrorMessage getError() {
        return error;
    }

    @Override
    public String toString() {
        return "DmItemResponse{data=" + data + ", error=" + error + "}";
    }
}
