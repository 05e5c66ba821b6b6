/*
 * Tests the map component inside the host frame and in JLocationFrame. They check the start
 * position and zoom, marker placement by click only when no marker exists, dragging the marker
 * versus panning the view, and the right-click menu's Undock, Dock, Reset and Developer Tools
 * items. Gestures are sent to JGoogleMapPanel, which treats a release at the press point as a
 * click, a press near a draggable marker as a marker drag, and anything else as a pan.
 */
package net.milenix.locationeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dlsc.gmapsfx.JGoogleMapPanel;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Scanner;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;

import org.junit.Test;

public class JGoogleMapTest extends HostTest {

    @Test
    public void mapProgramShowsMarkerAtStartLocation() throws Exception {
        JLocationFrame program = onEdt(() -> new JLocationFrame());
        // The map and its marker appear only after later event-dispatch work, so the test polls
        // rather than asserting at once.
        waitFor(() -> program.googleMap != null && program.googleMap.marker != null);
        assertEquals("59.500000,18.000000", location(program.googleMap));
        assertEquals(9, program.googleMap.map.getZoom());
    }

    @Test
    public void clickPlacesMarkerOnlyWhenThereIsNone() throws Exception {
        // Row 1 is b.jpg, which has no location, so the expanded map starts without a marker.
        select(1);
        JGoogleMap map = expand();
        assertNull(map.marker);
        // A press and release at the same point fire the map's click handlers at the location
        // under (30,40). A marker should appear there, with the location field showing the same
        // text.
        onEdt(() -> click(map.googleMapPanel, MouseEvent.BUTTON1, new Point(30, 40), new Point(30, 40)));
        waitFor(() -> map.marker != null && location(map).equals(panel().gpsLocation.getText()));
        String placed = location(map);
        // A second click elsewhere must leave the existing marker where it is.
        onEdt(() -> click(map.googleMapPanel, MouseEvent.BUTTON1, new Point(60, 20), new Point(60, 20)));
        assertEquals(placed, location(map));
    }

    @Test
    public void draggingMarkerMovesAndReportsItAndPanningKeepsIt() throws Exception {
        select(0);
        JGoogleMap map = expand();
        waitFor(() -> CAMERA.equals(location(map)));
        JGoogleMapPanel view = map.googleMapPanel;
        // The test expects the marker to be drawn at the panel's centre, within the 8-pixel
        // distance at which a press grabs a draggable marker.
        Point mid = new Point(view.getWidth() / 2, view.getHeight() / 2);
        // Releasing 40 pixels right and 30 up from the press moves the marker and fires its
        // dragend handlers. The field and the map centre are then expected to follow the new
        // position.
        onEdt(() -> click(view, MouseEvent.BUTTON1, mid, new Point(mid.x + 40, mid.y - 30)));
        String dragged = location(map);
        assertNotEquals(CAMERA, dragged);
        assertEquals(dragged, panel().gpsLocation.getText());
        assertEquals(dragged, JGoogleMap.toGpsLocation(map.map.getCenter().getLatitude(), map.map.getCenter().getLongitude()));
        // A press away from the marker pans instead. Moving from (10,10) to (50,30) shifts the
        // centre 40 pixels' worth west and 20 north, so the marker keeps its position but the
        // centre no longer equals it.
        onEdt(() -> click(view, MouseEvent.BUTTON1, new Point(10, 10), new Point(50, 30)));
        assertEquals(dragged, location(map));
        assertNotEquals(dragged, JGoogleMap.toGpsLocation(map.map.getCenter().getLatitude(), map.map.getCenter().getLongitude()));
        // After switching to b.jpg, which has no location, a pan must not bring a marker back.
        select(1);
        onEdt(() -> click(view, MouseEvent.BUTTON1, new Point(10, 10), new Point(50, 30)));
        assertNull(map.marker);
    }

    /**
     * A right-click at (5,5) fires the map's rightclick handlers. The first showing popup menu is
     * then taken, so only one may be open, and the named item is clicked with no press delay.
     */
    void chooseFromMenu(JGoogleMap map, String item) throws Exception {
        onEdt(() -> click(map.googleMapPanel, MouseEvent.BUTTON3, new Point(5, 5), new Point(5, 5)));
        JPopupMenu menu = findShowing(JPopupMenu.class, m -> true);
        onEdt(() -> find(menu, JMenuItem.class, i -> i.getText().equals(item)).doClick(0));
    }

    @Test
    public void mapMenuUndocksDocksAndResets() throws Exception {
        select(0);
        JGoogleMap map = expand();
        chooseFromMenu(map, "Undock");
        JDialog window = findShowing(JDialog.class, d -> d.getTitle().equals("Location"));
        // Undocking must move this same map into the dialog titled Location, making the dialog its
        // top-level ancestor.
        assertSame(window, find(window, JGoogleMap.class, m -> true).getTopLevelAncestor());
        chooseFromMenu(map, "Dock");
        assertNotNull(find(tab(), JGoogleMap.class, m -> true));
        // The old panel and a changed zoom are recorded, so the check can see that Reset builds a
        // new panel and goes back to the camera position at zoom 9.
        JGoogleMapPanel before = map.googleMapPanel;
        onEdt(() -> map.map.setZoom(3));
        chooseFromMenu(map, "Reset");
        waitFor(() -> map.googleMapPanel != before && CAMERA.equals(location(map)));
        assertEquals(9, map.map.getZoom());
    }

    @Test
    public void developerToolsListTheMapAndSearchBoxScripts() throws Exception {
        select(0);
        JGoogleMap map = expand();
        chooseFromMenu(map, "Developer Tools");
        // The \A delimiter matches only at the start of input, so next() returns the whole
        // resource as one string.
        String searchBox = new Scanner(getClass().getResourceAsStream("/js/search-box-addition.js")).useDelimiter("\\A").next();
        String scripts = findShowing(JTextArea.class, t -> true).getText();
        // The tools window shows every script passed to executeScript, joined by newlines. The map
        // variable assignment must therefore come first, followed by the search box script, and
        // nothing else may have run.
        assertEquals("var map = " + map.map.getVariableName() + ";\n" + searchBox, scripts);
        assertTrue(searchBox.contains("places.SearchBox"));
    }
}
