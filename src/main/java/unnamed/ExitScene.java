/*
 * Scene whose first update quits through the screen manager; it reports itself loaded at once and
 * needs no setup.
 */
package unnamed;

/**
 * Screen 8 (menu entry 83): ends the MIDlet.
 */
public final class ExitScene extends Scene {

    public final void update(int keys) {
        GameData.screenManager.quit();
    }

    public final void start() {
    }

    public final void stop() {
    }

    public final boolean isLoaded() {
        return true;
    }

    public final void pause() {
    }

    public final void resume() {
    }
}
