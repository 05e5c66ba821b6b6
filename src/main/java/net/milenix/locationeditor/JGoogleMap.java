/*
 * Embeds an interactive map in a Swing panel and keeps one draggable marker in step with a
 * "lat,lon" text location held by a GoogleMapCompanion. The constructor and the reset action call
 * initPanel, which builds a fresh map panel and registers configureMap and the caller's afterInit
 * to run once the map has loaded. configureMap creates the map, wires the click, right-click and
 * drag handlers, and injects a search-box script. positionMarker then moves the marker, from text
 * or from coordinates. Map clicks and marker drags report the new location through
 * companion.setLocation, and a failing map call asks the companion for resetMap.
 */
package net.milenix.locationeditor;

import com.dlsc.gmapsfx.JGoogleMapPanel;
import com.dlsc.gmapsfx.MapComponentInitializedListener;
import com.dlsc.gmapsfx.javascript.event.GMapMouseEvent;
import com.dlsc.gmapsfx.javascript.event.MapStateEventType;
import com.dlsc.gmapsfx.javascript.event.UIEventType;
import com.dlsc.gmapsfx.javascript.object.AdvancedMarker;
import com.dlsc.gmapsfx.javascript.object.AdvancedMarkerOptions;
import com.dlsc.gmapsfx.javascript.object.GoogleMap;
import com.dlsc.gmapsfx.javascript.object.LatLong;
import com.dlsc.gmapsfx.javascript.object.MapOptions;
import com.dlsc.gmapsfx.javascript.object.MapTypeIdEnum;
import com.teamdev.jxbrowser.js.JsObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Formatter;
import java.util.Locale;
import java.util.Scanner;

import javafx.scene.web.WebErrorEvent;
import javafx.scene.web.WebEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import net.milenix.browser.WebBrowser;

import netscape.javascript.JSException;

import se.datadosen.milenix.Msg;

public class JGoogleMap extends JPanel {

    /**
     * The dock and undock actions only pass the request on to the companion, which owns the window
     * this panel lives in.
     */
    Action dockAction = new AbstractAction(Msg.get("ui.dock")) {
        @Override
        public void actionPerformed(ActionEvent e) {
            companion.setDocked(true);
        }
    };

    Action undockAction = new AbstractAction(Msg.get("ui.undock")) {
        @Override
        public void actionPerformed(ActionEvent e) {
            companion.setDocked(false);
        }
    };


    Action developerToolsAction = new AbstractAction(Msg.get("ui.developerTools")) {
        @Override
        public void actionPerformed(ActionEvent e) {
            googleMapPanel.getBrowser().openDeveloperTools();
        }
    };

    /**
     * Reset rebuilds the whole browser panel and map from scratch; the marker comes back only when
     * afterInit runs again on the new map.
     */
    Action resetAction = new AbstractAction(Msg.get("ui.reset")) {
        @Override
        public void actionPerformed(ActionEvent e) {
            initPanel();
        }
    };


    JGoogleMapPanel googleMapPanel;
    GoogleMap map;
    private boolean mapInitialized;
    /**
     * These options are reused for every marker; positionMarker sets their position and map before
     * each new AdvancedMarker is built.
     */
    AdvancedMarkerOptions mopts;
    AdvancedMarker marker;
    private LatLong position;
    private final GoogleMapCompanion companion;
    private MapComponentInitializedListener afterInit;

    /**
     * <b>firstAction</b> stays TRUE until the first location is shown after
     * the map panel is (re)initialized, so that this first centering also
     * zooms in to level 9.
     */
    boolean firstAction = true;
    /**
     * The event object from the last marker dragend. It is cleared whenever the marker is
     * replaced, so a stale drag is not reapplied to a new marker.
     */
    private JsObject dragPos;
    /**
     * The map that already has the map-level dragend handler, so that handler is added once per
     * map instance even though markers are replaced often.
     */
    private GoogleMap mapWithDragHandler;

