package app.model.response;

import app.model.ItemType;

import java.util.ArrayList;

/**
 * Reply listing the brand's item types.
 */
public class ItemTypeResponse extends DmItemResponse<ArrayList<ItemType>> {
}
