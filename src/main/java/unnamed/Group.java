/*
 * Holds a tree of scene objects and pushes each per-frame operation down it: visibility-culled
 * traversal, transform and bounds refresh, animation state and a text dump. Children are prepended
 * on add, so every loop visits them newest first. refreshTransform works top-down, because each
 * group combines its parent's already-refreshed worldTransform with its own localTransform, and
 * then bottom-up, because it merges its children's refreshed bounds into its own. The
 * transformDirty and boundsDirty flags, set by addChild and cleared at the end of
 * refreshTransform, decide how much of that work is redone.
 */
package unnamed;

/**
 * Children form a singly linked list starting at firstChild and chained through each child's
 * nextSibling field.
 */
public class Group extends SceneObject {
    public SceneObject firstChild;

    public Group()
    {
        firstChild = null;
    }

    public Group(Group source)
    {
        super(source);
        // Each copied child is prepended, so the copy lists its children in the reverse of the
        // source's order; a Group child is copied by recursing through this constructor.
        for (SceneObject child = source.firstChild; child != null; child = child.nextSibling)
            addChild(child.copy());

    }

    public final SceneObject copy()
    {
        return new Group(this);
    }

    public final void addChild(SceneObject child)
    {
        if (child != null)
        {
            child.group = this;
            // Prepending makes adding constant-time; a null child is ignored and nothing is marked
            // dirty.
            child.nextSibling = firstChild;
            firstChild = child;
            transformDirty = true;
            markDirty();
        }
    }

    public final void traverse(Camera camera, SceneUpdater updater)
    {
        if (!enabled)
            return;
         // Result 1 recurses with the full traverse, so each child is tested in turn; 2 hands
         // every child to traverseSimple, which in this class visits descendants without calling
         // testVisibility; 0, or any other value, skips the whole subtree.
         switch (camera.testVisibility(bounds)) {
           case 1:
             for (SceneObject child = firstChild; child != null; child = child.nextSibling) {
               child.traverse(camera, updater);
             }
             break;
           case 2:
             for (SceneObject child = firstChild; child != null; child = child.nextSibling) {
               child.traverseSimple(camera, updater);
             }
             break;
           case 0:
              break;
        }
    }

    public final void traverseSimple(Camera camera, SceneUpdater updater)
    {
        if (!enabled)
            return;
        for (SceneObject child = firstChild; child != null; child = child.nextSibling)
            child.traverseSimple(camera, updater);

    }

    public final void refreshTransform(boolean flag)
    {
        if (!boundsDirty && !flag)
            return;
        if (transformDirty || flag)
            if (group != null)
                worldTransform = group.worldTransform.multiply(localTransform, worldTransform);
            else
                worldTransform.set(localTransform);
        // Children receive transformDirty || flag, so a group whose world transform was recomputed
        // forces every descendant to recompute too, even a descendant whose own flags are clear.
        for (SceneObject child = firstChild; child != null; child = child.nextSibling)
            child.refreshTransform(transformDirty || flag);

        // Children are updated first so their bounds are current before it is merged here.
        bounds.set(worldTransform.tx, worldTransform.ty, worldTransform.tz, 0);
        for (SceneObject child = firstChild; child != null; child = child.nextSibling)
            bounds.include(child.bounds);

        boundsDirty = transformDirty = false;
    }

    public final String describe(String prefix, int depth)
    {
        // prefix is the text built so far, not only an indent, since children are passed s. Two
        // spaces per depth are appended before this group's line, so at depth 2 the line starts
        // with four spaces.
        for(int j = 0; j < depth; j++)
        	prefix += "  ";

        String s = prefix +" |\t" + bounds.center.x + "\t\t" + bounds.center.y + "\t\t" + bounds.center.z + "\t\t" + bounds.radius + "\n";
        depth += 1;
        for (SceneObject child = firstChild; child != null; child = child.nextSibling)
            s = child.describe(s, depth);

        return s;
    }

    public final void setState(byte layer)
    {
        for (SceneObject child = firstChild; child != null; child = child.nextSibling)
            child.setState(layer);

    }

    public final void resetAnimation()
    {
        for (SceneObject child = firstChild; child != null; child = child.nextSibling)
            child.resetAnimation();

    }

    /**
     * True if any child is playing, and false for an empty group. Every child is visited, with no
     * early exit.
     */
    public final boolean isPlaying()
    {
        boolean flag = false;
        for (SceneObject child = firstChild; child != null; child = child.nextSibling)
            flag |= child.isPlaying();

        return flag;
    }
}
