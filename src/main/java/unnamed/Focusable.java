package unnamed;

/**
 * A menu row that can take the focus while its behavior is active.
 */
public abstract class Focusable extends SceneNode2 {
    /**
     * Set on the start row during a focus search so the search moves past it.
     */
    public boolean locked;
    public boolean focused;
    public Behavior behavior;

    public Focusable(Behavior behavior) {
        this.behavior = behavior;
    }

    public boolean canFocus() {
        return behavior.isActive();
    }

    public void focus() {
        focused = true;
    }

    public void blur() {
        focused = false;
    }

    public void paintLabel() {
        super.updateChildren();
    }

    public void prepareLayout(Canvas2 canvas) {
        super.enter(canvas);
    }

    public void updateChildren() {
        paintLabel();
    }

    public void enter(Canvas2 canvas) {
        prepareLayout(canvas);
    }
}
