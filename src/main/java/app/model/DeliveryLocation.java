/*
 * Holds a delivery point as plain latitude and longitude doubles plus an address, so the object
 * can be Java-serialized. The LatLng passed in is split into primitives on construction, and
 * toLatLng builds a new LatLng from them on each call.
 */
package app.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class DeliveryLocation implements Serializable {

    private double latitude;
    private double longitude;
    private String address;
    private float radius = 0f;

    public DeliveryLocation(LatLng latLng, String address) {
        // The fields of latLng are read directly, so a null argument throws NullPointerException
        // here.
        this.latitude = latLng.latitude;
        this.longitude = latLng.longitude;
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public LatLng toLatLng() {
        return new LatLng(latitude, longitude);
    }

    @Override
    public String toString() {
        return "DmLocation{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", address='" + address + '\'' +
                ", radius=" + radius +
                '}';
    }
}