    JGoogleMap(GoogleMapCompanion companion, MapComponentInitializedListener afterInit) {
        super(new BorderLayout());
        this.companion = companion;
        this.afterInit = afterInit;
        initPanel();
        setFocusable(true);
    }

    /**
     * Can run more than once: removeAll drops the old map panel, and firstAction is set again so
     * the next location shown zooms in anew.
     */
    private void initPanel() {
        firstAction = true;
        removeAll();
        googleMapPanel = new JGoogleMapPanel(companion.getISOLanguage(), companion.getAPIKey())
                .extraOpts("libraries=places,marker&loading=async");

        // Show errors while loading browser
        WebBrowser browser = googleMapPanel.getBrowser();
        browser
                .setOnError((WebErrorEvent error) -> {
                    System.err.println("Web Error: " + error.getMessage());
                });

        // Show alerts from the javascript
        browser
                .setOnAlert((WebEvent<String> alert) -> {
                    System.out.println("Web Alert: " + alert.getData());
                });

        // configureMap is added ahead of afterInit; afterInit's positionMarker(String) calls do
        // nothing until configureMap has set mapInitialized.
        googleMapPanel.addMapInitializedListener(() -> configureMap());

        googleMapPanel.addMapInitializedListener(afterInit);

        setPreferredSize(new Dimension(200, 250));
        add(googleMapPanel, BorderLayout.CENTER);

        validate();
    }

    /**
     * Runs once the map panel has loaded. Any failure is printed and stops the rest of the setup,
     * while the steps already done stay in effect.
     */
    protected void configureMap() {

        WebBrowser browser = googleMapPanel.getBrowser();

        try {

            MapOptions mapOptions = new MapOptions();

            // The map starts fully zoomed out on 0,0; the first real location zooms to level 9
            // through firstAction.
            mapOptions.mapType(MapTypeIdEnum.ROADMAP)
                    .center(new LatLong(0, 0))
                    .zoom(0)
                    .mapId("DEMO_MAP_ID")
                    .streetViewControl(false)
                    .fullscreenControl(false)
                    .zoomControl(true)
                    .mapTypeControl(true)
                    .controlSize(24)
                    .mapTypeControlOptions("{position: google.maps.ControlPosition.LEFT_BOTTOM}")
            ;

            map = googleMapPanel.createMap(mapOptions, false);

            mopts = new AdvancedMarkerOptions();
            mopts.draggable(true);
            // Drops any marker kept from a previous map and resets dragPos before mapInitialized
            // lets text positioning through.
            positionMarker((LatLong) null);
            mapInitialized = true;

            // A click places a marker only when none is shown; once a marker exists, it is moved
            // by dragging.
            map.addMouseEventHandler(UIEventType.click, (GMapMouseEvent event) -> {
                // Takes keyboard focus, so a text field elsewhere that had it receives its
                // focus-lost event.
                requestFocusInWindow();

                if (marker != null)
                    return;

                LatLong latLong = event.getLatLong();

                double latitude = latLong.getLatitude();
                double longitude = latLong.getLongitude();

                // Hands the click to the companion as "lat,lon" text on the Swing event thread;
                // for example, a click at 59.5, 18 reports "59.500000,18.000000".
                SwingUtilities.invokeLater(() -> companion.setLocation(toGpsLocation(latitude, longitude)));

                positionMarker(latLong);
            });

            // Opens a Swing popup offering dock or undock, whichever fits the companion's current
            // state, plus developer tools and reset.
            map.addMouseEventHandler(UIEventType.rightclick, (me) -> {

                JPopupMenu menu = new JPopupMenu();

                if (companion.isDocked())
                    menu.add(undockAction);
                else
                    menu.add(dockAction);

                menu.add(developerToolsAction);

                menu.add(resetAction);

                /**
                 * Get mouse position in this panel's coordinates
                 */
                Point mousePos = MouseInfo.getPointerInfo().getLocation();

                // The popup is placed at the screen pointer position, converted in place to this
                // panel's coordinates.
                SwingUtilities.convertPointFromScreen(mousePos, this);

                menu.show(this, mousePos.x, mousePos.y);

            });

            // Exposes the map object under the global script name map before the search-box script
            // is run.
            browser.executeScript("var map = " + map.getVariableName() + ";");

            // Add search box from separate js file
            String script;
            try (Scanner s = new Scanner(getClass().getResourceAsStream("/js/search-box-addition.js"))) {
                // The \A delimiter makes the whole stream a single token; an empty resource gives
                // an empty script.
                script = s.useDelimiter("\\A").hasNext() ? s.next() : "";
            }

            browser.executeScript(script);

        } catch (Throwable t) {
            t.printStackTrace(System.err);
        }

    }

