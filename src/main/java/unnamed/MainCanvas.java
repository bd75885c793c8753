/*
 * Runs the game's top level on a full-screen MIDP game canvas. Each render call does one of four
 * things: shows a rotate-device notice, flushes a pending frame, performs the one-time setup of
 * the shared GameData state, or passes the latched input to the screen manager and flushes. Key
 * and pointer callbacks only edit the live keyMask bitfield. latchKeys copies that field into
 * inputState under the same lock as render, so a frame sees one consistent snapshot. Pointer taps
 * become synthetic key codes, chosen by State.touchLayout, and go through the same keyPressed and
 * keyReleased paths. Pausing goes through the midlet, and drawPauseScreen waits for a fire press
 * and release before asking it to resume.
 */
package unnamed;

import DorteNor.PRMIDlet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MainCanvas extends GameCanvas {
    private PRMIDlet midlet;
    /**
     * Snapshot of keyMask taken by latchKeys. render passes it to the screen manager, and
     * drawPauseScreen tests its 0x100 bit.
     */
    private int inputState;
    /**
     * Live bitfield of held keys, changed by the key and pointer callbacks. Each group of key
     * codes owns one bit, e.g. 0x2, 0x40, 0x4, 0x20 and 0x100 for the groups containing '2', '8',
     * '4', '6' and '5'.
     */
    public int keyMask;
    public short deltaX;
    public short deltaY;
    /**
     * When true, the next render only flushes and returns. It starts true, so the first frame does
     * no setup. The portrait notice sets it again, so after rotation one more frame passes before
     * setup or input handling.
     */
    public boolean needsRedraw;
    /**
     * Set at the end of the setup block in render, so that block runs once.
     */
    public boolean initialized;
    /**
     * True between onPause and onResume; while it is set, the loading-bar drawer draws nothing.
     */
    public boolean paused;
    /**
     * Remembers that the fire bit was seen on the pause screen, so resuming waits for that bit to
     * clear.
     */
    private boolean resumePending;

    {
        this.paused = false;
        this.resumePending = false;
    }

    public MainCanvas(PRMIDlet s) {
        // false means key events are not suppressed, so keyPressed and keyReleased still receive
        // them.
        super(false);
        this.needsRedraw = true;
        this.initialized = false;
        this.midlet = s;
        this.setFullScreenMode(true);
        // Publishes this canvas through the shared GameData holder before any setup runs.
        GameData.canvas = this;
    }

    /**
     * The three early branches are checked in order, so a 360-wide screen never reaches setup or
     * input handling. The method is synchronized with latchKeys.
     */
    public final synchronized void render() {
        // Portrait orientation: ask the user to rotate the device
        if (this.getWidth() == 360) {
            this.flushGraphics();
            Graphics graphics;
            (graphics = this.getGraphics()).setColor(20, 20, 20);
            graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            graphics.setColor(-1431655936);
            graphics.drawString("Please Reorientate Screen", 2, (this.getHeight() >> 1) - 50, 20);
            graphics.drawString("R\u00e9orientez l\u2019\u00e9cran s\u2019il vous pla\u00eet", 2, (this.getHeight() >> 1) - 25, 20);
            graphics.drawString("Riposiziona Schermo", 2, this.getHeight() >> 1, 20);
            graphics.drawString("Bitte richte Display neu aus", 2, (this.getHeight() >> 1) + 25, 20);
            graphics.drawString("Reorienta la pantalla del m\u00f3vil", 2, (this.getHeight() >> 1) + 50, 20);
            // Makes the first render after rotation only flush, before setup or input handling.
            this.needsRedraw = true;
            return;
        }
        if (this.needsRedraw) {
            this.needsRedraw = false;
            this.flushGraphics();
            return;
        }
        // Setup runs only at width 640. The fixed touch regions in handlePointer match that width:
        // 540 is 100 pixels from the right edge.
        if (!this.initialized && this.getWidth() == 640) {
            GameData.raceMode = 0;
            // The language table, font and graphics go into GameData before the stage, loaders and
            // screens created further down.
            GameData.strings = new LocalizedStrings();
            GameData.strings.loadLanguage(GameData.language);
            GameData.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            GameData.graphics = this.getGraphics();
            // The stage is handed to a SceneUpdater, which gets one slot added with true.
            GameData.stage = Stage.create();
            GameData.renderer = new SceneUpdater(GameData.stage);
            GameData.renderer.addSlot(true);
            // The loading bar sits at a quarter of the height (e.g. 360 gives 90).
            GameData.screenWidth = this.getWidth();
            GameData.screenHeight = this.getHeight();
            GameData.loadingBarY = GameData.screenHeight >> 2;
            GameData.musicPlayer = new MidiPlayer();
            GameData.midlet = this.midlet;
            // AssetLoader.load runs before ImageLoader.setScreenSize, and the scaled menu images
            // below are loaded only after the size is set.
            AssetLoader.load();
            ImageLoader.setScreenSize(this.getWidth(), this.getHeight());
            Draw.init(GameData.graphics, GameData.screenWidth, GameData.screenHeight);
            Draw.setBackColor(61455);
            GameData.graphics.setFont(GameData.font);
            try {
                // An exception anywhere in this block lands in the outer catch, which sets
                // catalogMode to 0 and keeps whatever catalogTexts already holds.
                GameData.catalogUrl = GameData.midlet.getAppProperty("UNITYGAMECATALOGURL");
                // With no catalog URL property, catalogMode stays 0 and the per-language entries are
                // never read.
                if (GameData.catalogUrl == null) {
                    GameData.catalogMode = 0;
                } else {
                    // catalogTexts[i] pairs with the language code in array[i]. Each raw property
                    // value is replaced in place by its decoded text.
                    GameData.catalogTexts = new String[5];
                    final String[] array;
                    (array = new String[5])[0] = "DE";
                    array[1] = "EN";
                    array[2] = "FR";
                    array[3] = "IT";
                    array[4] = "ES";
                    for (int i = 0; i < GameData.catalogTexts.length; ++i) {
                        GameData.catalogTexts[i] = GameData.midlet.getAppProperty("UNITYGAMECATALOG" + array[i]);
                        if (GameData.catalogTexts == null) {
                            GameData.catalogMode = 0;
                        } else {
                            GameData.catalogMode = 1;
                            // Decode the hex-encoded (uppercase) catalog entry into UTF-8 bytes
                            final byte[] array2 = new byte[GameData.catalogTexts[i].length() >> 1];
                            // Two characters make one byte. charAt(2j) sets the high nibble by
                            // assignment, and charAt(2j+1) is ORed in as the low nibble, so "4A"
                            // gives 64 | 10 = 74. A character outside '1'-'9' and 'A'-'F' ('0'
                            // included) adds nothing. A trailing odd character is dropped by the
                            // >> 1.
                            for (int j = 0; j < array2.length; ++j) {
                                switch (GameData.catalogTexts[i].charAt(j << 1)) {
                                    case 49: {
                                        array2[j] = 16;
                                        break;
                                    }
                                    case 50: {
                                        array2[j] = 32;
                                        break;
                                    }
                                    case 51: {
                                        array2[j] = 48;
                                        break;
                                    }
                                    case 52: {
                                        array2[j] = 64;
                                        break;
                                    }
                                    case 53: {
                                        array2[j] = 80;
                                        break;
                                    }
                                    case 54: {
                                        array2[j] = 96;
                                        break;
                                    }
                                    case 55: {
                                        array2[j] = 112;
                                        break;
                                    }
                                    case 56: {
                                        // From '8' upward the high nibble is stored as a negative
                                        // byte, e.g. 0x80 as -128. Only the byte's bits matter for
                                        // the UTF-8 decode.
                                        array2[j] = -128;
                                        break;
                                    }
                                    case 57: {
                                        array2[j] = -112;
                                        break;
                                    }
                                    case 65: {
                                        array2[j] = -96;
                                        break;
                                    }
                                    case 66: {
                                        array2[j] = -80;
                                        break;
                                    }
                                    case 67: {
                                        array2[j] = -64;
                                        break;
                                    }
                                    case 68: {
                                        array2[j] = -48;
                                        break;
                                    }
                                    case 69: {
                                        array2[j] = -32;
                                        break;
                                    }
                                    case 70: {
                                        array2[j] = -16;
                                        break;
                                    }
                                }
                                switch (GameData.catalogTexts[i].charAt((j << 1) + 1)) {
                                    case 49: {
                                        array2[j] |= 1;
                                        break;
                                    }
                                    case 50: {
                                        array2[j] |= 2;
                                        break;
                                    }
                                    case 51: {
                                        array2[j] |= 3;
                                        break;
                                    }
                                    case 52: {
                                        array2[j] |= 4;
                                        break;
                                    }
                                    case 53: {
                                        array2[j] |= 5;
                                        break;
                                    }
                                    case 54: {
                                        array2[j] |= 6;
                                        break;
                                    }
                                    case 55: {
                                        array2[j] |= 7;
                                        break;
                                    }
                                    case 56: {
                                        array2[j] |= 8;
                                        break;
                                    }
                                    case 57: {
                                        array2[j] |= 9;
                                        break;
                                    }
                                    case 65: {
                                        array2[j] |= 10;
                                        break;
                                    }
                                    case 66: {
                                        array2[j] |= 11;
                                        break;
                                    }
                                    case 67: {
                                        array2[j] |= 12;
                                        break;
                                    }
                                    case 68: {
                                        array2[j] |= 13;
                                        break;
                                    }
                                    case 69: {
                                        array2[j] |= 14;
                                        break;
                                    }
                                    case 70: {
                                        array2[j] |= 15;
                                        break;
                                    }
                                }
                            }
                            // An encoding failure here reaches the outer catch and resets catalogMode
                            // to 0.
                            GameData.catalogTexts[i] = new String(array2, "utf-8");
                        }
                    }
                    // The quit flag is read in its own try, so a failure here keeps the
                    // catalogMode already set.
                    try {
                        final String appProperty;
                        if ((appProperty = GameData.midlet.getAppProperty("UNITYGAMECATALOGQUIT")) != null) {
                            if (appProperty.equals("1")) {
                                // Bit 0x2 is added on top of the 0x1 set by the text decode, e.g.
                                // 1 becomes 3.
                                GameData.catalogMode |= 0x2;
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
            } catch (Exception ex2) {
                GameData.catalogMode = 0;
            }
            // The progress drawer lights one of three bar slots per draw call and moves to the
            // next slot each time.
            GameData.screenManager = new ScreenManager(this.midlet, this, new ProgressDrawer() {
                public int segment = 0;

                public final void draw() {
                    if (!MainCanvas.this.paused) {
                        GameData.graphics.setColor(0);
                        // On a 640-wide screen, width/3 is 213 and width/9 is 71. The three black
                        // slots therefore start at x 217, 288 and 359, each 67 wide and 4 high
                        // around loadingBarY.
                        for (int i = 0; i < 3; ++i) {
                            GameData.graphics.fillRect(GameData.screenWidth / 3 + 4 + GameData.screenWidth / 9 * i, GameData.loadingBarY - 2, GameData.screenWidth / 9 - 4, 4);
                        }
                        GameData.graphics.setColor(849099);
                        // The highlight sits one pixel inside slot `segment` (x = 218 +
                        // 71*segment, 66 wide, 3 high). segment then cycles 0, 1, 2, 0.
                        GameData.graphics.fillRect(GameData.screenWidth / 3 + 5 + GameData.screenWidth / 9 * this.segment, GameData.loadingBarY - 1, GameData.screenWidth / 9 - 5, 3);
                        ++this.segment;
                        if (this.segment > 2) {
                            this.segment = 0;
                        }
                    }
                }
            });
            // Nine slots are allocated, and indices 3 and 6 stay null here.
            GameData.screens = new Scene[9];
            GameData.screens[0] = new TitleScene();
            GameData.screens[1] = new LoadingScene();
            GameData.screens[2] = new MenuScreen();
            GameData.screens[4] = new GameScene();
            GameData.screens[5] = new ShopScene();
            GameData.screens[7] = new HelpScene();
            GameData.screens[8] = new ExitScene();
            // A failure loading either arrow image is ignored and leaves the TextBox fields as
            // they were.
            try {
                TextBox.upArrow = Image.createImage("/DorteNor/content/interface/mj_upB.png");
                TextBox.downArrow = Image.createImage("/DorteNor/content/interface/mj_downB.png");
            } catch (Exception ex3) {
            }
            // Widths pass through ImageLoader.scaleX, while the second size argument is given
            // directly.
            SlidePanel.headerImage = ImageLoader.loadScaled("/DorteNor/content/interface/menu/menu_deckel.png", ImageLoader.scaleX(130), 41);
            SlidePanel.nextImage = ImageLoader.loadScaled("/DorteNor/content/interface/menu/button_1.png", ImageLoader.scaleX(39), 9);
            SlidePanel.openImage = ImageLoader.loadScaled("/DorteNor/content/interface/menu/button_2.png", ImageLoader.scaleX(39), 9);
            SlidePanel.highlightImage = ImageLoader.loadScaled("/DorteNor/content/interface/menu/select_highlight.png", ImageLoader.scaleX(116), 12);
            SlidePanel.footerImage = ImageLoader.loadScaled("/DorteNor/content/interface/menu/balken_unten.png", ImageLoader.scaleX(176), 22);
            SlidePanel.arrowImages = new Image[8];
            SlidePanel.arrowImages[0] = ImageLoader.load("/DorteNor/content/interface/menu/klammer_pfeil_0.png");
            SlidePanel.arrowImages[1] = ImageLoader.load("/DorteNor/content/interface/menu/klammer_pfeil_1.png");
            SlidePanel.arrowImages[2] = ImageLoader.load("/DorteNor/content/interface/menu/klammer_pfeil_2.png");
            SlidePanel.arrowImages[3] = ImageLoader.load("/DorteNor/content/interface/menu/klammer_pfeil_3.png");
            SlidePanel.arrowImages[4] = ImageLoader.load("/DorteNor/content/interface/menu/klammer_pfeil_4.png");
            SlidePanel.arrowImages[5] = ImageLoader.load("/DorteNor/content/interface/menu/klammer_pfeil_5.png");
            SlidePanel.arrowImages[6] = ImageLoader.load("/DorteNor/content/interface/menu/klammer_pfeil_6.png");
            SlidePanel.arrowImages[7] = ImageLoader.load("/DorteNor/content/interface/menu/klammer_pfeil_7.png");
            // TextRenderer gets the shared Graphics before any font image is added.
            TextRenderer.setGraphics(GameData.graphics);
            TextRenderer.addFont("/DorteNor/content/interface/font700_2.png");
            TextRenderer.addFont("/DorteNor/content/interface/font700.png");
            TextRenderer.addFont("/DorteNor/content/interface/font700_3.png");
            TextRenderer.addFont("/DorteNor/content/interface/font700_2s.png");
            TextRenderer.addFont("/DorteNor/content/interface/font700s.png");
            TextRenderer.addFont("/DorteNor/content/interface/font700_3s.png");
            TextRenderer.setFontHeight(30, 0);
            TextRenderer.setFontHeight(30, 1);
            TextRenderer.setFontHeight(30, 2);
            TextRenderer.setFontLeading(0, 0);
            TextRenderer.setFontLeading(0, 1);
            TextRenderer.setFontLeading(0, 2);
            // allCarsUnlocked ends true only if entries 0 to 5 of carUnlocked are all true; one
            // locked car clears it.
            GameData.allCarsUnlocked = true;
            for (int l = 0; l < 6; ++l) {
                if (!GameData.carUnlocked[l]) {
                    GameData.allCarsUnlocked = false;
                }
            }
            // The first screen shown is screens[5], not the one at index 0.
            GameData.screenManager.setScreen(GameData.screens[5]);
            this.initialized = true;
        }
        // Every frame after setup, the setup frame included, hands the latched inputState and both
        // deltas to the screen manager before flushing.
        GameData.screenManager.handleInput(this.inputState, this.deltaX, this.deltaY);
        this.flushGraphics();
    }

    /**
     * Each time the canvas becomes visible, the midlet is asked to create its thread.
     */
    public final void showNotify() {
        this.midlet.createThread();
    }

    /**
     * Hiding the canvas delegates to the midlet's pause.
     */
    public final void hideNotify() {
        this.midlet.pause();
    }

    /**
     * Sets paused first, so the loading-bar drawer stops. Music is paused only when a player
     * exists and sound is on. The current screen is paused only when one is set.
     */
    public final void onPause() {
        this.paused = true;
        if (GameData.musicPlayer != null && GameData.soundOn) {
            GameData.musicPlayer.pause();
        }
        if (GameData.screenManager != null && GameData.screenManager.currentScreen != null) {
            GameData.screenManager.currentScreen.pause();
        }
    }

    /**
     * Redraws the whole pause screen on each call. It must be called repeatedly, with latchKeys
     * between calls, for the press-then-release check below to see both states.
     */
    public final void drawPauseScreen() {
        GameData.graphics.setColor(0);
        GameData.graphics.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
        GameData.graphics.setColor(16777215);
        // With the touch layout set to STATE_INTRO, any tap in handlePointer produces code -5,
        // which sets bit 0x100. Touching anywhere therefore counts as the resume press.
        State.touchLayout = State.STATE_INTRO;
        // Languages 0, 2, 3 and 4 have their own text; any other value, 1 included, falls to
        // English. Each line is centred at half the screen width minus half the string width, and
        // the two lines sit one font height above and below the middle.
        switch (GameData.language) {
            case 0: {
                GameData.graphics.drawString("Presse Bildschirm", (GameData.screenWidth >> 1) - (GameData.font.stringWidth("Presse Bildschirm") >> 1), (GameData.screenHeight >> 1) - GameData.font.getHeight(), 0);
                GameData.graphics.drawString("zum weiterspielen!", (GameData.screenWidth >> 1) - (GameData.font.stringWidth("zum weiterspielen!") >> 1), (GameData.screenHeight >> 1) + GameData.font.getHeight(), 0);
                break;
            }
            case 2: {
                GameData.graphics.drawString("appuyez sur l'\u00e9cran", (GameData.screenWidth >> 1) - (GameData.font.stringWidth("appuyez sur l'\u00e9cran") >> 1), (GameData.screenHeight >> 1) - GameData.font.getHeight(), 0);
                GameData.graphics.drawString("pour continuer!", (GameData.screenWidth >> 1) - (GameData.font.stringWidth("pour continuer!") >> 1), (GameData.screenHeight >> 1) + GameData.font.getHeight(), 0);
                break;
            }
            case 3: {
                GameData.graphics.drawString("schermo premere", (GameData.screenWidth >> 1) - (GameData.font.stringWidth("schermo premere") >> 1), (GameData.screenHeight >> 1) - GameData.font.getHeight(), 0);
                GameData.graphics.drawString("per continuare!", (GameData.screenWidth >> 1) - (GameData.font.stringWidth("per continuare!") >> 1), (GameData.screenHeight >> 1) + GameData.font.getHeight(), 0);
                break;
            }
            case 4: {
                GameData.graphics.drawString("Imagen de prensa", (GameData.screenWidth >> 1) - (GameData.font.stringWidth("Imagen de prensa") >> 1), (GameData.screenHeight >> 1) - GameData.font.getHeight(), 0);
                GameData.graphics.drawString("para continuar!", (GameData.screenWidth >> 1) - (GameData.font.stringWidth("para continuar!") >> 1), (GameData.screenHeight >> 1) + GameData.font.getHeight(), 0);
                break;
            }
            default: {
                GameData.graphics.drawString("Touch screen", (GameData.screenWidth >> 1) - (GameData.font.stringWidth("Touch screen") >> 1), (GameData.screenHeight >> 1) - GameData.font.getHeight(), 0);
                GameData.graphics.drawString("to resume!", (GameData.screenWidth >> 1) - (GameData.font.stringWidth("to resume!") >> 1), (GameData.screenHeight >> 1) + GameData.font.getHeight(), 0);
                break;
            }
        }
        // Resume once the fire key has been pressed and released
        if ((this.inputState & 0x100) != 0x0) {
            this.resumePending = true;
        }
        // Resume fires on the first call after the bit clears, so holding the key does not resume.
        // The flag is cleared before resume is called.
        if (this.resumePending && (this.inputState & 0x100) == 0x0) {
            this.resumePending = false;
            this.midlet.resume();
        }
        this.flushGraphics();
    }

    /**
     * The current screen resumes before paused is cleared. The screen is then filled black and
     * flushed, so no pause text stays visible.
     */
    public final void onResume() {
        if (GameData.screenManager != null && GameData.screenManager.currentScreen != null) {
            GameData.screenManager.currentScreen.resume();
        }
        this.paused = false;
        GameData.graphics.setColor(0);
        GameData.graphics.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
        this.flushGraphics();
    }

    /**
     * Static teardown in a fixed order: assets released, music player closed only if sound is on,
     * game saved, then the current screen stopped. It needs screenManager and its currentScreen to
     * be set.
     */
    public static void shutdown() {
        AssetLoader.release();
        if (GameData.soundOn) {
            GameData.musicPlayer.close();
        }
        GameData.saveGame();
        GameData.screenManager.currentScreen.stop();
    }

    /**
     * Repeats re-run keyPressed; ORing a bit that is already set changes nothing, so a held key
     * keeps one bit.
     */
    public final void keyRepeated(final int n) {
        this.keyPressed(n);
    }

    /**
     * Shares the canvas lock with render, so the copy never happens while a frame is reading
     * inputState.
     */
    public final synchronized void latchKeys() {
        this.inputState = this.keyMask;
    }

    /**
     * Each group of codes sets one bit, and no code appears in two groups. Codes 48-57, 42 and 35
     * are the Canvas KEY_NUM0-KEY_NUM9, KEY_STAR and KEY_POUND values. Unknown codes, including
     * the 0 sent by handlePointer, change nothing.
     */
    public final void keyPressed(final int n) {
        if (n == -1 || n == 50 || n == 116) {
            this.keyMask |= 0x2;
        }
        if (n == -2 || n == 56 || n == 98) {
            this.keyMask |= 0x40;
        }
        if (n == -3 || n == 52 || n == 102) {
            this.keyMask |= 0x4;
        }
        if (n == -4 || n == 54 || n == 104) {
            this.keyMask |= 0x20;
        }
        if (n == -5 || n == 53 || n == 103) {
            this.keyMask |= 0x100;
        }
        if (n == 55 || n == 118) {
            this.keyMask |= 0x400000;
        }
        if (n == 57 || n == 110) {
            this.keyMask |= 0x800000;
        }
        if (n == 42 || n == 117) {
            this.keyMask |= 0x800;
        }
        if (n == 35 || n == 106) {
            this.keyMask |= 0x1000;
        }
        if (n == -7) {
            this.keyMask |= 0x2000;
        }
        if (n == -6) {
            this.keyMask |= 0x4000;
        }
        if (n == 49 || n == 114) {
            this.keyMask |= 0x8000;
        }
        if (n == 51 || n == 121) {
            this.keyMask |= 0x10000;
        }
        if (n == 48 || n == 109) {
            this.keyMask |= 0x20000;
        }
        if (n == -11) {
            this.keyMask |= 0x40000;
        }
        if (n == -8) {
            this.keyMask |= 0x80000;
        }
        if (n == -13) {
            this.keyMask |= 0x100000;
        }
        if (n == -14) {
            this.keyMask |= 0x200000;
        }
    }

    /**
     * Clears exactly the bit that keyPressed sets for the same code. Each mask is the complement
     * of that bit, e.g. 0xFFFFDFFF clears 0x2000 for -7.
     */
    public final void keyReleased(final int n) {
        if (n == -7) {
            this.keyMask &= 0xFFFFDFFF;
        }
        if (n == -6) {
            this.keyMask &= 0xFFFFBFFF;
        }
        if (n == 49 || n == 114) {
            this.keyMask &= 0xFFFF7FFF;
        }
        if (n == 51 || n == 121) {
            this.keyMask &= 0xFFFEFFFF;
        }
        if (n == 48 || n == 109) {
            this.keyMask &= 0xFFFDFFFF;
        }
        if (n == -11) {
            this.keyMask &= 0xFFFBFFFF;
        }
        if (n == -8) {
            this.keyMask &= 0xFFF7FFFF;
        }
        if (n == -13) {
            this.keyMask &= 0xFFEFFFFF;
        }
        if (n == -14) {
            this.keyMask &= 0xFFDFFFFF;
        }
        if (n == -1 || n == 50 || n == 116) {
            this.keyMask &= 0xFFFFFFFD;
        }
        if (n == -2 || n == 56 || n == 98) {
            this.keyMask &= 0xFFFFFFBF;
        }
        if (n == -3 || n == 52 || n == 102) {
            this.keyMask &= 0xFFFFFFFB;
        }
        if (n == -4 || n == 54 || n == 104) {
            this.keyMask &= 0xFFFFFFDF;
        }
        if (n == -5 || n == 53 || n == 103) {
            this.keyMask &= 0xFFFFFEFF;
        }
        if (n == 55 || n == 118) {
            this.keyMask &= 0xFFBFFFFF;
        }
        if (n == 57 || n == 110) {
            this.keyMask &= 0xFF7FFFFF;
        }
        if (n == 42 || n == 117) {
            this.keyMask &= 0xFFFFF7FF;
        }
        if (n == 35 || n == 106) {
            this.keyMask &= 0xFFFFEFFF;
        }
    }

    /**
     * Drops every held bit, including keys still physically held; called after a pointer release.
     */
    private void clearKeys() {
        this.keyMask = 0;
    }

    public final void pointerPressed(final int n, final int n2) {
        this.handlePointer(n, n2, true);
    }

    public final void pointerReleased(final int n, final int n2) {
        this.handlePointer(n, n2, false);
    }

    // Maps touch coordinates to key codes depending on the current touch layout
    private void handlePointer(int n, final int n2, final boolean b) {
        // 0 means no region matched. It still goes through keyPressed or keyReleased, where it
        // changes nothing.
        int n3 = 0;
        // In these two layouts the raw pointer position is also published, and reset to -1, -1 on
        // release.
        if (State.touchLayout == State.STATE_GAME || State.touchLayout == State.STATE_TOUCH) {
            if (b) {
                State.pointerX = n;
                State.pointerY = n2;
            } else {
                State.pointerX = -1;
                State.pointerY = -1;
            }
            // The bottom corners (y > 300 with x < 100 or x > 540) give codes -6 and -7 in every
            // layout except STATE_INTRO.
            if (n2 > 300) {
                if (n < 100) {
                    n3 = -6;
                }
                if (n > 540) {
                    n3 = -7;
                }
            }
        } else if (State.touchLayout == State.STATE_INTRO) {
            n3 = -5;
        } else {
            if (State.touchLayout == State.STATE_MENU) {
                if (n2 > 300) {
                    if (n < 100) {
                        n3 = -6;
                    }
                    if (n > 540) {
                        n3 = -7;
                    }
                }
                // Menu buttons are 120 wide and 80 tall, starting at State.buttonX, with tops at
                // buttonTop (-1) and buttonBottom (-2). Because they are checked after the
                // corners, they override a corner match.
                if (n > State.buttonX && n < State.buttonX + 120) {
                    if (n2 > State.buttonTop && n2 < State.buttonTop + 80) {
                        n3 = -1;
                    }
                    if (n2 > State.buttonBottom && n2 < State.buttonBottom + 80) {
                        n3 = -2;
                    }
                }
            } else {
                if (n2 > 300) {
                    if (n < 100) {
                        n3 = -6;
                    }
                    if (n > 540) {
                        n3 = -7;
                    }
                }
                // Later checks override earlier ones. In STATE_SELECT, a tap at (200, 50) first
                // matches the top band (-1), then the box spanning x 160-240 and y 10-90 turns it
                // into -5.
                if (n2 < 100 && n > 100 && n < 540) {
                    n3 = -1;
                }
                if (n2 > 240 && n > 100 && n < 540) {
                    n3 = -2;
                }
                if (State.touchLayout == State.STATE_SELECT) {
                    if (n2 > 120 && n2 < 240) {
                        if (n < 100) {
                            n3 = -3;
                        }
                        if (n > 540) {
                            n3 = -4;
                        }
                    }
                    if (n2 > 10 && n2 < 90 && n > 160 && n < 240) {
                        n3 = -5;
                    }
                }
                // STATE_BROWSE uses a taller side band, y 50-240 instead of 120-240, so a tap at
                // (50, 80) gives -3 here.
                if (State.touchLayout == State.STATE_BROWSE && n2 > 50 && n2 < 240) {
                    if (n < 100) {
                        n3 = -3;
                    }
                    if (n > 540) {
                        n3 = -4;
                    }
                }
            }
        }
        // A release sends keyReleased for the code under the finger, then clears the whole mask. A
        // finger that moved to another region still releases the key it pressed.
        if (b) {
            this.keyPressed(n3);
        }
        else {
            this.keyReleased(n3);
            this.clearKeys();
        }
    }
}
