// Stand-in for the host program's binder between a bean's String properties and a form's text fields.
package se.datadosen.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.text.JTextComponent;

public class BeanBinder {

    public static void getProperties(Object bean, Object ui) {
        bind(bean, ui, true);
    }

    public static void setProperties(Object bean, Object ui) {
        bind(bean, ui, false);
    }

    private static void bind(Object bean, Object ui, boolean toUi) {
        for (Field f : ui.getClass().getDeclaredFields()) {
            if (!JTextComponent.class.isAssignableFrom(f.getType())) {
                continue;
            }
            String property = Character.toUpperCase(f.getName().charAt(0)) + f.getName().substring(1);
            try {
                f.setAccessible(true);
                JTextComponent field = (JTextComponent) f.get(ui);
                if (toUi) {
                    Object value = bean.getClass().getMethod("get" + property).invoke(bean);
                    field.setText(value == null ? "" : value.toString());
                } else {
                    Method setter = bean.getClass().getMethod("set" + property, String.class);
                    setter.invoke(bean, field.getText());
                }
            } catch (NoSuchMethodException ex) {
                // No such property in the bean
            } catch (InvocationTargetException ex) {
                throw new RuntimeException(ex.getCause());
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }
}
