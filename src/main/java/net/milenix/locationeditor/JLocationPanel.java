/*
 * Edits the GPS location of the album object selected in the edit panel, shown as a collapsible
 * tab with a "lat,lon" text field, reset and delete buttons and a map created on demand.
 * setAlbumObject saves the previous object, reads the camera's EXIF position and the stored XMP
 * location, and refreshes the buttons and the map. save writes the text back only when it differs
 * from the stored value. The map reports clicks and drags through setLocation and asks for a
 * rebuild through resetMap. Undocking moves the panel into a remembered dialog, and hiding that
 * dialog returns it to the tab.
 */
package net.milenix.locationeditor;

import com.adobe.internal.xmp.XMPException;
import com.drew.lang.GeoLocation;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.GpsDirectory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingWorker;
import javax.swing.text.JTextComponent;

import net.milenix.component.JRememberedDialog;
import net.milenix.component.RememberedName;

import se.datadosen.component.JCollapsiblePanel;
import se.datadosen.component.JPlainButton;
import se.datadosen.component.JSmartTextField;
import se.datadosen.component.StateMonitor;
import se.datadosen.milenix.AlbumObject;
import se.datadosen.milenix.Config;
import se.datadosen.milenix.EditListener;
import se.datadosen.milenix.Icons;
import se.datadosen.milenix.MileNixColor;
import se.datadosen.milenix.MileNixSite;
import se.datadosen.milenix.MileNixUtilities;
import se.datadosen.milenix.Msg;
import se.datadosen.milenix.PluginContext;
import se.datadosen.milenix.XmpManager;
import se.datadosen.util.BeanBinder;
import se.datadosen.util.Debug;
import se.datadosen.util.JComponentHolder;
import se.datadosen.util.annotations.Text;
import se.datadosen.util.annotations.ToolTipText;

public class JLocationPanel extends JPanel implements EditListener, JComponentHolder, GoogleMapCompanion {

    private static final Icon applyToAllIcon = Icons.small("folder-closed-1");
    private JCollapsiblePanel collapsiblePanel = new JCollapsiblePanel(Msg.get("ui.location"), this);

    private static final int LEN = 8;
    private AlbumObject ao;
    PluginContext context;
    private boolean installed = false;
    private JGoogleMap googleMap;
    /**
     * The location from the image's EXIF GPS data, or empty when there is none. It decides which
     * of the reset and delete buttons is shown.
     */
    private String cameraLocation = "";
    JSmartTextField gpsLocation;
    /**
     * Non-null exactly while the panel is undocked; isDocked tests this.
     */
    private JDialog undockedDialog;

    /**
     * Clears and saves the stored location, then reloads the whole panel from the same album
     * object, so the text, buttons and map show what the XMP manager now reports.
     */
    @ToolTipText("ui.resetToCameraLocation")
    private Action resetLocationAction = new AbstractAction(Msg.get("ui.reset"), Icons.small("reset")) {
        public void actionPerformed(ActionEvent e) {
            gpsLocation.setText("");
            save();
            JLocationPanel.this.setAlbumObject(ao);
        }
    };
    /**
     * Clearing the text gives positionMarker no coordinates, so the marker is removed.
     */
    @ToolTipText("edit.delete")
    private Action deleteLocationAction = new AbstractAction(Msg.get("edit.delete"), Icons.small("delete")) {
        public void actionPerformed(ActionEvent e) {
            gpsLocation.setText("");
            save();
            updateMap();
        }
    };

    JButton resetLocationButton = new JPlainButton(resetLocationAction);
    JButton deleteLocationButton = new JPlainButton(deleteLocationAction);

    // Actions
    @Text("ui.applyToAll")
    Action applyLocationToAll = new AbstractAction() {
        {putValue(SMALL_ICON, applyToAllIcon);}
        public void actionPerformed(ActionEvent e) {
            applyToAll(gpsLocation, "setGpsLocation");
        }
    };

    /**
     * Writes the field's current value to every sibling of the current object, itself included, by
     * calling the XmpManager method named by name with that String. The value is captured before
     * the worker starts, so later edits don't change what is applied.
     */
    private void applyToAll(JTextComponent comp, String name) {
        final String value = comp.getText();
        int answer = JOptionPane.showConfirmDialog(this,
                Msg.get("edit.applyToAllInfo", value),
                Msg.get("ui.applyToAll"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        if (answer != JOptionPane.YES_OPTION)
            return;

        new SwingWorker<Object, Object>() {

            @Override
            protected Object doInBackground() throws Exception {
                // Both apply-to-all runs lock the panel, so two of them never write at the same
                // time.
                synchronized (JLocationPanel.this) {
                    context.getMileNixContext().getFrame().progressSpinner.workStarted();
                    context.getMileNixContext().getFrame().statusBar.setText(Msg.get("edit.applyingProperties"));
                    AlbumObject parent = ao.getParent();
                    for (AlbumObject child : parent.getChildren()) {
                        XmpManager xmp = child.getXmpManager();
                        if (xmp != null) {
                            // A missing method or a failing call ends the loop, and done() shows
                            // the cause taken from the ExecutionException.
                            Method m = XmpManager.class.getMethod(name, String.class);
                            m.invoke(xmp, value);
                            xmp.save();
                        }
                    }
                }

                return null;
            }

            @Override
            protected void done() {
                context.getMileNixContext().getFrame().progressSpinner.workDone();
                try {
                    get();
                } catch (InterruptedException ex) {
                } catch (ExecutionException ex) {
                    Debug.showErrorDialog(JLocationPanel.this, ex.getCause());
                }
            }
        }.execute();
    }

    
    @se.datadosen.util.annotations.Icon("16x16/open-in-browser.svg")
    @ToolTipText("ui.undock")
    Action undockAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            setDocked(false);
        }
    };

