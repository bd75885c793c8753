package unnamed;

import javax.microedition.lcdui.Display;

/**
 * Shared race and device state.
 */
public final class Config {
    public static Display display;
    public static int difficulty;
    public static final int stateRunning = 0;
    public static final int statePaused = 1;
    public static int soundState = stateRunning;
    /**
     * While positive the HUD shield bar flashes (ms).
     */
    public static long warningTimer;
    public static boolean dangerActive;
    public static int effectLevel;
    /**
     * The player's track section.
     */
    public static int lastFrame;
}
