package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The menu's showroom bike: the current rider's bike (rider 0's while none is chosen) standing on
 * the start line. It is ready one frame after start().
 */
public final class GameScene2 {
    private CarLoader loader = new CarLoader();
    private boolean loading, ready;

    public GameScene2(int width, int height) {
    }

    public final void initialize() {
        if (MapLoader.level != null) {
            loader.loadCar("rider_" + Math.max(0, GameData.riderIndex) + "_setup");
            loader.update(MapLoader.level.startProgress);
        }
    }

    public final void start() {
        loading = true;
    }

    public final boolean isLoading() {
        return loading;
    }

    public final boolean isReady() {
        return ready;
    }

    public final void render(Graphics g) {
        ready = loading;
        loader.addToRenderer();
    }
}