    private JPlainButton undockButton = new JPlainButton(undockAction);

    public JLocationPanel(PluginContext context) {
        this.context = context;
        gpsLocation = new JSmartTextField(LEN);
        init();
    }

    public void setAlbumObject(AlbumObject ao) {
        // Saves edits for the previous object before ao is replaced, so they are written to the
        // object they were made on.
        save();
        this.ao = ao;
        // A null object, or a folder while the tab is installed, removes the tab and returns here
        // without loading any location.
        if (ao == null || ao.isFolder() && installed) {
            context.getEditPanel().removeCustomTab(collapsiblePanel);
            installed = false;
            return;
        }
        if (!ao.isFolder() && installed == false) {
            context.getEditPanel().addCustomTab(collapsiblePanel);
            installed = true;
        }
        cameraLocation = "";
        Metadata m = ao.getMetadata().getMetadata();
        if (m != null) {
            GpsDirectory dir = m.getFirstDirectoryOfType(GpsDirectory.class);
            if (dir != null) {
                GeoLocation loc = dir.getGeoLocation();
                if (loc != null) {
                    cameraLocation = XmpManager.toGpsLocation(loc.getLatitude(), loc.getLongitude());
                }
            }

        }
        
        XmpManager mgr = ao.getXmpManager();
        if (mgr != null) {
            BeanBinder.getProperties(mgr, this);
            try {
                String loc = mgr.getGpsLocation();
                gpsLocation.setText(loc != null ? loc : "");
            } catch (XMPException ex) {
                Logger.getLogger(JLocationPanel.class.getName()).log(Level.SEVERE, null, ex);
                gpsLocation.setText("");
            }
        } else gpsLocation.setText("");

        // Exactly one of reset and delete is visible: reset when the camera recorded a position,
        // delete when it did not.
        resetLocationButton.setVisible(cameraLocation.length() > 0);
        deleteLocationButton.setVisible(cameraLocation.length() == 0);
        updateMap();
    }

    @Override
    public void setLocation(String loc) {
        /**
         * Set location and update
         */
        MileNixUtilities.runOnAWT(() -> {
            gpsLocation.setText(loc);
        });
        updateMap();
    }

    @Override
    public String getISOLanguage() {
        return Config.getConfig().getInterpretedLanguage(); 
    }

    @Override
    public String getAPIKey() {
        return MileNixSite.getInstance().getGoogleMapAPIKey();
    }

    @Override
    public boolean isDocked() {
        return undockedDialog == null;
    }

    /**
     * Undocking builds a new remembered dialog each time and moves this panel into it. Docking
     * only hides the dialog, and UndockedWindow.setVisible(false) puts the panel back in the tab.
     */
    @Override
    public void setDocked(boolean docked) {
        if (docked) {
            undockedDialog.setVisible(false);
        } else {
            undockedDialog = new UndockedWindow(context.getMileNixContext().getFrame(), Msg.get("ui.location"));
            undockedDialog.getRootPane().putClientProperty("Window.style", "small");
            // A 0x0 size means no remembered size was restored, so a default size and place are
            // used, centred on the panel before it leaves the tab.
            if (undockedDialog.getSize().equals(new Dimension(0,0))) {
                undockedDialog.setSize(400,400);
                undockedDialog.setLocationRelativeTo(this);
            }
            context.getEditPanel().removeCustomTab(collapsiblePanel);
            // Adding the panel to the dialog takes it out of the collapsible panel, since a Swing
            // component has only one parent.
            undockedDialog.add(this);
            undockedDialog.validate();
            undockedDialog.setVisible(true);
        }

    }

    /**
     * The map is built only when the tab is expanded, and only once; its afterInit places the
     * marker from the text current at load time. Later calls just place the marker again, and
     * while the tab is collapsed the map is left as it is.
     */
    void updateMap() {
        undockButton.setVisible(collapsiblePanel.isExpanded());


        if (collapsiblePanel.isExpanded()) {
            if (googleMap == null) {
                googleMap = new JGoogleMap(this, () -> {
                        googleMap.positionMarker(gpsLocation.getText());
                    });
                add(googleMap);
                validate();
            } else {
                googleMap.positionMarker(gpsLocation.getText());
            }
        }
    }

