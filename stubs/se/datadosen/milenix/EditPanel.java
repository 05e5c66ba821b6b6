// Stand-in for the host program's edit panel: custom tabs stacked vertically, told of each selection.
package se.datadosen.milenix;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class EditPanel extends JPanel {

    private final List<EditListener> listeners = new ArrayList<>();

    public EditPanel() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    public void addCustomTab(JComponent tab) {
        add(tab);
        revalidate();
        repaint();
    }

    public void removeCustomTab(JComponent tab) {
        remove(tab);
        revalidate();
        repaint();
    }

    public void addEditListener(EditListener listener) {
        listeners.add(listener);
    }

    public void setAlbumObject(AlbumObject ao) {
        for (EditListener listener : listeners) {
            listener.setAlbumObject(ao);
        }
    }
}
