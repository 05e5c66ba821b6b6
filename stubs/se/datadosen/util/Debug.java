// Stand-in for the host program's error reporting.
package se.datadosen.util;

import java.awt.Component;

import javax.swing.JOptionPane;

public class Debug {

    public static void showErrorDialog(Component parent, Throwable t) {
        JOptionPane.showMessageDialog(parent, t.toString(), "Error", JOptionPane.ERROR_MESSAGE);
    }
}
