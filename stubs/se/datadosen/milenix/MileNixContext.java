// Stand-in for the host program's context.
package se.datadosen.milenix;

public interface MileNixContext {

    MileNixFrame getFrame();
}
