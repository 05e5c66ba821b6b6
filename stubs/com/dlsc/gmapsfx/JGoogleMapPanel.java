// Stand-in for the map library's browser panel: it draws the map's state itself and turns mouse gestures into map events.
package com.dlsc.gmapsfx;

import com.dlsc.gmapsfx.javascript.event.GMapMouseEvent;
import com.dlsc.gmapsfx.javascript.event.MapStateEventType;
import com.dlsc.gmapsfx.javascript.event.UIEventType;
import com.dlsc.gmapsfx.javascript.object.AdvancedMarker;
import com.dlsc.gmapsfx.javascript.object.GoogleMap;
import com.dlsc.gmapsfx.javascript.object.LatLong;
import com.dlsc.gmapsfx.javascript.object.MapOptions;
import com.teamdev.jxbrowser.js.JsObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.milenix.browser.WebBrowser;

public class JGoogleMapPanel extends JPanel {

    private final WebBrowser browser = new WebBrowser();
    private final List<MapComponentInitializedListener> listeners = new ArrayList<>();
    private boolean loaded;
    private GoogleMap map;
    private Point pressed;
    private AdvancedMarker dragged;

    public JGoogleMapPanel(String language, String apiKey) {
        setBackground(new Color(0xE4EDE0));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                pressed = e.getPoint();
                dragged = null;
                for (AdvancedMarker marker : map == null ? List.<AdvancedMarker>of() : map.markers) {
                    if (marker.isDraggable() && toPoint(marker.getPosition()).distance(pressed) <= 8) {
                        dragged = marker;
                    }
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (map != null && pressed != null) {
                    released(e);
                }
            }
        });
    }

    public JGoogleMapPanel extraOpts(String opts) {
        return this;
    }

    public WebBrowser getBrowser() {
        return browser;
    }

    public void addMapInitializedListener(MapComponentInitializedListener listener) {
        listeners.add(listener);
    }

    public GoogleMap createMap(MapOptions options, boolean vectorMap) {
        map = new GoogleMap(this, options);
        repaint();
        return map;
    }

    /** The page finishes loading once, after the panel is first shown. */
    @Override
    public void addNotify() {
        super.addNotify();
        if (!loaded) {
            loaded = true;
            SwingUtilities.invokeLater(() -> listeners.forEach(MapComponentInitializedListener::mapInitialized));
        }
    }

    private void released(MouseEvent e) {
        LatLong at = toLatLong(e.getPoint());
        if (e.getPoint().equals(pressed)) {
            UIEventType type = SwingUtilities.isRightMouseButton(e) ? UIEventType.rightclick : UIEventType.click;
            fire(map.mouseHandlers.get(type), new GMapMouseEvent(at));
        } else if (dragged != null) {
            dragged.setPosition(at);
            JsObject latLng = new JsObject().put("lat", at.getLatitude()).put("lng", at.getLongitude());
            fire(dragged.handlers.get(UIEventType.dragend), new JsObject().put("latLng", latLng));
        } else {
            LatLong from = toLatLong(pressed);
            LatLong center = map.getCenter();
            map.setCenter(new LatLong(center.getLatitude() + from.getLatitude() - at.getLatitude(),
                    center.getLongitude() + from.getLongitude() - at.getLongitude()));
            fire(map.stateHandlers.get(MapStateEventType.dragend), null);
        }
        pressed = null;
    }

    private static <T> void fire(List<Consumer<T>> handlers, T event) {
        for (Consumer<T> handler : handlers == null ? List.<Consumer<T>>of() : new ArrayList<>(handlers)) {
            handler.accept(event);
        }
    }

    /** The panel's width spans 360 / 2^zoom degrees of longitude; latitude is on the same scale. */
    private double degreesPerPixel() {
        // Google Maps gives 360 degrees of longitude 256·2^zoom pixels and places latitude on the
        // Mercator projection. This stub instead fits 360/2^zoom degrees to the panel's width,
        // whatever its size, and scales latitude linearly. At zoom 9 on a 500-pixel-wide panel,
        // one pixel is 0.703125/500 ≈ 0.0014 degrees either way.
        return 360 / Math.pow(2, map.getZoom()) / Math.max(getWidth(), 1);
    }

    LatLong toLatLong(Point p) {
        LatLong center = map.getCenter();
        return new LatLong(center.getLatitude() - (p.y - getHeight() / 2.0) * degreesPerPixel(),
                center.getLongitude() + (p.x - getWidth() / 2.0) * degreesPerPixel());
    }

    Point toPoint(LatLong latLong) {
        LatLong center = map.getCenter();
        return new Point((int) Math.round(getWidth() / 2.0 + (latLong.getLongitude() - center.getLongitude()) / degreesPerPixel()),
                (int) Math.round(getHeight() / 2.0 - (latLong.getLatitude() - center.getLatitude()) / degreesPerPixel()));
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (map == null) {
            return;
        }
        g.setColor(Color.RED);
        for (AdvancedMarker marker : map.markers) {
            Point p = toPoint(marker.getPosition());
            g.fillOval(p.x - 6, p.y - 6, 12, 12);
        }
        g.setColor(Color.DARK_GRAY);
        g.setFont(g.getFont().deriveFont(10f));
        LatLong center = map.getCenter();
        g.drawString(String.format(Locale.US, "center %.6f,%.6f zoom %d",
                center.getLatitude(), center.getLongitude(), map.getZoom()), 4, getHeight() - 6);
    }
}
