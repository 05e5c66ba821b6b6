// Stand-in for the host program's collapsible panel: a title row above content that a click on the title shows or hides.
package se.datadosen.component;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JCollapsiblePanel extends JPanel {

    private final JPanel titlePanel = new JPanel();
    private JComponent content;
    private boolean expanded;

    public JCollapsiblePanel(String title, JComponent content) {
        super(new BorderLayout());
        titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.X_AXIS));
        titlePanel.add(new JLabel(title));
        titlePanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                setExpanded(!expanded);
            }
        });
        add(titlePanel, BorderLayout.NORTH);
        setContent(content);
    }

    public JPanel getTitlePanel() {
        return titlePanel;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        boolean old = this.expanded;
        this.expanded = expanded;
        content.setVisible(expanded);
        revalidate();
        repaint();
        firePropertyChange("expanded", old, expanded);
    }

    public void setContent(JComponent content) {
        this.content = content;
        content.setVisible(expanded);
        add(content, BorderLayout.CENTER);
        revalidate();
    }
}
