// Stand-in for the map library's marker options.
package com.dlsc.gmapsfx.javascript.object;

public class AdvancedMarkerOptions {

    boolean draggable;
    LatLong position;
    GoogleMap map;

    public AdvancedMarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public AdvancedMarkerOptions position(LatLong position) {
        this.position = position;
        return this;
    }

    public AdvancedMarkerOptions map(GoogleMap map) {
        this.map = map;
        return this;
    }
}
