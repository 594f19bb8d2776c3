/*
 * Gson-mapped pair of food lists, one for serving and one for preparing, plus a display
 * configuration. Both lists start empty, so absent keys leave empty lists rather than null. The
 * getters return the live lists, and configFacing has a setter but no getter.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ServingData implements Serializable {
    @SerializedName("data_serving")
    private ArrayList<FoodItem> servingList = new ArrayList<>();

    @SerializedName("data_preparing")
    private ArrayList<FoodItem> preparingList = new ArrayList<>();

    public ArrayList<FoodItem> getPreparingList() {
        return preparingList;
    }

    public ArrayList<FoodItem> getServingList() {
        return servingList;
    }

    @SerializedName("config_facing")
    private DisplayConfig configFacing;

    public void setConfigFacing(DisplayConfig configFacing) {
        this.configFacing = configFacing;
    }
}
