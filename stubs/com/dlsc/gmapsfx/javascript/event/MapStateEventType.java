// Stand-in for the map library's map state event names.
package com.dlsc.gmapsfx.javascript.event;

public enum MapStateEventType {
    dragend
}
