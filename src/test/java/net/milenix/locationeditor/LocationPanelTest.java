/*
 * Tests the location panel inside the host frame. The tests use rows 0, 1 and 2 as a.jpg, b.jpg
 * and the sub folder. They check that the tab appears only for photos, which buttons are shown and
 * enabled, and how typed, deleted, reset and apply-to-all locations reach the map marker and the
 * photos' stored data. They also cover undocking and docking the panel, and the text parsing and
 * formatting helpers.
 */
package net.milenix.locationeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import se.datadosen.milenix.Msg;

public class LocationPanelTest extends HostTest {

    @Test
    public void hostLoadsPluginAndShowsTabForPhotosOnly() throws Exception {
        // a.jpg shows the tab, collapsed at first.
        select(0);
        assertFalse(tab().isExpanded());
        // The sub folder, like an empty selection, gets no tab.
        select(2);
        assertNull(tab());
        select(1);
        assertNotNull(tab());
        select(-1);
        assertNull(tab());
    }

    @Test
    public void showsLocationAndTheButtonsThatApply() throws Exception {
        select(0);
        JLocationPanel p = panel();
        assertEquals(CAMERA, p.gpsLocation.getText());
        // a.jpg has a camera location, so Reset is shown instead of Delete. Reset stays disabled
        // while the field still holds that location.
        assertTrue(p.resetLocationButton.isVisible() && !p.deleteLocationButton.isVisible());
        assertFalse(p.resetLocationButton.isEnabled());
        select(1);
        // b.jpg has no location, so Delete is shown, disabled while the field is empty.
        assertEquals("", p.gpsLocation.getText());
        assertTrue(!p.resetLocationButton.isVisible() && p.deleteLocationButton.isVisible());
        assertFalse(p.deleteLocationButton.isEnabled());
        // Delete becomes enabled only for text that parses as a location: "abc" does not, while
        // "1, 2", with a space after the comma, does.
        onEdt(() -> p.gpsLocation.setText("abc"));
        assertFalse(p.deleteLocationButton.isEnabled());
        onEdt(() -> p.gpsLocation.setText("1, 2"));
        assertTrue(p.deleteLocationButton.isEnabled());
    }

    @Test
    public void typedLocationMovesMarkerAndIsSavedOnlyWhenChanged() throws Exception {
        select(1);
        JLocationPanel p = panel();
        onEdt(() -> {
            // The tab is expanded directly and the location entered in the same event-dispatch
            // task. The map is created in a later turn, so the marker is polled for below.
            tab().setExpanded(true);
            p.gpsLocation.setText("1,2");
            p.gpsLocation.postActionEvent();
        });
        JGoogleMap map = find(p, JGoogleMap.class, m -> true);
        waitFor(() -> "1.000000,2.000000".equals(location(map)));
        onEdt(() -> {
            // Once the map exists, an entry moves the marker at once, with no polling. "10.5,
            // 20.25" is rewritten as "10.500000,20.250000".
            p.gpsLocation.setText("10.5, 20.25");
            p.gpsLocation.postActionEvent();
        });
        assertEquals("10.500000,20.250000", location(map));
        // Leaving b.jpg keeps its changed location in its stored data, while a.jpg, left
        // unchanged, gets no a.jpg.xmp file.
        select(0);
        assertEquals("10.500000,20.250000", stored(b));
        assertFalse(new File(a.getPath() + ".xmp").exists());
        select(1);
        assertEquals("10.500000,20.250000", p.gpsLocation.getText());
        // Focus changes are asynchronous, so the test waits until the field owns focus. It then
        // changes the text and moves focus to the list, which must save the value without Enter.
        onEdt(() -> p.gpsLocation.requestFocus());
        waitFor(() -> p.gpsLocation.isFocusOwner());
        onEdt(() -> {
            p.gpsLocation.setText("-1,-2");
            find(frame, JList.class, l -> true).requestFocus();
        });
        waitFor(() -> "-1.000000,-2.000000".equals(stored(b)));
        onEdt(() -> {
            // Text that does not parse, such as "a,b", removes the marker.
            p.gpsLocation.setText("a,b");
            p.gpsLocation.postActionEvent();
        });
        assertNull(map.marker);
    }

    @Test
    public void deleteRemovesLocationAndMarker() throws Exception {
        select(1);
        JGoogleMap map = expand();
        JLocationPanel p = panel();
        onEdt(() -> p.setLocation("1,2"));
        // Deleting clears the field, the stored location and the marker together.
        onEdt(() -> p.deleteLocationButton.doClick());
        assertEquals("", p.gpsLocation.getText());
        assertNull(stored(b));
        assertNull(map.marker);
    }