    /**
     * Formats with six decimals in Locale.US, so the decimal separator is always a dot: (59.5, 18)
     * gives "59.500000,18.000000". The comma between the two values is what toLatLong splits on.
     */
    public static String toGpsLocation(double latitude, double longitude) {
        return new Formatter(Locale.US).format("%.6f,%.6f", latitude, longitude).toString();
    }

    /**
     * Places the marker from "lat,lon" text and centers on it; text that does not parse clears the
     * marker and leaves the view as it is. Before the map is initialized nothing is done; afterInit
     * places the marker then.
     */
    void positionMarker(String pos) {
        if (!mapInitialized)
            return;
        try {
            LatLong latlong = toLatLong(pos);
            positionMarker(latlong);
            if (latlong != null) {
                map.setCenter(latlong);
                if (firstAction) {
                    map.setZoom(9);
                    firstAction = false;
                }
            }
        } catch (NumberFormatException ex) {
            positionMarker((LatLong) null);
        } catch (JSException ex) {
            System.err.println("Google Maps not initialized correctly. Ensure you have a working internet connection");
            SwingUtilities.invokeLater(() -> companion.resetMap());

        }
    }

    /**
     * Replaces any current marker and forgets its drag; null only removes it. The map's dragend
     * handler is added once for each map, and it always moves the current marker.
     */
    void positionMarker(LatLong pos) {
        // Every call forgets the previous drag first, so the map-level dragend handler cannot move
        // a new marker to an old drag position.
        dragPos = null;
        if (marker != null) {
            map.removeMarker(marker);
            marker = null;
        }
        if (pos != null) {
            position = pos;
            mopts.position(pos);
            mopts.map(map);
            marker = new AdvancedMarker(mopts);
            map.addMarker(marker);

            if (mapWithDragHandler != map) {
                mapWithDragHandler = map;
                // After a map drag ends, the marker is set back to the point of its last drag, if
                // there was one since it was placed.
                map.addStateEventHandler(MapStateEventType.dragend, () -> {

                    if (dragPos != null) {
                        position = new LatLong((JsObject) dragPos.property("latLng").get());
                        marker.setPosition(position);
                    }

                });
            }

            // Each new marker gets its own dragend handler. It records the event for the map
            // handler, centres on the drop point and reports it straight to the companion, without
            // the invokeLater used by the click path.
            map.addUIEventHandler(marker, UIEventType.dragend, (JsObject jsObject) -> {

                dragPos = jsObject;

                LatLong latLong = new LatLong((JsObject) jsObject.property("latLng").get());

                map.setCenter(latLong);

                companion.setLocation(toGpsLocation(latLong.getLatitude(), latLong.getLongitude()));
            });

            map.setCenter(pos);
        }
    }

    /**
     * Splits on a comma and any spaces after it. "59.5, 18" and "59.5,18" give a LatLong, "59.5"
     * or "" give null, and "a,b" throws NumberFormatException, which positionMarker(String) turns
     * into a cleared marker.
     */
    static LatLong toLatLong(String loc) {
        String[] tokens = loc.split(", *");
        if (tokens.length == 2) {
            return new LatLong(Double.parseDouble(tokens[0]), Double.parseDouble(tokens[1]));
        }
        return null;
    }

}
