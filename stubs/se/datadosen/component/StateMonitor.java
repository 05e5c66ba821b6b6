// Stand-in for the host program's monitor that calls onChange whenever a watched text changes.
package se.datadosen.component;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public abstract class StateMonitor implements DocumentListener {

    public abstract void onChange();

    public StateMonitor add(JTextComponent comp) {
        comp.getDocument().addDocumentListener(this);
        return this;
    }

    public void done() {
        onChange();
    }

    public void insertUpdate(DocumentEvent e) {
        onChange();
    }

    public void removeUpdate(DocumentEvent e) {
        onChange();
    }

    public void changedUpdate(DocumentEvent e) {
        onChange();
    }
}
