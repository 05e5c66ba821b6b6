// Stand-in for the host program's colors.
package se.datadosen.milenix;

import java.awt.Color;

public class MileNixColor {

    public static final Color text = Color.WHITE;
}
