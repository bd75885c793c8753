package unnamed;

/**
 * What a menu row or image item does when chosen.
 */
public abstract class Behavior {

    public abstract void execute();

    /**
     * An inactive behavior keeps its row from taking focus.
     */
    public abstract boolean isActive();
}
