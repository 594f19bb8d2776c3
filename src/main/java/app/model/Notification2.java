/*
 * Represents a notification with a title, message, type and optional URL. It can be filled from
 * JSON by Gson or through its setters. hasUrl tells whether a usable link string is present
 * without the caller needing to null-check url itself.
 */
package app.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Notification2 implements Serializable {
    @SerializedName("title")
    private String title;
    @SerializedName("message")
    private String message;
    @SerializedName("type")
    private String type;

    @SerializedName("id")
    private String id;
    @SerializedName("url")
    private String url;
    @SerializedName("Pos_Name")
    private String posName = "";


    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public String getUrl() {
        return url;
    }

    /**
     * Returns true only when url is neither null nor empty, following TextUtils.isEmpty. A single
     * space still counts as a link.
     */
    public boolean hasUrl() {
        return !TextUtils.isEmpty(url);
    }

}
