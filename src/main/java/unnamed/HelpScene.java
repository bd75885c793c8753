package unnamed;

/**
 * The HUD tutorial before the first race (screens[7]). Each of six pages blinks one HUD element
 * (drawHud gameMode 0 lap, 1 position, 2 speed, 3 shield, 4 weapon slot; page 5 the position bar)
 * with its hint text. Fire or a tap turns the page; after the last one hints are off and saved, and
 * the race screen opens.
 */
public final class HelpScene extends Scene {

    private boolean running;
    private int page;
    private int keys;
    private long frameTime;

    public final void start() {
        HudOverlay.loadImages();
        page = 0;
        keys = -1;
        frameTime = System.currentTimeMillis();
        running = true;
    }

    public final boolean isLoaded() {
        return running;
    }

    public final void update(int input) {
        if (!running) {
            return;
        }
        long now = System.currentTimeMillis();
        long dt = now - frameTime;
        frameTime = now;
        int pressed = input & ~keys;
        keys = input;
        if ((pressed & 0x2100) != 0 && ++page > 5) {
            GameData.hintsOn = false;
            GameData.saveGame();
            GameData.screenManager.setScreen(GameData.screens[4]);
            return;
        }
        GameData.graphics.setColor(0);
        GameData.graphics.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
        HudOverlay.drawHud(2.0F, 3.0F, 70, 100, 1, 6, 1, GameData.lapsPerRace, null, dt, page);
        HudOverlay.drawPositionBar(null, false, page == 5);
        // drawHud sets the race's touch layout; here any tap turns the page.
        State.touchLayout = State.STATE_INTRO;
        TextRenderer.setCurrentFont(1);
        // Word wrap of the hint into lines that fit between the HUD's sides.
        String text = GameData.strings.getString(page == 4 ? 75 : page == 5 ? 72 : 68 + page);
        String line = "";
        int y = GameData.screenHeight / 3;
        for (int start = 0, end; start < text.length(); start = end + 1) {
            end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }
            String next = line.length() == 0 ? text.substring(start, end) : line + " " + text.substring(start, end);
            if (line.length() > 0 && TextRenderer.getStringWidth(next) > GameData.screenWidth - 160) {
                Draw.drawString(line, 0, y, 0x777000);
                y += TextRenderer.getCurrentFontHeight();
                next = text.substring(start, end);
            }
            line = next;
        }
        Draw.drawString(line, 0, y, 0x777000);
    }

    public final void stop() {
        running = false;
        HudOverlay.releaseImages();
    }

    public final void pause() {
    }

    public final void resume() {
        frameTime = System.currentTimeMillis();
        keys = -1;
    }
}