    @Test
    public void resetGoesBackToCameraLocation() throws Exception {
        select(0);
        JLocationPanel p = panel();
        // After leaving and returning to a.jpg with a changed location, Reset becomes enabled.
        // Clicking it restores CAMERA in both the field and the stored data, then disables Reset
        // again.
        onEdt(() -> p.gpsLocation.setText("1,2"));
        select(1);
        select(0);
        assertTrue(p.resetLocationButton.isEnabled());
        onEdt(() -> p.resetLocationButton.doClick());
        assertEquals(CAMERA, p.gpsLocation.getText());
        assertEquals(CAMERA, stored(a));
        assertFalse(p.resetLocationButton.isEnabled());
    }

    @Test
    public void applyToAllSetsLocationOnEveryPhotoInFolderAfterYes() throws Exception {
        select(1);
        JLocationPanel p = panel();
        // The first pass answers Yes for 3,4 and the second answers No for 5,6. After No, a.jpg
        // must still hold 3,4, so declining changes nothing.
        for (String answer : new String[] {"Yes", "No"}) {
            onEdt(() -> p.gpsLocation.setText(answer.equals("Yes") ? "3,4" : "5,6"));
            // The field's popup menu is expected to have Apply to all as its first item.
            JMenuItem item = (JMenuItem) p.gpsLocation.getPopupMenu().getComponent(0);
            assertEquals("Apply to all", item.getText());
            // The click opens a modal option pane, so an invokeAndWait call would not return until
            // the pane closed. invokeLater lets the test thread go on to find the pane and press
            // the answer.
            SwingUtilities.invokeLater(() -> item.doClick(0));
            waitFor(() -> findShowing(JOptionPane.class, o -> true) != null);
            // Buttons are matched by their text, so this relies on the option pane showing English
            // labels.
            onEdt(() -> findShowing(JButton.class, bt -> answer.equals(bt.getText())).doClick(0));
            waitFor(() -> "3.000000,4.000000".equals(stored(a)));
        }
        // Every photo in the folder gets 3,4, the sub folder gets no sub.xmp file, and the status
        // bar shows the applying message.
        assertEquals("3.000000,4.000000", stored(b));
        assertFalse(new File(tmp.getRoot(), "sub.xmp").exists());
        assertEquals(Msg.get("edit.applyingProperties"), frame.statusBar.getText());
    }

    @Test
    public void expandingBuildsMapAndShowsUndockButton() throws Exception {
        select(0);
        // The undock button is taken as the first JButton in the title row. It is hidden and no
        // map exists until the first expand, and collapsing hides the button again.
        JButton undock = find(tab().getTitlePanel(), JButton.class, bt -> true);
        assertNull(find(panel(), JGoogleMap.class, m -> true));
        assertFalse(undock.isVisible());
        JGoogleMap map = expand();
        assertTrue(undock.isVisible());
        waitFor(() -> CAMERA.equals(location(map)));
        assertEquals(9, map.map.getZoom());
        clickTitle();
        assertFalse(undock.isVisible());
    }

    @Test
    public void undockMovesPanelIntoCentredWindowAndClosingDocksIt() throws Exception {
        select(0);
        expand();
        // The docked panel's bounds in screen coordinates; the undocked window is expected to be
        // 400x400 and centred on them.
        Rectangle docked = onEdt(() -> new Rectangle(panel().getLocationOnScreen(), panel().getSize()));
        onEdt(() -> find(tab().getTitlePanel(), JButton.class, bt -> true).doClick(0));
        JDialog window = findShowing(JDialog.class, d -> d.getTitle().equals("Location"));
        // For example, docked centre (300,250) gives bounds (100,50,400,400); the (int) casts drop
        // any half pixel of the centre.
        assertEquals(new Rectangle((int) docked.getCenterX() - 200, (int) docked.getCenterY() - 200, 400, 400),
                window.getBounds());
        // While the panel is undocked the tab is gone. Closing the window brings it back expanded,
        // with its map.
        assertNull(tab());
        onEdt(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
        assertTrue(tab().isExpanded());
        assertNotNull(find(tab(), JGoogleMap.class, m -> true));
    }

    @Test
    public void locationTextRules() {
        // toLatLong allows a space after the comma, gives null when there is no comma-separated
        // pair, and throws NumberFormatException for non-numbers.
        assertEquals(59.5, JGoogleMap.toLatLong("59.5, 18").getLatitude(), 0);
        assertEquals(18, JGoogleMap.toLatLong("59.5,18").getLongitude(), 0);
        assertNull(JGoogleMap.toLatLong("59.5"));
        assertThrows(NumberFormatException.class, () -> JGoogleMap.toLatLong("a,b"));
        Locale before = Locale.getDefault();
        // With the German default locale, default formatting would write 59,500000. toGpsLocation
        // must still write a point, and the old default is restored in finally so that later tests
        // are unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("59.500000,18.000000", JGoogleMap.toGpsLocation(59.5, 18));
        } finally {
            Locale.setDefault(before);
        }
    }
}
