package unnamed;

/**
 * Leaf of the scene graph. boundRadius holds the bounding radius around the local origin.
 */
public abstract class Entity extends SceneObject {
    public int boundRadius;

    public Entity() {
    }

    public Entity(Entity entity) {
        super(entity);
        boundRadius = entity.boundRadius;
    }

    /**
     * As Group.refreshTransform for a leaf: the world transform, then the sphere around the world
     * position with the radius scaled by the largest axis scale.
     */
    public void refreshTransform(boolean flag) {
        if (!boundsDirty && !flag)
            return;
        if (transformDirty || flag)
            if (group != null)
                worldTransform = group.worldTransform.multiply(localTransform, worldTransform);
            else
                worldTransform.set(localTransform);
        CameraSmoother m = worldTransform;
        long s = Math.max((long) m.m00 * m.m00 + (long) m.m10 * m.m10 + (long) m.m20 * m.m20,
                Math.max((long) m.m01 * m.m01 + (long) m.m11 * m.m11 + (long) m.m21 * m.m21,
                        (long) m.m02 * m.m02 + (long) m.m12 * m.m12 + (long) m.m22 * m.m22));
        bounds.set(m.tx, m.ty, m.tz, (int) ((long) boundRadius * MathUtil.sqrt(s) + 4095 >> 12));
        boundsDirty = transformDirty = false;
    }

    public String describe(String prefix, int depth) {
        for (int j = 0; j < depth; j++)
            prefix += "  ";
        return prefix + " |\t" + bounds.center.x + "\t\t" + bounds.center.y + "\t\t" + bounds.center.z + "\t\t" + bounds.radius + "\n";
    }
}
