// Stand-in for the host program's annotation naming the place a dialog's bounds are remembered under.
package net.milenix.component;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface RememberedName {

    String value();
}
