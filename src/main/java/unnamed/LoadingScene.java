package unnamed;

/**
 * The way back from the race to the menu (screens[1]): it opens screens[2] on its first frame.
 */
public final class LoadingScene extends Scene {

    private boolean running;

    public final void start() {
        running = true;
    }

    public final boolean isLoaded() {
        return running;
    }

    public final void update(int input) {
        if (running) {
            GameData.screenManager.setScreen(GameData.screens[2]);
        }
    }

    public final void stop() {
        running = false;
    }

    public final void pause() {
    }

    public final void resume() {
    }
}
