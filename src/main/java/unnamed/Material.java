package unnamed;

/**
 * A colour wash: one additive quad of the colour, queued just in front of the camera.
 */
public final class Material {
    private Quad quad;

    public Material(int argb) {
        quad = new Quad(1, (byte) 2);
        quad.setDefaultColor2(argb);
        quad.setGeometry(new int[] {-40, 40, -20, 40, 40, -20, 40, -40, -20, -40, -40, -20}, new int[8]);
    }

    public final void render(SceneUpdater updater) {
        quad.setTransform(updater.root.worldTransform);
        updater.attach(quad);
    }
}
