// Stand-in for the host program's translated texts, read from texts.properties.
package se.datadosen.milenix;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.Action;

import se.datadosen.util.annotations.Icon;
import se.datadosen.util.annotations.Text;
import se.datadosen.util.annotations.ToolTipText;

public class Msg {

    private static final ResourceBundle texts = ResourceBundle.getBundle("se.datadosen.milenix.texts");

    public static String get(String key, Object... args) {
        if (!texts.containsKey(key)) {
            return key;
        }
        return args.length == 0 ? texts.getString(key) : MessageFormat.format(texts.getString(key), args);
    }

    public static void maintainTranslated(Object o) {
        try {
            for (Field f : o.getClass().getDeclaredFields()) {
                if (Action.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    Action action = (Action) f.get(o);
                    if (f.isAnnotationPresent(Text.class)) {
                        action.putValue(Action.NAME, get(f.getAnnotation(Text.class).value()));
                    }
                    if (f.isAnnotationPresent(ToolTipText.class)) {
                        action.putValue(Action.SHORT_DESCRIPTION, get(f.getAnnotation(ToolTipText.class).value()));
                    }
                    if (f.isAnnotationPresent(Icon.class)) {
                        action.putValue(Action.SMALL_ICON, Icons.small(f.getAnnotation(Icon.class).value()));
                    }
                }
            }
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
