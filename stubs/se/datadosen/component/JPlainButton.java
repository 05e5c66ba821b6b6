// Stand-in for the host program's plain button.
package se.datadosen.component;

import javax.swing.Action;
import javax.swing.JButton;

public class JPlainButton extends JButton {

    public JPlainButton(Action action) {
        super(action);
    }
}
