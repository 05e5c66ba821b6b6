// Stand-in for the host program's utilities.
package se.datadosen.milenix;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public class MileNixUtilities {

    public static void runOnAWT(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (InterruptedException | InvocationTargetException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
