// Stand-in for the map library's user interface event names.
package com.dlsc.gmapsfx.javascript.event;

public enum UIEventType {
    click, rightclick, dragend
}
