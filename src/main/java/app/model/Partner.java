/*
 * Holds a partner's id, name and integer active flag, mapped from JSON by Gson or set in code.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class Partner {
    @SerializedName("Id") private String id;

    @SerializedName("Partner_Name") private String partnerName;

    @SerializedName("acti") private int active = 0;

    public Partner() {
    }

    public int getActive() {
        return this.active;
    }

    public String getId() {
        return this.id;
    }

    public String getDisplayName() {
        // Falls back to the id only when partnerName is null. An empty name is returned as is, so
        // id "p7" with name "" yields a blank label.
        return partnerName == null ? id : partnerName;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }
}
