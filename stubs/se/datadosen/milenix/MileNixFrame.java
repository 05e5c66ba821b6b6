// Stand-in for the host program's main window: lists a folder's album objects and loads the plug-ins.
package se.datadosen.milenix;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class MileNixFrame extends JFrame implements PluginContext, MileNixContext {

    public final ProgressSpinner progressSpinner = new ProgressSpinner();
    public final JLabel statusBar = new JLabel(" ");
    private final EditPanel editPanel = new EditPanel();
    private final List<MileNixPlugin> plugins = new ArrayList<>();

    public MileNixFrame(File folder) {
        super(folder.getName());
        JList<AlbumObject> list = new JList<>(new AlbumObject(folder).getChildren().toArray(new AlbumObject[0]));
        list.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                editPanel.setAlbumObject(list.getSelectedValue());
            }
        });
        JPanel south = new JPanel(new BorderLayout());
        south.add(statusBar, BorderLayout.CENTER);
        south.add(progressSpinner, BorderLayout.EAST);
        add(new JScrollPane(list), BorderLayout.WEST);
        add(editPanel, BorderLayout.CENTER);
        add(south, BorderLayout.SOUTH);

        for (MileNixPlugin plugin : ServiceLoader.load(MileNixPlugin.class)) {
            plugin.init(this);
            plugins.add(plugin);
        }
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (plugins.stream().allMatch(MileNixPlugin::onExit)) {
                    System.exit(0);
                }
            }
        });
        setSize(700, 500);
        setLocationRelativeTo(null);
    }

    public EditPanel getEditPanel() {
        return editPanel;
    }

    public MileNixContext getMileNixContext() {
        return this;
    }

    public MileNixFrame getFrame() {
        return this;
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> new MileNixFrame(new File(args[0])).setVisible(true));
    }

    public static class ProgressSpinner extends JProgressBar {

        public void workStarted() {
            setIndeterminate(true);
        }

        public void workDone() {
            setIndeterminate(false);
        }
    }
}
