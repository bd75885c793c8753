// Stand-in for the M3G renderer (JSR-184), not the real one: only the members the game calls; draws nothing.
package javax.microedition.m3g;

import javax.microedition.lcdui.Image;

public class Image2D extends Object3D {
    public static final int RGBA = 100;
    private int width;

    public Image2D(int format, Object image) {
        width = ((Image) image).getWidth();
    }

    public int getWidth() {
        return width;
    }
}
