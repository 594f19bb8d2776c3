/*
 * A Serializable Gson base class holding the Is_Active flag, which defaults to 0; DisplayConfig
 * extends it.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseConfig implements Serializable {
    @SerializedName("Is_Active")
    private int isActive = 0;

    public BaseConfig() {
    }

}
