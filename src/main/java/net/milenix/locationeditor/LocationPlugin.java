/*
 * Plugin entry point: init creates one location panel and registers it for edit events, and onExit
 * always returns true.
 */
package net.milenix.locationeditor;

import se.datadosen.milenix.MileNixPlugin;
import se.datadosen.milenix.PluginContext;

public class LocationPlugin implements MileNixPlugin {

    public void init(PluginContext context) {
        JLocationPanel panel = new JLocationPanel(context);
        context.getEditPanel().addEditListener(panel);
    }

    public boolean onExit() {
        return true;
    }

}
