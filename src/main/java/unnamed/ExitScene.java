package unnamed;

/**
 * Screen 8 (menu entry 83): ends the MIDlet.
 */
public final class ExitScene extends Scene {

    public final void setPhase(int keys) {
        GameData.screenManager.quit();
    }

    public final void start() {
    }

    public final void stop() {
    }

    public final boolean isFinished() {
        return true;
    }

    public final void reset() {
    }

    public final void suspend() {
    }
}
