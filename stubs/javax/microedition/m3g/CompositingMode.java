// Stand-in for the M3G renderer (JSR-184), not the real one: only the members the game calls; draws nothing.
package javax.microedition.m3g;

public class CompositingMode extends Object3D {
    public static final int ALPHA = 64;
    public static final int ALPHA_ADD = 65;
    public static final int REPLACE = 68;

    public void setBlending(int mode) {
    }

    public void setDepthWriteEnable(boolean enable) {
    }

    public void setDepthTestEnable(boolean enable) {
    }
}
