// Stand-in for the map library's marker.
package com.dlsc.gmapsfx.javascript.object;

import com.dlsc.gmapsfx.javascript.event.UIEventType;
import com.teamdev.jxbrowser.js.JsObject;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class AdvancedMarker {

    public final Map<UIEventType, List<Consumer<JsObject>>> handlers = new EnumMap<>(UIEventType.class);
    private final boolean draggable;
    private final GoogleMap map;
    private LatLong position;

    public AdvancedMarker(AdvancedMarkerOptions options) {
        draggable = options.draggable;
        map = options.map;
        position = options.position;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public LatLong getPosition() {
        return position;
    }

    public void setPosition(LatLong position) {
        this.position = position;
        map.repaint();
    }
}
