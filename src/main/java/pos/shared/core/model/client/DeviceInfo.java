package pos.shared.core.model.client;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A websocket client (POS, kitchen or customer display) as it names itself when it registers.
 */
public class DeviceInfo implements Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName("package_name")
    private String packageName;

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
