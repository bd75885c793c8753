package unnamed;

/**
 * A vehicle's node: the body mesh is its child. setPosition and orient (from SceneObject) place it.
 */
public final class CarModel extends Group {
    /** The lean given by setSteer (+-350 full lean). */
    public int lean;
    /** Draw distance factor, x4096. */
    public int viewDistance = 4096;

    public final void setBody(SceneNode body) {
        addChild(body);
    }

    public final void setSteer(int lean) {
        this.lean = lean;
    }

    /** Fills out with the model's sideways (right) axis, x4096, and returns it. */
    public final Vector3 computeForce(Vector3 out) {
        out.set(localTransform.m00, localTransform.m10, localTransform.m20);
        return out;
    }

    public final int getX() {
        return localTransform.tx;
    }

    public final int getY() {
        return localTransform.ty;
    }

    public final int getZ() {
        return localTransform.tz;
    }

    public final void setViewDistance(int d) {
        viewDistance = d;
    }
}
