package unnamed;

/**
 * Children form a singly linked list starting at firstChild and chained through each child's
 * parent field.
 */
public class Group extends SceneObject {
    public SceneObject firstChild;

    public Group()
    {
        firstChild = null;
    }

    public Group(unnamed.Group mytestwe)
    {
        super(mytestwe);
        // addChild prepends, so the copy holds its children in the reverse order of the original.
        for (SceneObject mogol = mytestwe.firstChild; mogol != null; mogol = mogol.parent)
            addChild(mogol.copy());

    }

    public final SceneObject copy()
    {
        return new unnamed.Group(this);
    }

    /**
     * Null is ignored. New children go to the front, so loops visit them newest first.
     */
    public final void addChild(SceneObject mybad)
    {
        if (mybad != null)
        {
            mybad.group = this;
            mybad.parent = firstChild;
            firstChild = mybad;
            transformDirty = true;
            markDirty();
        }
    }

    public final void traverse(Camera d, SceneUpdater e)
    {
        if (!enabled)
            return;
        byte mabad;
         // Result 1 recurses with traverse, 2 hands children to traverseSimple, and 0 or any other
         // value skips the subtree.
         switch (mabad = d.testVisibility(anim)) {
           case 1:
             for (SceneObject mogol = firstChild; mogol != null; mogol = mogol.parent) {
               mogol.traverse(d, e);
             }
             break;
           case 2:
             for (SceneObject mogol = firstChild; mogol != null; mogol = mogol.parent) {
               mogol.traverseSimple(d, e);
             }
             break;
           case 0:
              break;
        }
    }

    public final void traverseSimple(Camera d, SceneUpdater e)
    {
        if (!enabled)
            return;
        for (SceneObject mogol = firstChild; mogol != null; mogol = mogol.parent)
            mogol.traverseSimple(d, e);

    }

    /**
     * Returns early when nothing is pending and no update is forced. Children get the same force
     * flag because a moved group moves them too; transformDirty is cleared only after that loop
     * has read it.
     */
    public final void setEnabled(boolean flag)
    {
        if (!boundsDirty && !flag)
            return;
        if (transformDirty || flag)
            if (group != null)
                worldTransform = group.worldTransform.multiply(localTransform, worldTransform);
            else
                worldTransform.set(localTransform);
        for (SceneObject mogol = firstChild; mogol != null; mogol = mogol.parent)
            mogol.setEnabled(transformDirty || flag);

        // Children are updated first so their anim is current before it is merged here.
        anim.set(worldTransform.tx, worldTransform.ty, worldTransform.tz, 0);
        for (SceneObject mogol = firstChild; mogol != null; mogol = mogol.parent)
            anim.include(mogol.anim);

        boundsDirty = transformDirty = false;
    }

    public final String describe(String prefix, int depth)
    {
        // Each depth level adds two spaces, and the text built so far becomes the next child's
        // prefix.
        for(int j = 0; j < depth; j++)
        	prefix += "  ";

        String s = prefix +" |\t" + anim.center.x + "\t\t" + anim.center.y + "\t\t" + anim.center.z + "\t\t" + anim.radius + "\n";
        depth += 1;
        for (SceneObject mogol = firstChild; mogol != null; mogol = mogol.parent)
            s = mogol.describe(s, depth);

        return s;
    }

    public final void setLayer(byte layer)
    {
        for (SceneObject mogol = firstChild; mogol != null; mogol = mogol.parent)
            mogol.setLayer(layer);

    }

    public final void onInit()
    {
        for (SceneObject mogol = firstChild; mogol != null; mogol = mogol.parent)
            mogol.onInit();

    }

    /**
     * True if any child is pickable, and false for an empty group. Every child is visited, with no
     * early exit.
     */
    public final boolean isPickable()
    {
        boolean flag = false;
        for (SceneObject mogol = firstChild; mogol != null; mogol = mogol.parent)
            flag |= mogol.isPickable();

        return flag;
    }
}
