// Stand-in for the host program's text field with a right-click menu.
package se.datadosen.component;

import javax.swing.JPopupMenu;
import javax.swing.JTextField;

public class JSmartTextField extends JTextField {

    public JSmartTextField(int columns) {
        super(columns);
        setComponentPopupMenu(new JPopupMenu());
    }

    public JPopupMenu getPopupMenu() {
        return getComponentPopupMenu();
    }
}
