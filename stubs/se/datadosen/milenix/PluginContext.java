// Stand-in for what the host program hands to each plug-in.
package se.datadosen.milenix;

public interface PluginContext {

    EditPanel getEditPanel();

    MileNixContext getMileNixContext();
}
