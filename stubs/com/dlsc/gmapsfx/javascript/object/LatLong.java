// Stand-in for the map library's latitude and longitude.
package com.dlsc.gmapsfx.javascript.object;

import com.teamdev.jxbrowser.js.JsObject;

public class LatLong {

    private final double latitude;
    private final double longitude;

    public LatLong(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LatLong(JsObject latLng) {
        this((Double) latLng.property("lat").get(), (Double) latLng.property("lng").get());
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
