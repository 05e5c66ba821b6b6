// Stand-in for the map library's map options: only the center and zoom are used here.
package com.dlsc.gmapsfx.javascript.object;

public class MapOptions {

    LatLong center = new LatLong(0, 0);
    int zoom;

    public MapOptions mapType(MapTypeIdEnum mapType) {
        return this;
    }

    public MapOptions center(LatLong center) {
        this.center = center;
        return this;
    }

    public MapOptions zoom(int zoom) {
        this.zoom = zoom;
        return this;
    }

    public MapOptions mapId(String mapId) {
        return this;
    }

    public MapOptions streetViewControl(boolean show) {
        return this;
    }

    public MapOptions fullscreenControl(boolean show) {
        return this;
    }

    public MapOptions zoomControl(boolean show) {
        return this;
    }

    public MapOptions mapTypeControl(boolean show) {
        return this;
    }

    public MapOptions controlSize(int size) {
        return this;
    }

    public MapOptions mapTypeControlOptions(String options) {
        return this;
    }
}
