package unnamed;

/**
 * First screen (screens[5]): starts the menu music when music is on, then opens the menu.
 */
public final class ShopScene extends Scene {

    public final void setPhase(int keys) {
        if (GameData.soundOn) {
            GameData.errorMessage = "/DorteNor/content/sound/menu.mid";
            GameData.input.play(GameData.errorMessage);
        }
        GameData.screenManager.setScreen(GameData.screens[2]);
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
