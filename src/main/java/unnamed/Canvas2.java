package unnamed;

/**
 * One menu page: the root of its panel tree, plus up to two image items (the back arrow) that
 * soft keys run by layer.
 */
public final class Canvas2 extends SceneNode2 {
    /**
     * The page's scrolling text box, set by TextBox.enter; null on pages without one.
     */
    public TextBox textBox;
    ImageSprite[] items = new ImageSprite[2];
    private int nextSlot;
    /**
     * True from enter until exit: the page takes input only then.
     */
    boolean opened;
    /**
     * Set once the page's panel has slid out.
     */
    boolean closed;

    /**
     * Two slots filled in turn, as in the panels.
     */
    public final void addItem(ImageSprite img) {
        items[nextSlot] = img;
        nextSlot++;
        if (nextSlot >= items.length) {
            nextSlot = 0;
        }
    }

    public final void begin() {
        opened = true;
    }

    public final void end() {
        opened = false;
    }

    public final void panelOpened() {
        closed = false;
    }

    public final void panelClosed() {
        closed = true;
    }

    public final boolean isEnabled() {
        return true;
    }

    public final int getWidth() {
        return 0;
    }

    public final int getHeight() {
        return 0;
    }

    public final void setX(int x) {
    }

    public final void setY(int y) {
    }
}
