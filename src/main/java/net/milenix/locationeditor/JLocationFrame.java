/*
 * A small test window that shows a JGoogleMap and acts as its companion, printing reported
 * locations and reset requests instead of storing them.
 */
package net.milenix.locationeditor;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.SwingWorker;

/**
 * This is just a container to be able to easily test the JGoogleMap
 */
public class JLocationFrame extends JFrame implements GoogleMapCompanion {

    JGoogleMap googleMap;

    public JLocationFrame() {
        getContentPane().setLayout(new BorderLayout());

        setPreferredSize(new Dimension(184, 300));
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
        setDefaultCloseOperation(EXIT_ON_CLOSE);

        // The map is built inside a SwingWorker and added to the frame in done(), which runs on
        // the Swing event thread.
        new SwingWorker() {

            @Override
            protected Object doInBackground() throws Exception {
                googleMap = new JGoogleMap(JLocationFrame.this,
                        () -> {
                            // Once the map loads, places the marker at 59.5, 18 as a starting
                            // location.
                            googleMap.positionMarker("59.5,18");
                        });
                return null;
            }

            @Override
            protected void done() {
                // googleMap stays null if its construction threw, and the frame is then left
                // empty.
                if (googleMap != null) {
                    getContentPane().add(googleMap, BorderLayout.CENTER);
                    validate();
                }
            }
        }.execute();

    }


    public static void main(String[] args) {
        new JLocationFrame();

    }

    @Override
    public void setLocation(String loc) {
         System.out.println("New location is " + loc);
    }

    @Override
    public void resetMap() {
        System.out.println("Reset map called");
    }

    @Override
    public String getISOLanguage() {
        return "en";
    }

    @Override
    public String getAPIKey() {
        return "YOUR_GOOGLE_MAPS_API_KEY";
    }

}
