// Stand-in for the host program's dialog that remembers its bounds; here a plain modeless dialog.
package net.milenix.component;

import java.awt.Frame;

import javax.swing.JDialog;

public class JRememberedDialog extends JDialog {

    public JRememberedDialog(Frame owner, String title) {
        super(owner, title);
    }
}
