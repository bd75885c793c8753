package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Graphics3D;

public final class DefaultStage extends Stage {
    public static Graphics3D renderer = Graphics3D.getInstance();
    /**
     * The camera last applied, re-applied by reset.
     */
    static Camera camera;
    private Background background = new Background();

    public DefaultStage() {
        background.setColorClearEnable(false);
    }

    public final void draw(Graphics g) {
        renderer.bindTarget(g);
    }

    public final void update() {
        renderer.releaseTarget();
    }

    /**
     * Clears the depth buffer and re-applies the camera with its current world transform.
     */
    public final void reset() {
        renderer.clear(background);
        if (camera != null) {
            camera.updateLogic();
        }
    }
}
