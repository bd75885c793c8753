package unnamed;

/**
 * Shows the next career race's planet and track (screens[0]): fire, the right soft key or a tap
 * starts it (screens[4]), the left soft key returns to the menu (screens[2]).
 */
public final class TitleScene extends Scene {

    private boolean running;
    private int keys;
    private boolean touched;

    public final void start() {
        // Keys and a touch still held from the screen before are not taken as new presses.
        keys = -1;
        touched = true;
        State.touchLayout = State.STATE_TOUCH;
        running = true;
    }

    public final boolean isLoaded() {
        return running;
    }

    public final void update(int input) {
        if (!running) {
            return;
        }
        int pressed = input & ~keys;
        keys = input;
        // The bottom corners are the soft keys, which arrive as key bits.
        boolean touch = State.pointerX >= 0 && (State.pointerY <= 300 || State.pointerX >= 100 && State.pointerX <= 540);
        boolean tap = touch && !touched;
        touched = touch;
        if ((pressed & 0x4000) != 0) {
            GameData.screenManager.setScreen(GameData.screens[2]);
            return;
        }
        if ((pressed & 0x2100) != 0 || tap) {
            GameData.screenManager.setScreen(GameData.screens[4]);
            return;
        }
        GameData.graphics.setColor(0);
        GameData.graphics.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
        TextRenderer.setCurrentFont(1);
        Draw.drawString(GameData.strings.getString(64), 0, 20, 0x777000);
        Draw.drawString(GameData.strings.getString(54), 0, GameData.screenHeight - 80, 0x777000);
        GameData.drawPlanetName();
    }

    public final void stop() {
        running = false;
    }

    public final void pause() {
    }

    public final void resume() {
        keys = -1;
        State.touchLayout = State.STATE_TOUCH;
    }
}
