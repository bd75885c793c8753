package unnamed;

/**
 * First screen (screens[5]): starts the menu music when music is on, then opens the menu.
 */
public final class ShopScene extends Scene {

    public final void update(int keys) {
        if (GameData.soundOn) {
            GameData.musicPath = "/DorteNor/content/sound/menu.mid";
            GameData.musicPlayer.play(GameData.musicPath);
        }
        GameData.screenManager.setScreen(GameData.screens[2]);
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
