// Stand-in for the host program's icons: the art is missing, so each is a blank 16x16 placeholder.
package se.datadosen.milenix;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class Icons {

    public static Icon small(String name) {
        return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }
}
