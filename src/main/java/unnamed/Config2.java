package unnamed;

/**
 * The menu: its pages, the open page, the focused row and the page change.
 */
public final class Config2 {
    public static int layoutMode = 0;
    /**
     * Index of the current page.
     */
    public int state;
    private Canvas2[] pages = new Canvas2[0];
    /**
     * Page to open once the current one has slid out, or -1.
     */
    private int next = -1;
    private Focusable focus;
    private Focusable touched;

    public final void addCanvas(Canvas2 canvas) {
        Canvas2[] a = new Canvas2[pages.length + 1];
        System.arraycopy(pages, 0, a, 0, pages.length);
        a[pages.length] = canvas;
        pages = a;
    }

    public final void show() {
        state = 0;
        open();
    }

    private void open() {
        Canvas2 page = pages[state];
        page.enter(page);
        focus = page.nextFocus();
        touched = null;
    }

    /**
     * Closes the current page; paint opens page n once the close has finished.
     */
    public final void goTo(int n) {
        Canvas2 page = pages[state];
        if (focus != null) {
            focus.blur();
        }
        focus = null;
        touched = null;
        page.exit(page);
        next = n;
    }

    public final void moveDown() {
        Canvas2 page = pages[state];
        if (!page.opened) {
            return;
        }
        if (page.textBox != null) {
            page.textBox.scrollDown();
            return;
        }
        if (focus != null) {
            focus.locked = true;
            Focusable f = focus.nextFocus();
            focus.locked = false;
            if (f == null) {
                focus.focus();
            } else {
                focus = f;
            }
        }
    }

    public final void moveUp() {
        Canvas2 page = pages[state];
        if (!page.opened) {
            return;
        }
        if (page.textBox != null) {
            page.textBox.scrollUp();
            return;
        }
        if (focus != null) {
            focus.locked = true;
            Focusable f = focus.previousFocus();
            focus.locked = false;
            if (f == null) {
                focus.focus();
            } else {
                focus = f;
            }
        }
    }

    public final void select() {
        if (pages[state].opened && focus != null && focus.canFocus()) {
            focus.behavior.execute();
        }
    }

    /**
     * Runs the current page's item of the given layer (layer 0: the back arrow).
     */
    public final void press(short layer) {
        Canvas2 page = pages[state];
        if (!page.opened) {
            return;
        }
        for (int i = 0; i < page.items.length; i++) {
            if (page.items[i] != null && page.items[i].layer == layer) {
                page.items[i].tick();
                return;
            }
        }
    }

    /**
     * While the pointer is down on a row, that row takes the focus; the release selects it.
     * x is -1 while nothing touches.
     */
    public final void updatePointer(int x, int y) {
        if (x == -1) {
            if (touched != null) {
                touched = null;
                select();
            }
            return;
        }
        if (!pages[state].opened) {
            return;
        }
        Focusable f = rowAt(pages[state], x, y);
        if (f != null && f.canFocus()) {
            if (focus != null && focus != f) {
                focus.blur();
            }
            focus = f;
            f.focus();
            touched = f;
        }
    }

    private static Focusable rowAt(SceneNode2 node, int x, int y) {
        for (SceneNode2 child = node.firstChild; child != null; child = child.nextSibling) {
            if (child instanceof TextLabel2) {
                TextLabel2 row = (TextLabel2) child;
                // Rows are centred on the screen and drawn from y - 7.
                if (y >= row.getY() - 7 && y < row.getY() - 7 + row.getHeight()
                        && x >= (GameData.screenWidth >> 1) - (row.getWidth() >> 1) - 10
                        && x <= (GameData.screenWidth >> 1) + (row.getWidth() >> 1) + 10) {
                    return row;
                }
            } else {
                Focusable f = rowAt(child, x, y);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Draws the current page, and opens the next page once the current one has closed.
     */
    public final void paint() {
        Canvas2 page = pages[state];
        page.updateChildren();
        if (next != -1 && page.closed) {
            state = next;
            next = -1;
            open();
        }
    }
}
