/*
 * A base for a tree of nodes in which each parent holds a doubly linked list of its children.
 * enter(), exit() and updateChildren() recurse depth first over enabled children, skipping
 * disabled ones together with their subtrees. nextFocus() and previousFocus() walk the tree from
 * this node to the next Focusable that can take focus. They focus that node and blur the
 * ineligible ones passed over. The walk keeps its state in two static fields shared by every node,
 * so only one walk can run at a time.
 */
package unnamed;

public abstract class SceneNode2 {

    /**
     * Children are linked through nextSibling and previousSibling, and the parent holds both ends
     * of the list.
     */
    public SceneNode2 parent = null;
    public SceneNode2 nextSibling = null;
    public SceneNode2 previousSibling = null;
    public SceneNode2 firstChild = null;
    public SceneNode2 lastChild = null;

    /**
     * Walk direction shared by every node: true while moving down or to a sibling, false while
     * climbing to a parent. Every return from a focus walk leaves it true, and enter() also sets
     * it.
     */
    private static boolean forward = true;
    /**
     * Start node of the current focus walk.
     */
    private static SceneNode2 focused = null;

    public abstract boolean isEnabled();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void setX(int x);

    public abstract void setY(int y);

    /**
     * Calls canvas.begin() for this node, then recurses in child order. A null canvas skips the
     * call but not the recursion.
     */
    public void enter(Canvas2 canvas) {

        forward = true;
        if (canvas != null) canvas.begin();

        for (SceneNode2 child = firstChild; child != null; child = child.nextSibling) {

            if (child.isEnabled()) {

                child.enter(canvas);

            }

        }

    }

    /**
     * Same walk as enter(), calling canvas.end() once per visited node, before its children.
     */
    public void exit(Canvas2 canvas) {

        if (canvas != null) {

            canvas.end();

        }

        for (SceneNode2 child = firstChild; child != null; child = child.nextSibling) {

            if (child.isEnabled()) {

                child.exit(canvas);

            }

        }

    }

    /**
     * The base version does nothing besides recursing into enabled children.
     */
    public void updateChildren() {

        for (SceneNode2 child = firstChild; child != null; child = child.nextSibling) {

            if (child.isEnabled()) {

                child.updateChildren();

            }

        }

    }


    /**
     * Prepends, so children are visited newest first: adding A then B gives B, A. lastChild is set
     * only when the list was empty. The child's old links are overwritten, so it must not already
     * be in another list.
     */
    public final void addChild(SceneNode2 child) {

        if (firstChild == null) {

            child.parent = this;
            child.previousSibling = null;
            child.nextSibling = null;
            firstChild = child;
            lastChild = child;

            return;
        }

        child.parent = this;
        child.previousSibling = null;
        child.nextSibling = firstChild;
        firstChild.previousSibling = child;
        firstChild = child;

    }

    /**
     * The start node itself is tested first, so if it can take focus it is returned.
     */
    public final Focusable nextFocus() {

        // Marks the start so that a full loop with nothing focusable returns null instead of
        // recursing forever; climbing back up through the start goes on past it.
        focused = this;
        return findNextFocus(true);


    }

    public final Focusable findNextFocus(boolean recursive) {

        if (focused == this && !recursive && forward) {

            return null;

        }

        if (forward) {

            // A Focusable that is locked, cannot focus or is disabled is blurred, and the walk
            // goes on into its children.
            if (this instanceof Focusable) {

                if ((!((Focusable) this).locked)
                        && ((Focusable) this).canFocus()
                        && ((Focusable) this).isEnabled()) {

                    ((Focusable) this).focus();

                    return (Focusable) this;

                } else {

                    ((Focusable) this).blur();

                }

            }

            // Order is the node, then its children, then its next sibling. With neither children
            // nor a sibling, the walk climbs to the parent in backward mode.
            if (firstChild != null) {

                return firstChild.findNextFocus(false);

            }

            if (nextSibling != null) {

                return nextSibling.findNextFocus(false);

            }

            if (parent != null) {

                forward = false;
                return parent.findNextFocus(false);

            }

            return null;

        }

        // While climbing, the root restarts a forward pass from itself; any other node moves to
        // its next sibling or keeps climbing.
        if (parent == null) {

            forward = true;
            return findNextFocus(false);

        }

        if (nextSibling == null) {

            return parent.findNextFocus(false);

        }

        forward = true;
        return nextSibling.findNextFocus(false);

    }

    public final Focusable previousFocus() {

        focused = this;
        return findPreviousFocus(true);

    }

    /**
     * Same walk as findNextFocus(), with lastChild and previousSibling in place of firstChild and
     * nextSibling.
     */
    public final Focusable findPreviousFocus(boolean recursive) {

        if (focused == this && !recursive && forward) {

            return null;

        }

        if (forward) {

            if (this instanceof Focusable) {

                if ((!((Focusable) this).locked)
                        && ((Focusable) this).canFocus()
                        && ((Focusable) this).isEnabled()) {

                    ((Focusable) this).focus();
                    return (Focusable) this;

                } else {

                    ((Focusable) this).blur();

                }

            }

            if (lastChild != null) {

                return lastChild.findPreviousFocus(false);

            }

            if (previousSibling != null) {

                return previousSibling.findPreviousFocus(false);

            }

            if (parent != null) {

                forward = false;
                return parent.findPreviousFocus(false);

            }

            return null;

        }

        if (parent == null) {

            forward = true;
            return findPreviousFocus(false);

        }

        if (previousSibling == null) {

            return parent.findPreviousFocus(false);

        }

        forward = true;
        return previousSibling.findPreviousFocus(false);

    }

}
