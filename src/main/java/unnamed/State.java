package unnamed;

/**
 * Touch layout read by MainCanvas.handlePointer, and the touch point it records.
 */
public final class State {
    /** Any tap is fire (the pause screen). */
    public static final int STATE_INTRO = 0;
    /** Records the pointer; bottom corners are soft keys. */
    public static final int STATE_GAME = 1;
    /** Menu rows: records the pointer; bottom corners are soft keys. */
    public static final int STATE_TOUCH = 2;
    /** Text pages: the scroll buttons at buttonX/buttonTop/buttonBottom are up/down. */
    public static final int STATE_MENU = 3;
    /** Race: HudOverlay's fire, left, right and brake buttons. */
    public static final int STATE_SELECT = 4;
    /** Rider choice: left and right zones beside RiderPanel's arrows. */
    public static final int STATE_BROWSE = 5;

    public static int touchLayout = STATE_INTRO;
    public static int pointerX = -1;
    public static int pointerY = -1;
    public static int buttonX;
    public static int buttonTop;
    public static int buttonBottom;
}
