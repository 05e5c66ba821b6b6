// Stand-in for the map library's map: its center, zoom, markers and event handlers, drawn by JGoogleMapPanel.
package com.dlsc.gmapsfx.javascript.object;

import com.dlsc.gmapsfx.JGoogleMapPanel;
import com.dlsc.gmapsfx.javascript.event.GMapMouseEvent;
import com.dlsc.gmapsfx.javascript.event.MapStateEventType;
import com.dlsc.gmapsfx.javascript.event.UIEventType;
import com.teamdev.jxbrowser.js.JsObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class GoogleMap {

    private static int count;
    private final String variableName = "googleMap" + count++;
    private final JGoogleMapPanel panel;
    public final List<AdvancedMarker> markers = new ArrayList<>();
    public final Map<UIEventType, List<Consumer<GMapMouseEvent>>> mouseHandlers = new EnumMap<>(UIEventType.class);
    public final Map<MapStateEventType, List<Consumer<Void>>> stateHandlers = new EnumMap<>(MapStateEventType.class);
    private LatLong center;
    private int zoom;

    public GoogleMap(JGoogleMapPanel panel, MapOptions options) {
        this.panel = panel;
        center = options.center;
        zoom = options.zoom;
    }

    public LatLong getCenter() {
        return center;
    }

    public void setCenter(LatLong center) {
        this.center = center;
        repaint();
    }

    public int getZoom() {
        return zoom;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
        repaint();
    }

    public void addMarker(AdvancedMarker marker) {
        markers.add(marker);
        repaint();
    }

    public void removeMarker(AdvancedMarker marker) {
        markers.remove(marker);
        repaint();
    }

    public String getVariableName() {
        return variableName;
    }

    public void addMouseEventHandler(UIEventType type, Consumer<GMapMouseEvent> handler) {
        mouseHandlers.computeIfAbsent(type, t -> new ArrayList<>()).add(handler);
    }

    public void addStateEventHandler(MapStateEventType type, Runnable handler) {
        stateHandlers.computeIfAbsent(type, t -> new ArrayList<>()).add(nothing -> handler.run());
    }

    public void addUIEventHandler(AdvancedMarker marker, UIEventType type, Consumer<JsObject> handler) {
        marker.handlers.computeIfAbsent(type, t -> new ArrayList<>()).add(handler);
    }

    void repaint() {
        panel.repaint();
    }
}
