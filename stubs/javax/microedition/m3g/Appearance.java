// Stand-in for the M3G renderer (JSR-184), not the real one: only the members the game calls; draws nothing.
package javax.microedition.m3g;

public class Appearance extends Object3D {
    public void setCompositingMode(CompositingMode mode) {
    }

    public void setPolygonMode(PolygonMode mode) {
    }

    public void setTexture(int index, Texture2D texture) {
    }
}
