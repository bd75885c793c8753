// Stand-in for the M3G renderer (JSR-184), not the real one: only the members the game calls; draws nothing.
package javax.microedition.m3g;

public class Graphics3D {
    private static Graphics3D instance = new Graphics3D();

    public static Graphics3D getInstance() {
        return instance;
    }

    public void bindTarget(Object target) {
    }

    public void releaseTarget() {
    }

    public void clear(Background background) {
    }

    public void setCamera(Camera camera, Transform transform) {
    }

    public void render(Node node, Transform transform) {
    }
}