    /**
     * Called by the map when its script calls fail. The broken map is dropped and, if the tab is
     * expanded, a new one is built at once; otherwise it is built on the next expansion.
     */
    @Override
    public void resetMap() {
        if (googleMap != null) {
            remove(googleMap);
            googleMap = null;
            updateMap();
        }
    }

    /**
     * Nothing is written while no object is selected or when the object has no XMP manager.
     */
    void save() {
        if (ao == null) {
            return;
        }
        XmpManager mgr = ao.getXmpManager();
        if (mgr != null) {
            try {
                // A write happens only when the text differs from the stored location, with a null
                // stored value counting as empty, so focus changes without edits don't touch the
                // file.
                ModCounter counter = new ModCounter();
                counter.check(gpsLocation, mgr.getGpsLocation());                
                if (counter.getModCount() > 0) {
                    BeanBinder.setProperties(mgr, this);
                    mgr.save();
                }
            } catch (XMPException ex) {
                // XMP read errors are rethrown unchecked, while an IOException is shown in an
                // error dialog.
                throw new RuntimeException(ex);
            } catch (IOException ex) {
                Debug.showErrorDialog(this, ex);
            }
        }
    }

    /**
     * Counts text components whose content differs from a stored value; check can be called for
     * several fields before getModCount is read.
     */
    static class ModCounter {
        private int modCount = 0;
        
        public void check(JTextComponent comp, String value) {
            if (value == null) {
                value = "";
            }
            if (!comp.getText().equals(value)) {
                modCount++;
            }            
        }
        public int getModCount() {
            return modCount;
        }
    }
    
    /**
     * Uses the same split as JGoogleMap.toLatLong but only reports whether both parts parse:
     * "59.5, 18" gives true, "59.5" or "a,b" false.
     */
    private static boolean isLocation(String loc) {
        String[] tokens = loc.split(", *");
        if (tokens.length == 2) {
            try {
                Double.parseDouble(tokens[0]);
                Double.parseDouble(tokens[1]);
                return true;
            } catch (NumberFormatException e) {
            }
        }
        return false;
    }

    private void init() {
        Msg.maintainTranslated(this);
        // On each change of the field, delete is enabled only for text that parses, and reset only
        // when the text differs from the camera location.
        new StateMonitor() {
            public void onChange() {
                deleteLocationAction.setEnabled(isLocation(gpsLocation.getText()));
                resetLocationAction.setEnabled(!gpsLocation.getText().equals(cameraLocation));
            }
        }.add(gpsLocation)
         .done();
        setOpaque(true);
        setBackground(MileNixColor.text);
        setLayout(new BorderLayout());

        // Leaving the field updates the map and then saves, so a typed location is stored without
        // pressing Enter; Enter only updates the map.
        FocusListener fl = new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
            }

            @Override
            public void focusLost(FocusEvent e) {
                updateMap();
                save();
            }
        };

        gpsLocation.addActionListener(e -> updateMap());
        gpsLocation.getPopupMenu().insert(applyLocationToAll, 0);
        gpsLocation.getPopupMenu().insert(new JSeparator(), 1);
        gpsLocation.addFocusListener(fl);

        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.add(gpsLocation, BorderLayout.CENTER);
        Box buttonPanel = Box.createHorizontalBox();
        buttonPanel.add(resetLocationButton);
        buttonPanel.add(deleteLocationButton);
        southPanel.add(buttonPanel, BorderLayout.EAST);
        add(southPanel, BorderLayout.SOUTH);
        
        setBackground(MileNixColor.text);
        setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        // Expanding or collapsing the tab runs updateMap, which creates the map on first expansion
        // and shows the undock button only while expanded.
        collapsiblePanel.addPropertyChangeListener("expanded", pce -> updateMap());
        
        collapsiblePanel.getTitlePanel().add(Box.createGlue());
        collapsiblePanel.getTitlePanel().add(undockButton);
        
        this.validate();  
    }

    static private Component emptyArea(int size) {
        return Box.createRigidArea(new Dimension(size, size));
    }

    @RememberedName("Location editor window")
    public class UndockedWindow extends JRememberedDialog {

        public UndockedWindow(Frame owner, String title) {
            super(owner, title);
        }

        /**
         * Hiding the dialog, by setDocked(true) or otherwise, marks the panel docked, puts it back
         * as the collapsible panel's content, expands it and adds the tab again.
         */
        @Override
        public void setVisible(boolean visible) {
            super.setVisible(visible); 
            if (!visible) {
                undockedDialog = null;
                collapsiblePanel.setContent(JLocationPanel.this);
                collapsiblePanel.setExpanded(true);
                context.getEditPanel().addCustomTab(collapsiblePanel);
            }
        }
    }
    
}
