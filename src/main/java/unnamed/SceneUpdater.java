/*
 * Collects nodes for rendering into per-layer Updater slots. setRoot fixes the camera and its
 * topmost ancestor group. attach refreshes transforms and traverses an object, so its nodes call
 * setSlot with their layer. update then runs each slot's update, prepare and commit in index
 * order. For slots marked fast, it calls the stage's reset between prepare and commit.
 */
package unnamed;

public final class SceneUpdater {

    public Camera root;
    private SceneObject currentNode;
    private Updater updaters[];
    private boolean fastUpdate[];
    private Stage owner;

    public SceneUpdater(Stage stage) {
        root = null;
        // One slot, index 0, exists from the start and is marked fast.
        updaters = new Updater[1];
        updaters[0] = new Updater();
        fastUpdate = new boolean[1];
        fastUpdate[0] = true;
        owner = stage;
    }

    public final void setRoot(Camera camera) {
        root = camera;
        this.root.updateLogic();
        // walk up to the topmost group
        for (currentNode = root; ((SceneObject)currentNode).group != null; currentNode = ((SceneObject)currentNode).group) {
        }
    }

    public final void attach(SceneObject sceneObject) {
        // Does nothing until setRoot has run.
        if (sceneObject != null && updaters != null && root != null) {
            sceneObject.refreshTransform(false);
            if (currentNode != null) {
                currentNode.refreshTransform(false);
            } else {
                root.refreshTransform(false);
            }
            sceneObject.traverse(root, this);
        }
    }

    public final void update(long delta) {
        for(int idx = 0; idx < updaters.length; idx++) {
            updaters[idx].update(delta);
            updaters[idx].prepare();
            if(fastUpdate[idx]) {
                owner.reset();
            }
            updaters[idx].commit();
        }

    }

    /**
     * The new slot's index equals the previous slot count, so the first call adds slot 1.
     */
    public final void addSlot(boolean fast) {
        Updater grownUpdaters[] = new Updater[updaters.length + 1];
        System.arraycopy(updaters, 0, grownUpdaters, 0, updaters.length);
        grownUpdaters[updaters.length] = new Updater();
        updaters = grownUpdaters;
        boolean grownFlags[] = new boolean[fastUpdate.length + 1];
        System.arraycopy(fastUpdate, 0, grownFlags, 0, fastUpdate.length);
        grownFlags[fastUpdate.length] = fast;
        fastUpdate = grownFlags;
    }

    public final void setSlot(int slot, SceneNode sceneNode) {
        // slot must be below the slot count, or this throws ArrayIndexOutOfBoundsException.
        updaters[slot].attach(sceneNode);
    }

}
