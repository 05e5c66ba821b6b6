// Stand-in for the host program's annotation naming an action's translated tool tip.
package se.datadosen.util.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ToolTipText {

    String value();
}
