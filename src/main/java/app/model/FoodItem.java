/*
 * Gson-mapped food entry with an id, a type and a sub_food string. The id and type are fixed by
 * the two-argument constructor or by Gson. subFood starts empty and is the only field with a
 * setter.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class FoodItem {
    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private String type;

    @SerializedName("sub_food")
    private String subFood = "";

    public FoodItem(String id, String type) {
        this.id = id;
        this.type = type;
    }

    /**
     * Gson can build through this constructor, which keeps subFood at its empty default when the
     * JSON omits sub_food.
     */
    public FoodItem() {
    }

    public String getSubFood() {
        return subFood;
    }

    public String getId() {
        return id;
    }


    public void setSubFood(String subFood) {
        this.subFood = subFood;
    }
}
