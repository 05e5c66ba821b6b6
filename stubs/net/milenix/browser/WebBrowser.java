// Stand-in for the host program's embedded browser: it loads no page and runs no JavaScript, it records the scripts.
package net.milenix.browser;

import java.util.ArrayList;
import java.util.List;

import javafx.event.EventHandler;
import javafx.scene.web.WebErrorEvent;
import javafx.scene.web.WebEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class WebBrowser {

    private final List<String> scripts = new ArrayList<>();
    private EventHandler<WebErrorEvent> onError;
    private EventHandler<WebEvent<String>> onAlert;

    public void setOnError(EventHandler<WebErrorEvent> onError) {
        this.onError = onError;
    }

    public void setOnAlert(EventHandler<WebEvent<String>> onAlert) {
        this.onAlert = onAlert;
    }

    public void executeScript(String script) {
        scripts.add(script);
    }

    public void openDeveloperTools() {
        JFrame tools = new JFrame("Developer Tools");
        tools.add(new JScrollPane(new JTextArea(String.join("\n", scripts))));
        tools.setSize(500, 400);
        tools.setVisible(true);
    }
}
