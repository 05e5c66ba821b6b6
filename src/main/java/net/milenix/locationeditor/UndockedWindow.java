package net.milenix.locationeditor;

import java.awt.Frame;

import net.milenix.component.JRememberedDialog;
import net.milenix.component.RememberedName;

/**
 * Dialog that remembers its size and place under the name given here.
 */
@RememberedName("Location editor window")
public class UndockedWindow extends JRememberedDialog {

    public UndockedWindow(Frame owner, String title) {
        super(owner, title);
    }

}
