// Stand-in for the map library's mouse event on the map.
package com.dlsc.gmapsfx.javascript.event;

import com.dlsc.gmapsfx.javascript.object.LatLong;

public class GMapMouseEvent {

    private final LatLong latLong;

    public GMapMouseEvent(LatLong latLong) {
        this.latLong = latLong;
    }

    public LatLong getLatLong() {
        return latLong;
    }
}
