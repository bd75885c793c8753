// Stand-in for the M3G renderer (JSR-184), not the real one: only the members the game calls; draws nothing.
package javax.microedition.m3g;

public class PolygonMode extends Object3D {
    public static final int CULL_NONE = 162;
    public static final int SHADE_FLAT = 164;

    public void setCulling(int mode) {
    }

    public void setShading(int mode) {
    }

    public void setPerspectiveCorrectionEnable(boolean enable) {
    }
}
