// Stand-in for the map library's listener told when the map has loaded.
package com.dlsc.gmapsfx;

public interface MapComponentInitializedListener {

    void mapInitialized();
}
