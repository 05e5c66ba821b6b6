/*
 * Each test gets a fresh temporary folder holding a.jpg, copied from the /gps.jpg resource, a
 * blank b.jpg and an empty sub folder. MileNixFrame is opened and shown on that folder, and every
 * window is disposed after the test. Subclasses drive the frame through helpers that select list
 * rows, find components by type and predicate in a depth-first walk, send synthetic mouse presses,
 * releases and clicks, and poll conditions. Swing work goes through onEdt, which runs a task on
 * the event dispatch thread, waits for it and hands back its result or failure.
 */
package net.milenix.locationeditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import se.datadosen.component.JCollapsiblePanel;
import se.datadosen.milenix.MileNixFrame;
import se.datadosen.milenix.XmpManager;

/** The host stand-in on a folder of a.jpg (with a camera position), b.jpg (without) and sub. */
public abstract class HostTest {

    /**
     * Location text the tests expect for a.jpg: latitude and longitude with six decimals, joined
     * by a comma with no space, which is the form toGpsLocation produces.
     */
    static final String CAMERA = "59.329300,18.068600";

    /**
     * The rule makes a new root folder before each test and deletes it afterwards, so files
     * written by one test never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File a;
    File b;
    MileNixFrame frame;

    @Before
    public void openHost() throws Exception {
        // The files are written before the frame is built on the folder, so they exist when it is
        // constructed.
        a = new File(tmp.getRoot(), "a.jpg");
        // A missing /gps.jpg resource gives a null stream, and Files.copy then fails with
        // NullPointerException.
        Files.copy(HostTest.class.getResourceAsStream("/gps.jpg"), a.toPath());
        b = new File(tmp.getRoot(), "b.jpg");
        // An 8x8 all-black JPEG written by ImageIO; the tests expect it to start with no stored
        // location.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", b);
        tmp.newFolder("sub");
        // The frame is created and shown on the event dispatch thread because Swing components
        // must be built and changed there.
        frame = onEdt(() -> new MileNixFrame(tmp.getRoot()));
        onEdt(() -> frame.setVisible(true));
    }

    @After
    public void closeWindows() throws Exception {
        // Window.getWindows also returns dialogs and popups a test opened, such as the undocked
        // map, the developer tools and option panes, so none of them is left for the next test.
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /** Selects row i of the host's list; -1 selects nothing. */
    void select(int i) throws Exception {
        // Takes the first JList in the depth-first walk of the frame; only the selection change
        // itself runs on the event dispatch thread.
        JList<?> list = find(frame, JList.class, l -> true);
        onEdt(() -> {
            if (i < 0) {
                list.clearSelection();
            } else {
                list.setSelectedIndex(i);
            }
        });
    }

    /**
     * Gives null when no location panel is in the frame's tree, for example when a folder or
     * nothing is selected.
     */
    JLocationPanel panel() {
        return find(frame, JLocationPanel.class, p -> true);
    }

    /**
     * Searches only the edit panel; the tests expect null after selecting the sub folder or
     * nothing.
     */
    JCollapsiblePanel tab() {
        return find(frame.getEditPanel(), JCollapsiblePanel.class, p -> true);
    }

    void clickTitle() throws Exception {
        // Press and release both land at (5,5), so click also sends MOUSE_CLICKED, which is the
        // event the collapsible panel's title listener toggles on.
        onEdt(() -> click(tab().getTitlePanel(), MouseEvent.BUTTON1, new Point(5, 5), new Point(5, 5)));
    }

    /**
     * clickTitle toggles the tab, so this expands only a collapsed tab. It then polls until a
     * JGoogleMap with its map field set exists, because that map is created in a later
     * event-dispatch turn.
     */
    JGoogleMap expand() throws Exception {
        clickTitle();
        waitFor(() -> find(panel(), JGoogleMap.class, m -> m.map != null) != null);
        return find(panel(), JGoogleMap.class, m -> true);
    }

    /**
     * Reads the photo's stored location through XmpManager; the tests treat null as meaning no
     * location.
     */
    static String stored(File photo) throws Exception {
        return new XmpManager(photo).getGpsLocation();
    }

    /**
     * Null when the map has no marker; otherwise the marker position in the same text form as the
     * location field.
     */
    static String location(JGoogleMap map) {
        return map.marker == null ? null
                : JGoogleMap.toGpsLocation(map.marker.getPosition().getLatitude(), map.marker.getPosition().getLongitude());
    }

    /**
     * The press carries the button's modifier mask and the release carries none. MOUSE_CLICKED
     * follows only when from equals to, so unequal points model a drag: (10,10) to (50,30) sends a
     * press and a release but no click.
     */
    static void click(Component c, int button, Point from, Point to) {
        int mask = InputEvent.getMaskForButton(button);
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, mask, from.x, from.y, 1, false, button));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, to.x, to.y, 1, false, button));
        if (from.equals(to)) {
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, to.x, to.y, 1, false, button));
        }
    }

    /**
     * Pre-order, depth-first: a component that matches both type and test is returned before its
     * children are searched. A component that fails the test is still searched if it is a
     * container. The first match wins, and null means no match.
     */
    static <T> T find(Container root, Class<T> type, Predicate<T> test) {
        for (Component c : root.getComponents()) {
            T found = type.isInstance(c) && test.test(type.cast(c)) ? type.cast(c)
                    : c instanceof Container ? find((Container) c, type, test) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Finds a showing window, or a component in one. */
    static <T> T findShowing(Class<T> type, Predicate<T> test) {
        // Windows that are not showing are skipped even if they would match. A showing window can
        // match itself; otherwise its contents are searched.
        for (Window w : Window.getWindows()) {
            T found = !w.isShowing() ? null
                    : type.isInstance(w) && test.test(type.cast(w)) ? type.cast(w) : find(w, type, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Checks the condition on the event dispatch thread, sleeping 50 ms between checks. After 200
     * sleeps, about 10 s, a 201st false result throws AssertionError. A condition that throws
     * fails through onEdt, and a null result fails when it is unboxed.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; !onEdt(condition); i++) {
            if (i == 200) {
                throw new AssertionError("Timed out");
            }
            Thread.sleep(50);
        }
    }

    /**
     * The FutureTask records the task's result or exception. invokeAndWait blocks until it has
     * run, and get returns that result or throws ExecutionException wrapping the failure. This
     * must not be called on the event dispatch thread, where invokeAndWait throws an Error.
     */
    static <T> T onEdt(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        SwingUtilities.invokeAndWait(future);
        return future.get();
    }

    /**
     * Lambdas that return nothing resolve to this overload, and value-returning lambdas resolve to
     * the Callable form; the result here is always null.
     */
    static void onEdt(Runnable task) throws Exception {
        onEdt(() -> {
            task.run();
            return null;
        });
    }
}
