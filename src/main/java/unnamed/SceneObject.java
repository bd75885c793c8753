/*
 * Holds the state that scene objects share: an enabled flag, local and world transforms, bounds,
 * and the parent group link. Each mutator changes localTransform, sets transformDirty and calls
 * markDirty. markDirty flags the bounds dirty here and passes the call on to the parent group, so
 * later refreshTransform calls can recompute. Subclasses supply traversal, transform refresh,
 * copying and the text form.
 */
package unnamed;

public abstract class SceneObject {

    public Group group;
    public SceneObject nextSibling;
    public boolean enabled;
    public boolean transformDirty;
    public boolean boundsDirty;
    public CameraSmoother localTransform;
    public CameraSmoother worldTransform;
    public Animation bounds;

    public SceneObject() {
        group = null;
        enabled = true;
        localTransform = new CameraSmoother();
        worldTransform = new CameraSmoother();
        bounds = new Animation();
        transformDirty = true;
        boundsDirty = true;
    }

    /**
     * group and nextSibling stay null in the copy. Transforms and bounds are copied, and both dirty
     * flags are set so the copy gets recomputed.
     */
    public SceneObject(SceneObject object) {
        enabled = object.enabled;
        localTransform = new CameraSmoother(object.localTransform);
        worldTransform = new CameraSmoother(object.worldTransform);
        bounds = new Animation(object.bounds);
        transformDirty = true;
        boundsDirty = true;
    }

    public abstract void traverse(Camera camera, SceneUpdater sceneUpdater);

    public abstract void traverseSimple(Camera camera,
            SceneUpdater sceneUpdater);

    public abstract void refreshTransform(boolean flag);

    public abstract SceneObject copy();

    /**
     * Calls markDirty on the parent group, so an edit deep in the tree can flag each level above
     * it.
     */
    public final void markDirty() {
        boundsDirty = true;
        if (group != null) {
            group.markDirty();
        }
    }

    /**
     * Describes the object with an empty prefix at depth 0.
     */
    public final String toString() {
        return describe("", 0);
    }

    public abstract String describe(String prefix, int depth);

    public final void translate(int tx, int ty, int tz) {
        localTransform.translate(tx, ty, tz);
        transformDirty = true;
        markDirty();
    }

    public final void setTranslation(Vector3 tr) {
        localTransform.setTranslation(tr);
        transformDirty = true;
        markDirty();
    }

    /**
     * Sets only the translation fields; the rest of localTransform is left as it was.
     */
    public final void setPosition(int x, int y, int z) {
        localTransform.tx = x;
        localTransform.ty = y;
        localTransform.tz = z;
        transformDirty = true;
        markDirty();
    }

    /**
     * Sets the local axes: z, y and x are the columns (x4096).
     */
    public final void orient(Vector3 z, Vector3 y, Vector3 x) {
        localTransform.setBasis(z, y, x);
        transformDirty = true;
        markDirty();
    }

    /**
     * Maps a point through the inverse of the world transform, while getLocalPoint uses only the
     * local transform.
     */
    public final Vector3 toLocal(Vector3 point) {
        return worldTransform.inverse(point);
    }

    public final int getTx() {
        return localTransform.tx;
    }

    public final int getTy() {
        return localTransform.ty;
    }

    public final int getTz() {
        return localTransform.tz;
    }

    public final Vector3 getWorldPoint(Vector3 vector3) {
        return worldTransform.transformPoint(vector3);
    }

    public final Vector3 getLocalMatrix() {
        return localTransform.translation(new Vector3());
    }

    public final Vector3 getLocalPoint(Vector3 vector3) {
        return localTransform.inverse(vector3);
    }

    public final void scale(int sx, int sy, int sz) {
        localTransform.scale(sx, sy, sz);
        transformDirty = true;
        markDirty();
    }

    public final void rotate(int ax, int ay, int az) {
        localTransform.rotate(ax, ay, az);
        transformDirty = true;
        markDirty();
    }

    public final void setTransform(CameraSmoother smoother) {
        localTransform.set(smoother);
        transformDirty = true;
        markDirty();
    }

    public final void lookAt(Vector3 position, Vector3 target, Vector3 up) {
        localTransform.lookAt(position, target, up);
        transformDirty = true;
        markDirty();
    }

    /**
     * By default these do nothing, and isPlaying reports false.
     */
    public void setState(byte layer) {
    }

    public void resetAnimation() {
    }

    public boolean isPlaying() {
        return false;
    }
}
