/*
 * Callbacks a map view uses to report locations, ask for a reset, and read its language, key and
 * docking state.
 */
package net.milenix.locationeditor;

public interface GoogleMapCompanion {

    public void setLocation(String loc);
    public void resetMap();
    public String getISOLanguage();
    public String getAPIKey();

    public default boolean isDocked() { return true; }

    public default void setDocked(boolean docked) {

    }
}
