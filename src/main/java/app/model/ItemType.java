/*
 * Gson-mapped item type with a display name, a type id, a list_item_id string and an id. Name,
 * type id and list id default to empty strings, so absent keys read as "" through the getters,
 * while id stays null.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ItemType implements Serializable {


    @SerializedName("item_type_name")
    private String itemTypeName ="";

    @SerializedName("item_type_id")
    private String itemTypeId ="";

    @SerializedName("list_item_id")
    private String listItemId = "";

    @SerializedName("id")
    private String id;

    public String getItemTypeName() {
        return itemTypeName;
    }

    public String getListItemId() {
        return listItemId;
    }
}
