/*
 * Camera that configures an M3G perspective camera and hands it, with the world transform, to the
 * shared Graphics3D renderer. The same M3G camera and transform objects are reused on every
 * update.
 */
package unnamed;

import javax.microedition.m3g.Transform;

public final class DefaultCamera extends Camera {
    private javax.microedition.m3g.Camera m3gCamera = new javax.microedition.m3g.Camera();
    private Transform transform = new Transform();
    private float[] matrix = new float[16];

    public DefaultCamera(int w, int h) {
        super(w, h);
    }

    private DefaultCamera(DefaultCamera camera) {
        super(camera);
    }

    public final SceneObject copy() {
        return new DefaultCamera(this);
    }

    /**
     * Sets the M3G perspective (fov 4096 per turn) and hands the world transform to the renderer.
     */
    public final void updateLogic() {
        // The field of view counts 4096 per turn, so 619 becomes about 54.4 degrees.
        m3gCamera.setPerspective(fov * 360 / 4096.0F, (float) screenWidth / screenHeight, nearClip, farClip);
        worldTransform.apply(matrix);
        transform.set(matrix);
        DefaultStage.renderer.setCamera(m3gCamera, transform);
        // Recorded here so that DefaultStage.reset can re-apply this camera.
        DefaultStage.camera = this;
    }
}
