/*
 * Base for drawable scene nodes. Traversal copies the world transform into a render transform
 * acquired from the camera's pool, then registers the node in the updater slot given by its layer.
 * Static factories build sprites, models and quads.
 */
package unnamed;

public abstract class SceneNode extends Entity {
    public int layer;
    public CameraSmoother transform;

    public SceneNode() {
      transform = new CameraSmoother();
        layer = 0;
    }

    public SceneNode(SceneNode node) {
        super(node);
        // The render transform is new, not copied from node.
        transform = new CameraSmoother();
        layer = node.layer;
    }

    public void traverse(Camera camera, SceneUpdater sceneUpdater) {
        if (enabled) {
            byte objectVisibility = camera.testVisibility(bounds);
            // Visibility results 1 and 2 register the node; any other value skips it for this
            // pass.
            if (objectVisibility == 2 || objectVisibility == 1) {
                transform = camera.transformPool.acquire(transform);
                transform.set(worldTransform);
                sceneUpdater.setSlot(layer, this);
            }
        }
    }

    /**
     * Same as traverse but without the visibility test.
     */
    public void traverseSimple(Camera camera, SceneUpdater sceneUpdater) {
        if (this.enabled) {
            transform = camera.transformPool.acquire(transform);
            transform.set(worldTransform);
            sceneUpdater.setSlot(layer, this);
        }
    }

    public abstract void render();

    public void renderTransparent() {
    }

    public static SceneNode createSprite(String path, int layer) {
        return new Sprite(path, layer);
    }

    public static SceneNode createModel(String path) {
        return new Model(path);
    }

    public static SceneNode createQuad(int ncount, byte type) {
        return new Quad(ncount, type);
    }

    public abstract void setTexture(DataSource textureSet);

    public abstract void releaseBuffers();

    public void update(long l) {
    }

}
