package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one city record. The timestamps and the deleted flag stay raw strings, and active
 * is an int. Nothing assigns defaults, so absent keys leave fields null or 0.
 */
public class CityRecord implements Serializable{

    @SerializedName("id")
    private String recordId; // ID Record
    @SerializedName("created_at")
    private String createdAt; // Record date
    @SerializedName("updated_at")
    private String updatedAt; // Record date
    @SerializedName("deleted_at")
    private String deletedAt; // Record deleted at
    @SerializedName("deleted")
    private String deleted; // Record deleted
    @SerializedName("created_by")
    private String createdBy; // Record created by
    @SerializedName("updated_by")
    private String updatedBy; // Record updated by
    @SerializedName("deleted_by")
    private String deletedBy; // Record deleted by
    @SerializedName("city_id")
    private String cityId; // ID City
    @SerializedName("city_name")
    private String cityName; // City Name
    @SerializedName("description")
    private String description; // City Description
    @SerializedName("active")
    private int active; // City Active
    @SerializedName("image_path")
    private String imagePath; // City image path

}
