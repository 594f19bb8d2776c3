/*
 * Wraps an error body holding a message string and a code string, read through getters and shown
 * by toString. The fields are protected, so subclasses can reach them directly.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ErrorMessage implements Serializable {
    @SerializedName("message")
    protected String message;

    @SerializedName("code")
    protected String code;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ErrorMessage{" +
                "[message = " + message +
                ", code=" + code +
                "}";
    }
}
