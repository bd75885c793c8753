/*
 * Builds and runs an animated main menu that sits over a randomly chosen track, which an engine
 * keeps moving in the background. start() is called repeatedly and runs one loading step per call:
 * it resets game state, loads the track, creates the camera and engine, loads images, and then
 * wires fifteen menu pages whose entries either change shared GameData fields or jump to other
 * pages by index. Once isLoaded() reports true, update() reads input each frame, advances the map,
 * engine and menu, and draws through render(). Choosing an entry that leaves the menu sets
 * selection and slides the logo apart. When the logo is off screen and the scene is ready, the
 * screen manager switches to GameData.screens[selection]. stop() releases everything, so the next
 * start() begins again at step 1.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MenuScreen extends Scene {

    /**
     * True only from the end of step 7 until the next step 1 or stop(). While it is clear,
     * update() does nothing and isLoaded() reports false.
     */
    private boolean running;
    /**
     * Holds the pages in the addCanvas order of step 6, so every goTo and trigger index refers to
     * that order. It is null before step 6 and after stop().
     */
    private Config2 menu;
    /**
     * Milliseconds left before another key action is accepted. update() lowers it by each frame's
     * elapsed time and sets it to 200 after an action.
     */
    private long cooldown;
    /**
     * frameTime is the current frame's clock reading and lastFrameTime the previous one. Their
     * difference becomes frameDelta, the elapsed milliseconds fed to the map, the engine and the
     * cooldown.
     */
    private long frameTime;
    private long lastFrameTime;
    private long frameDelta;
    /**
     * Origin of the intro animation. updateLogo measures seconds since this value, and step 7
     * resets it so the animation counts from the end of loading rather than from construction.
     */
    private long startTime;
    /**
     * Loaded in step 5. Its height sets the starting vertical offset in step 7 when the intro
     * runs.
     */
    private Image bottomBar;
    private Image logoPart1;
    private Image logoPart2;
    private Image arrowLeft;
    private Image arrowRight;
    /**
     * Set by pause() and cleared by resume(). While true, update advances nothing.
     */
    public boolean paused = false;
    /**
     * Static, so its value outlives any one instance. The constructor sets it and updateLogo
     * clears it once the logo has settled at logoX 0. While it is set, step 5 initializes the
     * scene, step 7 starts the offset at the bar height, and drawLogo shows the header images
     * instead of the menu.
     */
    private static boolean introActive;
    /**
     * Vertical shift of the bar and header images, which are drawn at -logoOffsetY. A value equal
     * to the bar height starts them one bar height up; 0 leaves them in place.
     */
    private int logoOffsetY;
    /**
     * Horizontal distance of each logo half from its rest position. Part one is drawn at -logoX +
     * logoGap and part two at logoX - logoGap. At 0 the halves meet; past screenWidth plus the
     * logo width both are off screen.
     */
    private int logoX;
    /**
     * Extra offset that pulls the two halves toward each other. It starts at 15 in step 7 and
     * shrinks to 0 during the intro.
     */
    private int logoGap;
    private GameScene2 scene;
    /**
     * When true, updateLogo doubles logoX each frame instead of easing it toward 0, sliding the
     * logo apart before another screen opens.
     */
    private boolean logoExpanding;
    /**
     * Index into GameData.screens of the screen to open once the logo has left. -1 means nothing
     * is chosen; 0 also saves progress just before the switch.
     */
    private int selection;
    private Camera viewport;
    /**
     * Advanced every frame with frameDelta. drawScene passes its firstSection to MapLoader.render.
     */
    private Engine engine;
    /**
     * Relabelled by the language entries so it follows the current language. It is null when bit 0
     * of catalogMode is clear.
     */
    private TextLabel2 linkItem;

    /**
     * Sets the static introActive flag again, so a new instance plays the intro even after an
     * earlier one cleared it. The startTime set here is overwritten in step 7.
     */
    public MenuScreen()
    {
        introActive = true;
        startTime = System.currentTimeMillis();
    }

    // Loads the menu in several steps, one step per call
    public final void start()
    {
        // Each call runs at most one step, so loading spreads over seven calls. Past 7 no step
        // matches until stop() sets loadStep back to 0.
        super.loadStep++;
        // Step 1 clears running so update() and isLoaded() ignore the half-built menu. It also
        // drops the old link entry, resets coins, time trial and difficulty, and empties the map
        // loader before a new track is loaded.
        if(super.loadStep == 1)
        {
            running = false;
            linkItem = null;
            GameData.coins = 0;
            GameData.timeTrial = false;
            Config.difficulty = 2;
            MapLoader.reset();
        }
        if(super.loadStep == 2)
        {
            // Background track is picked at random from 01.prt to 10.prt
            Random random = new Random();
            // nextInt(10) returns 0 to 9, so j runs from 1 to 10. Values below 10 get a leading
            // zero: j = 3 builds levelPath + "03.prt", while j = 10 builds levelPath + "10.prt".
            int j = random.nextInt(10) + 1;
            if(j == 10)
            {
                MapLoader.load((new StringBuffer()).append(GameData.levelPath).append("10").append(".prt").toString(), false);
            } else
            {
                MapLoader.load((new StringBuffer()).append(GameData.levelPath).append("0").append(j).append(".prt").toString(), false);
            }
        }
        if(super.loadStep == 3)
        {
            // Completes the track load begun in step 2. Step 4 reads MapLoader.level, so it has to
            // come after this step.
            MapLoader.finish();
        }
        if(super.loadStep == 4)
        {
            // The camera covers the whole screen and becomes the renderer's root, so the
            // background track is drawn through it. stop() drops the reference.
            viewport = Camera.create(GameData.screenWidth, GameData.screenHeight);
            GameData.renderer.setRoot(viewport);
            // The engine's second argument is 32000 when Config.difficulty is above 2 and 20000
            // otherwise; every other argument is the same in both branches.
            if(Config.difficulty > 2)
            {
                engine = new Engine(10, 32000, 619, MapLoader.level, viewport);
            } else
            {
                engine = new Engine(10, 20000, 619, MapLoader.level, viewport);
            }
            // A zero-millisecond update runs the engine once before any frame, without letting
            // time pass.
            engine.update(0L);
        }
        if(super.loadStep == 5)
        {
            try
            {
                // The scene is drawn under the logo every frame and is started by render() once a
                // screen has been chosen. initialize() runs only while the intro is active.
                scene = new GameScene2(GameData.screenWidth, GameData.screenHeight);
                if(MenuScreen.introActive)
                {
                    scene.initialize();
                }
                // The images loaded here are read by step 6 (arrowLeft for every back arrow) and
                // by step 7 (the sizes of bottomBar and logoPart1), so this step must run before
                // both.
                bottomBar = ImageLoader.load("/DorteNor/content/interface/menu/balken_unten.png", false);
                // Flips the bar top to bottom.
                bottomBar = Image.createImage(bottomBar, 0, 0, bottomBar.getWidth(), bottomBar.getHeight(), Sprite.TRANS_MIRROR_ROT180);
                logoPart1 = ImageLoader.load("/DorteNor/content/interface/logo/logo_part1.png", true);
                logoPart2 = ImageLoader.load("/DorteNor/content/interface/logo/logo_part2.png", true);
                // logoBottom is the combined height of the two stacked logo halves plus one pixel;
                // heights 20 and 16, for example, give 37. The text pages in step 6 are passed
                // logoBottom + 18, which here would be 55.
                GameData.logoBottom = logoPart1.getHeight() + logoPart2.getHeight() + 1;
                arrowRight = Image.createImage("/DorteNor/content/interface/mj_smarrow_right.png");
                arrowLeft = Image.createImage("/DorteNor/content/interface/mj_smarrow_leftA.png");
            }
            catch(Exception exception) { }
        }
        if(super.loadStep == 6)
        {
            // Each Canvas2 below is one menu page. A SlidePanel or SlideInPanel holding the page's
            // entries is added to it with addChild, and the same back arrow is added with addItem
            // to both the panel and the page.
            menu = new Config2();
            Canvas2 mainCanvas = new Canvas2();
            Canvas2 optionsCanvas = new Canvas2();
            Canvas2 soundCanvas = new Canvas2();
            Canvas2 controlsCanvas = new Canvas2();
            Canvas2 graphicsCanvas = new Canvas2();
            Canvas2 helpCanvas = new Canvas2();
            Canvas2 playCanvas = new Canvas2();
            Canvas2 gameModeCanvas = new Canvas2();
            Canvas2 worldCanvas = new Canvas2();
            Canvas2 levelCanvas = new Canvas2();
            Canvas2 languageCanvas = new Canvas2();
            Canvas2 multiplayerCanvas = new Canvas2();
            Canvas2 dataCanvas = new Canvas2();
            Canvas2 profileCanvas = new Canvas2();
            Canvas2 gearCanvas = new Canvas2();
            // The first page, index 0, lists entries that open pages 1, 6, 3, 4 and 11 in that
            // order. The link entry is slotted in after the first one when it is enabled.
            SlidePanel exitPanel;
            (exitPanel = new SlidePanel(13, GameData.screenWidth, GameData.screenHeight, GameData.graphics)).addChild(new TextLabel2(GameData.strings, 0, GameData.graphics, new MenuTrigger(menu, 1)));
            // The link entry is built only when bit 0 of catalogMode is set. Otherwise linkItem stays
            // null, and the language entries check for that before relabelling it.
            if((GameData.catalogMode & 1) != 0)
            {
            	// The label text is taken from catalogTexts for the current language. The language
            	// entries later replace it through setText.
            	linkItem = new TextLabel2(GameData.catalogTexts[GameData.language], GameData.graphics, new Behavior() {

                    // If bit 1 (value 2) of catalogMode is set, a successful platformRequest is
                    // followed by quitting; if the request throws, the quit is skipped. Without
                    // that bit only the request is made. Either way failures are swallowed and the
                    // menu stays open.
                    public final void execute()
                    {
                        if((GameData.catalogMode & 2) != 0)
                        {
                            try
                            {
                                GameData.midlet.platformRequest(GameData.catalogUrl);
                                GameData.screenManager.quit();
                                return;
                            }
                            catch(Exception _ex)
                            {
                                return;
                            }
                        }
                        try
                        {
                            GameData.midlet.platformRequest(GameData.catalogUrl);
                            return;
                        }
                        catch(Exception exception)
                        {
                            return;
                        }
                    }

                    public final boolean isActive()
                    {
                        return true;
                    }

                }
);
                exitPanel.addChild(linkItem);
            }
            exitPanel.addChild(new TextLabel2(GameData.strings, 9, GameData.graphics, new MenuTrigger(menu, 6)));
            exitPanel.addChild(new TextLabel2(GameData.strings, 3, GameData.graphics, new MenuTrigger(menu, 3)));
            exitPanel.addChild(new TextLabel2(GameData.strings, 11, GameData.graphics, new MenuTrigger(menu, 4)));
            exitPanel.addChild(new TextLabel2(GameData.strings, 55, GameData.graphics, new MenuTrigger(menu, 11)));
            mainCanvas.addChild(exitPanel);
            // gearPanel fills page 11 with mode choices. Entry 83 is added first when all cars are
            // unlocked and last otherwise, so the same label moves between the top and the bottom
            // of the list.
            SlidePanel gearPanel = new SlidePanel(13, GameData.screenWidth, GameData.screenHeight, GameData.graphics);
            if(GameData.allCarsUnlocked)
            {
                gearPanel.addChild(new TextLabel2(GameData.strings, 83, GameData.graphics, new Behavior() {

                    // Leaves the menu for GameData.screens[8]. logoX starts at 1 because
                    // updateLogo doubles it each frame, and a value of 0 would never grow.
                    public final void execute()
                    {
                        selection = 8;
                        logoExpanding = true;
                        logoX = 1;
                    }

                    public final boolean isActive()
                    {
                        return true;
                    }

                }
));
            }
            gearPanel.addChild(new TextLabel2(GameData.strings, 56, GameData.graphics, new Behavior() {

                // Time trial: marks no game as active and opens page 12, the race-type page.
                public final void execute()
                {
                    GameData.gameActive = false;
                    GameData.timeTrial = true;
                    menu.goTo(12);
                }

                public final boolean isActive()
                {
                    return true;
                }

            }
));
            gearPanel.addChild(new TextLabel2(GameData.strings, 18, GameData.graphics, new Behavior() {

                // With no saved selection (index -1), starts a fresh run flagged as active on page
                // 12. With a saved one, opens page 2 to choose between continuing and starting
                // over.
                public final void execute()
                {
                    GameData.timeTrial = false;
                    if(GameData.selectedIndices[0] == -1)
                    {
                        GameData.gameActive = true;
                        menu.goTo(12);
                        return;
                    } else
                    {
                        menu.goTo(2);
                        return;
                    }
                }

                public final boolean isActive()
                {
                    return true;
                }

            }
));
            gearPanel.addChild(new TextLabel2(GameData.strings, 17, GameData.graphics, new Behavior() {

                // Clears both the active-game and time-trial flags before opening page 12, so the
                // race entries there go to pages 13 and 14 instead of leaving the menu at once.
                public final void execute()
                {
                    GameData.gameActive = false;
                    GameData.timeTrial = false;
                    menu.goTo(12);
                }

                public final boolean isActive()
                {
                    return true;
                }

            }
));
            if(!GameData.allCarsUnlocked)
            {
                gearPanel.addChild(new TextLabel2(GameData.strings, 83, GameData.graphics, new Behavior() {

                    public final void execute()
                    {
                        selection = 8;
                        logoExpanding = true;
                        logoX = 1;
                    }

                    public final boolean isActive()
                    {
                        return true;
                    }

                }
));
            }
            gearPanel.addItem(new ImageSprite(arrowLeft, ImageLoader.scaleX(5), 0x999000, (short)0, new MenuTrigger(menu, 0)));
            gameModeCanvas.addItem(new ImageSprite(arrowLeft, ImageLoader.scaleX(5), 0x999000, (short)0, new MenuTrigger(menu, 0)));
            gameModeCanvas.addChild(gearPanel);

            // optionPanel fills page 1. Entry 33 quits the application, entry 34 returns to page
            // 0, and entry 0 is shown but can never be selected.
            SlidePanel optionPanel;
            (optionPanel = new SlidePanel(13, GameData.screenWidth, GameData.screenHeight, GameData.graphics)).addChild(new TextLabel2(GameData.strings, 33, GameData.graphics, new Behavior() {
                public final void execute() {
                    GameData.screenManager.quit();
                }

                public final boolean isActive()
                {
                    return true;
                }

            }
));
            optionPanel.addChild(new TextLabel2(GameData.strings, 34, GameData.graphics, new MenuTrigger(menu, 0)));
            optionPanel.addChild(new TextLabel2(GameData.strings, 0, GameData.graphics, new Behavior() {

                public final void execute()
                {
                }

                public final boolean isActive()
                {
                    return false;
                }

            }
));
            optionPanel.addItem(new ImageSprite(arrowLeft, ImageLoader.scaleX(5), 0x999000, (short)0, new MenuTrigger(menu, 0)));
            optionsCanvas.addItem(new ImageSprite(arrowLeft, ImageLoader.scaleX(5), 0x999000, (short)0, new MenuTrigger(menu, 0)));
            optionsCanvas.addChild(optionPanel);


            // modePanel fills page 2. The continue entry (41) exists only when a saved selection
            // exists; entry 40, which starts over, is added in both cases.
            SlidePanel modePanel = new SlidePanel(13, GameData.screenWidth, GameData.screenHeight, GameData.graphics);
            if(GameData.selectedIndices[0] != -1)
            {
                modePanel.addChild(new TextLabel2(GameData.strings, 41, GameData.graphics, new Behavior() {
                    public final void execute() {
                        // Reloads saved progress before copying the saved planet and rider
                        // indices, then leaves through GameData.screens[0]. render saves progress
                        // again for selection 0 right before switching.
                        GameData.loadProgress();
                        GameData.planetIndex = GameData.selectedIndices[0];
                        GameData.riderIndex = GameData.selectedIndices[1];
                        GameData.gameActive = true;
                        selection = 0;
                        logoExpanding = true;
                        logoX = 1;
                    }

                    public final boolean isActive()
                    {
                        // The saved index is checked on every query, not only when the panel is
                        // built.
                        if(GameData.selectedIndices[0] == -1)
                            return false;
                        else
                            return true;
                    }

                }     ));
            }
            
            if(GameData.selectedIndices[0] == -1)
            {
                modePanel.addChild(new TextLabel2(GameData.strings, 40, GameData.graphics, new Behavior() {
                    public final void execute() {
                        // No save exists on this path, so a new active run is recorded with planet
                        // and rider set to -1 and saved before page 12 opens.
                        GameData.gameActive = true;
                        GameData.planetIndex = -1;
                        GameData.riderIndex = -1;
                        GameData.saveProgress();
                        menu.goTo(12);
                    }

                    public final boolean isActive()
                    {
                        return true;
                    }
                }));
            } else
            {
                // With a save present, starting over first goes through page 9, where entry 33
                // performs the same reset as the no-save entry.
                modePanel.addChild(new TextLabel2(GameData.strings, 40, GameData.graphics, new MenuTrigger(menu, 9)));
            }
            modePanel.addItem(new ImageSprite(arrowLeft, ImageLoader.scaleX(5), 0x999000, (short)0, new MenuTrigger(menu, 11)));
            gearCanvas.addItem(new ImageSprite(arrowLeft, ImageLoader.scaleX(5), 0x999000, (short)0, new MenuTrigger(menu, 11)));
            gearCanvas.addChild(modePanel);
            // optionsPanel fills page 3 with links to pages 7 and 8, the two text pages whose back
            // arrows return here.
            SlidePanel optionsPanel;
            (optionsPanel = new SlidePanel(13, GameData.screenWidth, GameData.screenHeight, GameData.graphics)).addChild(new TextLabel2(GameData.strings, 7, GameData.graphics, new MenuTrigger(menu, 7)));
            optionsPanel.addChild(new TextLabel2(GameData.strings, 4, GameData.graphics, new MenuTrigger(menu, 8)));
            optionsPanel.addItem(new ImageSprite(arrowLeft, ImageLoader.scaleX(5), 0x999000, (short)0, new MenuTrigger(menu, 0)));
            controlsCanvas.addItem(new ImageSprite(arrowLeft, ImageLoader.scaleX(5), 0x999000, (short)0, new MenuTrigger(menu, 0)));
            controlsCanvas.addChild(optionsPanel);

            // Each setting is a toggle whose label pair follows the current value
            SlidePanel togglePanel = new SlidePanel(13, GameData.screenWidth, GameData.screenHeight, GameData.graphics);
            // The language row goes below the three toggles and opens the language page (5).
            togglePanel.addChild(new TextLabel2(GameData.strings, 12, GameData.graphics, new MenuTrigger(menu, 5)));
            // No detail toggle is offered when detailLevel is 3 or more. A press flips between 1
            // and 2, so any other value below 3 becomes 2 on the first press.
            if(GameData.detailLevel < 3)
            {
                if(GameData.detailLevel == 2)
                {
                    togglePanel.addChild(new ToggleLabel(GameData.strings, 15, 16, GameData.graphics, new Behavior() {
                        public final void execute() {
                            if(GameData.detailLevel == 2)
                            {
                                GameData.detailLevel = 1;
                            } else
                            {
                                GameData.detailLevel = 2;
                            }
                            GameData.saveGame();
                        }

                        public final boolean isActive()
                        {
                            return true;
                        }

                    }
));
                } else
                {
                    togglePanel.addChild(new ToggleLabel(GameData.strings, 16, 15, GameData.graphics, new Behavior() {
                        public final void execute() {
                            if(GameData.detailLevel == 2)
                            {
                                GameData.detailLevel = 1;
                            } else
                            {
                                GameData.detailLevel = 2;
                            }
                            GameData.saveGame();
                        }

                        public final boolean isActive()
                        {
                            return true;
                        }

                    }
));
                }
            }
            if(GameData.vibrationOn)
            {
                togglePanel.addChild(new ToggleLabel(GameData.strings, 13, 14, GameData.graphics, new Behavior() {
                    public final void execute() {
                        // Flips the flag and saves right away. The order of the label pair was
                        // fixed from the flag's value when the panel was built.
                        if(GameData.vibrationOn)
                        {
                            GameData.vibrationOn = false;
                        } else
                        {
                            GameData.vibrationOn = true;
                        }
                        GameData.saveGame();
                    }

                    public final boolean isActive()
                    {
                        return true;
                    }

                }
));
            } else
            {
                togglePanel.addChild(new ToggleLabel(GameData.strings, 14, 13, GameData.graphics, new Behavior() {
                    public final void execute() {
                        if(GameData.vibrationOn)
                        {
                            GameData.vibrationOn = false;
                        } else
                        {
                            GameData.vibrationOn = true;
                        }
                        GameData.saveGame();
                    }

                    public final boolean isActive()
                    {
                        return true;
                    }

                }
));
            }
            if(GameData.soundOn)
            {
                togglePanel.addChild(new ToggleLabel(GameData.strings, 86, 87, GameData.graphics, new Behavior() {
                    public final void execute() {
                        // Turning sound off closes the player. Turning it on closes any current
                        // playback, stores the menu track path in GameData.musicPath and plays it.
                        if(GameData.soundOn)
                        {
                            GameData.soundOn = false;
                            GameData.musicPlayer.close();
                            return;
                        }
                        GameData.soundOn = true;
                        GameData.musicPlayer.close();
                        GameData.musicPath = "/DorteNor/content/sound/menu.mid";
                        GameData.musicPlayer.play(GameData.musicPath);
                    }

                    public final boolean isActive()
                    {
                        return true;
                    }

                }
));
            } else
            {
                togglePanel.addChild(new ToggleLabel(GameData.strings, 87, 86, GameData.graphics, new Behavior() {
                    public final void execute() {
                        if(GameData.soundOn)
                        {
                            GameData.soundOn = false;
                            GameData.musicPlayer.close();
                            return;
                        }
                        GameData.soundOn = true;
                        GameData.musicPlayer.close();
                        GameData.musicPath = "/DorteNor/content/sound/menu.mid";
                        GameData.musicPlayer.play(GameData.musicPath);
                    }

                    public final boolean isActive()
                    {
                        return true;
                    }

                }
));
            }
            togglePanel.addItem(new ImageSprite(arrowLeft, ImageLoader.scaleX(5), 0x999000, (short)0, new MenuTrigger(menu, 0)));
            soundCanvas.addItem(new ImageSprite(arrowLeft, ImageLoader.scaleX(5), 0x999000, (short)0, new MenuTrigger(menu, 0)));
            soundCanvas.addChild(togglePanel);
            // settingsPanel fills page 5 with five language entries listed from index 4 down to 0.
            // Each entry keeps its index in a field set by an instance initializer.
            SlidePanel settingsPanel;
            (settingsPanel = new SlidePanel(13, GameData.screenWidth, GameData.screenHeight, GameData.graphics)).addChild(new TextLabel2("Espa\361ol", GameData.graphics, new Behavior() {
                public int language;
                {
                    language = 4;
                }

                public final void execute() {
                    // GameData.catalogTexts needs an entry for each language, 0 to 4. Screen 4
                    // afterwards is the same target as this panel's back arrow.
                    GameData.language = language;
                    // GameData.language is assigned before catalogTexts is indexed with it, so the
                    // relabelled link entry uses the new language.
                    GameData.strings.loadLanguage(language);
                    GameData.saveGame();
                    if (linkItem != null)
                    {
                        linkItem.setText(GameData.catalogTexts[GameData.language]);
                    }
                    menu.goTo(4);
                }

                public final boolean isActive()
                {
                    return true;
                }

            }
));
            settingsPanel.addChild(new TextLabel2("Italiano", GameData.graphics, new Behavior() {
                public int language;
                {
                    language = 3;
                }

                public final void execute() {
                    GameData.language = language;
                    GameData.strings.loadLanguage(language);
                    GameData.saveGame();
                    if (linkItem != null)
                    {
                        linkItem.setText(GameData.catalogTexts[GameData.language]);
                    }
                    menu.goTo(4);
                }

                public final boolean isActive()
                {
                    return true;
                }

            }
                                    ));
            settingsPanel.addChild(new TextLabel2("Fran\347ais", GameData.graphics, new Behavior() {
                public int language;
                {
                    language = 2;
                }

                public final void execute() {
                    GameData.language = language;
                    GameData.strings.loadLanguage(language);
                    GameData.saveGame();
                    if (linkItem != null)
                    {
                        linkItem.setText(GameData.catalogTexts[GameData.language]);
                    }
                    menu.goTo(4);
                }

                public final boolean isActive()
                {
                    return true;
                }

            }
));
            settingsPanel.addChild(new TextLabel2("English", GameData.graphics, new Behavior() {
                public int language;
                {
                    language = 1;
                }

                public final void execute() {
                    GameData.language = language;
                    GameData.strings.loadLanguage(language);
                    GameData.saveGame();
                    if (linkItem != null)
                    {
                        linkItem.setText(GameData.catalogTexts[GameData.language]);
                    }
                    menu.goTo(4);
                }

                public final boolean isActive()
                {
                    return true;
                }

            }
));
            settingsPanel.addChild(new TextLabel2("Deutsch", GameData.graphics, new Behavior() {
                public int language;
                {
                    language = 0;
                }

                public final void execute() {
                    GameData.language = language;
                    GameData.strings.loadLanguage(language);
                    GameData.saveGame();
                    if (linkItem != null)
                    {
                        linkItem.setText(GameData.catalogTexts[GameData.language]);
                    }
                    menu.goTo(4);
                }

                public final boolean isActive()
                {
                    return true;
                }

            }
));
            // The back arrow on the language page returns to page 4, the toggles page that links
            // to it.
            settingsPanel.addItem(new ImageSprite(arrowLeft, ImageLoader.scaleX(5), 0x999000, (short)0, new MenuTrigger(menu, 4)));
            languageCanvas.addItem(new ImageSprite(arrowLeft, ImageLoader.scaleX(5), 0x999000, (short)0, new MenuTrigger(menu, 4)));
            languageCanvas.addChild(settingsPanel);
            // Three text pages follow: string 8 on page 7, string 10 plus the app version on page
            // 6, and string 5 on page 8. Each text box is passed logoBottom + 18, so it depends on
            // step 5 having measured the logo.
            SlideInPanel panel1;
            (panel1 = new SlideInPanel(13, GameData.screenWidth, GameData.screenHeight, GameData.graphics)).addChild(new TextBox(GameData.graphics, GameData.strings, 8, -2, GameData.logoBottom + 13 + 5, 13, GameData.screenWidth, GameData.screenHeight - 10));
            panel1.addItem(new ImageSprite(arrowLeft, ImageLoader.scaleX(5), 0x999000, (short)0, new MenuTrigger(menu, 3)));
            helpCanvas.addItem(new ImageSprite(arrowLeft, ImageLoader.scaleX(5), 0x999000, (short)0, new MenuTrigger(menu, 3)));
            helpCanvas.addChild(panel1);
            // getAppProperty reads MIDlet-Version from the application descriptor, and the text
            // becomes "\nv." followed by that value. If the property is absent,
            // StringBuffer.append adds the text null.
            SlideInPanel panel2;
            (panel2 = new SlideInPanel(13, GameData.screenWidth, GameData.screenHeight, GameData.graphics)).addChild(new TextBox(GameData.graphics, GameData.strings, 10, (new StringBuffer("\nv.")).append(GameData.midlet.getAppProperty("MIDlet-Version")).toString(), -2, GameData.logoBottom + 13 + 5, 13, GameData.screenWidth, GameData.screenHeight - 10));
            panel2.addItem(new ImageSprite(arrowLeft, ImageLoader.scaleX(5), 0x999000, (short)0, new MenuTrigger(menu, 0)));
            dataCanvas.addItem(new ImageSprite(arrowLeft, ImageLoader.scaleX(5), 0x999000, (short)0, new MenuTrigger(menu, 0)));
            dataCanvas.addChild(panel2);
            SlideInPanel panel3;
            (panel3 = new SlideInPanel(13, GameData.screenWidth, GameData.screenHeight, GameData.graphics)).addChild(new TextBox(GameData.graphics, GameData.strings, 5, -2, GameData.logoBottom + 13 + 5, 13, GameData.screenWidth, GameData.screenHeight - 10));
            panel3.addItem(new ImageSprite(arrowLeft, ImageLoader.scaleX(5), 0x999000, (short)0, new MenuTrigger(menu, 3)));
            graphicsCanvas.addItem(new ImageSprite(arrowLeft, ImageLoader.scaleX(5), 0x999000, (short)0, new MenuTrigger(menu, 3)));
            graphicsCanvas.addChild(panel3);
            // internetPanel fills page 9. Entry 34 goes back to page 2, entry 33 resets the run
            // like the no-save new-game entry, and entries 44, 43 and 42 are shown but can never
            // be selected.
            SlidePanel internetPanel;
            (internetPanel = new SlidePanel(13, GameData.screenWidth, GameData.screenHeight, GameData.graphics)).addChild(new TextLabel2(GameData.strings, 34, GameData.graphics, new MenuTrigger(menu, 2)));
            internetPanel.addChild(new TextLabel2(GameData.strings, 33, GameData.graphics, new Behavior() {
                public final void execute() {
                    GameData.gameActive = true;
                    GameData.planetIndex = -1;
                    GameData.riderIndex = -1;
                    GameData.saveProgress();
                    menu.goTo(12);
                }

                public final boolean isActive()
                {
                    return true;
                }

            }
));
            internetPanel.addChild(new TextLabel2(GameData.strings, 44, GameData.graphics, new Behavior() {

                public final void execute()
                {
                }

                public final boolean isActive()
                {
                    return false;
                }

            }
));
            internetPanel.addChild(new TextLabel2(GameData.strings, 43, GameData.graphics, new Behavior() {

                public final void execute()
                {
                }

                public final boolean isActive()
                {
                    return false;
                }

            }
                                                        ));
            internetPanel.addChild(new TextLabel2(GameData.strings, 42, GameData.graphics, new Behavior() {

                public final void execute()
                {
                }

                public final boolean isActive()
                {
                    return false;
                }

            }
));
            internetPanel.addItem(new ImageSprite(arrowLeft, ImageLoader.scaleX(5), 0x999000, (short)0, new MenuTrigger(menu, 2)));
            multiplayerCanvas.addItem(new ImageSprite(arrowLeft, ImageLoader.scaleX(5), 0x999000, (short)0, new MenuTrigger(menu, 2)));
            multiplayerCanvas.addChild(internetPanel);
            // bluetoothPanel fills page 10 with one fixed-text label that can never be selected.
            // Its back arrow leads to page 11.
            SlidePanel bluetoothPanel;
            (bluetoothPanel = new SlidePanel(13, GameData.screenWidth, GameData.screenHeight, GameData.graphics)).addChild(new TextLabel2("BLUETOOTH", GameData.graphics, new Behavior() {

                public final void execute()
                {
                }

                public final boolean isActive()
                {
                    return false;
                }

            }
));
            bluetoothPanel.addItem(new ImageSprite(arrowLeft, ImageLoader.scaleX(5), 0x999000, (short)0, new MenuTrigger(menu, 11)));
            profileCanvas.addItem(new ImageSprite(arrowLeft, ImageLoader.scaleX(5), 0x999000, (short)0, new MenuTrigger(menu, 11)));
            profileCanvas.addChild(bluetoothPanel);
            // racePanel fills page 12 with two entries that share one action and differ only by
            // option. Option 1 (label 22) comes first and option 0 (label 21) second.
            SlidePanel racePanel = new SlidePanel(13, GameData.screenWidth, GameData.screenHeight, GameData.graphics);
            // The second race mode is shown in backslashes while no pilot is unlocked
            if(!GameData.pilotUnlocked[0] && !GameData.pilotUnlocked[1] && !GameData.pilotUnlocked[2] && !GameData.pilotUnlocked[3] && !GameData.pilotUnlocked[4] && !GameData.pilotUnlocked[5])
            {
                racePanel.addChild(new TextLabel2((new StringBuffer()).append("\\").append(GameData.strings.getString(22)).append("\\").toString(), GameData.graphics, new Behavior() {

                    public int option;

                    {
                        option = 1;
                    }

                    // With a game active, it sets the first planet of the range (1 for option 0, 6
                    // for option 1) and leaves through GameData.screens[4]. Otherwise it records
                    // the mode and opens page 13 (planets 1 to 5) or page 14 (planets 6 to 10).
                    // For example, option 1 with gameActive false sets raceMode to 1 and shows
                    // page 14.
                    public final void execute()
                    {
                        if (GameData.gameActive)
                        {
                            if (option == 0)
                            {
                                GameData.planetIndex = 1;
                                GameData.raceMode = 0;
                            } else
                            {
                                GameData.planetIndex = 6;
                                GameData.raceMode = 1;
                            }
                            selection = 4;
                            logoExpanding = true;
                            logoX = 1;
                        } else
                        {
                            if (option == 0)
                            {
                                GameData.raceMode = 0;
                                menu.goTo(13);
                            } else
                            {
                                GameData.raceMode = 1;
                                menu.goTo(14);
                            }
                        }
                    }

                    // Option 0 is always selectable. Option 1 becomes selectable only once any of
                    // the six pilots is unlocked, matching the backslash marking chosen when the
                    // panel was built.
                    public final boolean isActive()
                    {
                        if (option == 0)
                        {
                            return true;
                        }
                        if (!GameData.pilotUnlocked[0] && !GameData.pilotUnlocked[1] && !GameData.pilotUnlocked[2] && !GameData.pilotUnlocked[3] && !GameData.pilotUnlocked[4] && !GameData.pilotUnlocked[5])
                        {
                            return false;
                        }
                        return true;
                    }

                }
));
            } else
            {
                // Same behaviour as the entry above, but with the plain label used once any pilot
                // is unlocked.
                racePanel.addChild(new TextLabel2(GameData.strings.getString(22), GameData.graphics, new Behavior() {
                    public int option;

                    {
                        option = 1;
                    }

                    public final void execute()
                    {
                        if (GameData.gameActive)
                        {
                            if (option == 0)
                            {
                                GameData.planetIndex = 1;
                                GameData.raceMode = 0;
                            } else
                            {
                                GameData.planetIndex = 6;
                                GameData.raceMode = 1;
                            }
                            selection = 4;
                            logoExpanding = true;
                            logoX = 1;
                        } else
                        {
                            if (option == 0)
                            {
                                GameData.raceMode = 0;
                                menu.goTo(13);
                            } else
                            {
                                GameData.raceMode = 1;
                                menu.goTo(14);
                            }
                        }
                    }

                    public final boolean isActive()
                    {
                        if (option == 0)
                        {
                            return true;
                        }
                        if (!GameData.pilotUnlocked[0] && !GameData.pilotUnlocked[1] && !GameData.pilotUnlocked[2] && !GameData.pilotUnlocked[3] && !GameData.pilotUnlocked[4] && !GameData.pilotUnlocked[5])
                        {
                            return false;
                        }
                        return true;
                    }

                }
));
            }
            // The option 0 entry. Its isActive returns true before reaching the pilot check, so it
            // can be selected whatever the unlock state.
            racePanel.addChild(new TextLabel2(GameData.strings.getString(21), GameData.graphics, new Behavior() {
                public int option;

                {
                    option = 0;
                }

                public final void execute() {
                    if (GameData.gameActive)
                    {
                        if (option == 0)
                        {
                            GameData.planetIndex = 1;
                            GameData.raceMode = 0;
                        } else
                        {
                            GameData.planetIndex = 6;
                            GameData.raceMode = 1;
                        }
                        selection = 4;
                        logoExpanding = true;
                        logoX = 1;
                    } else
                    {
                        if (option == 0)
                        {
                            GameData.raceMode = 0;
                            menu.goTo(13);
                        } else
                        {
                            GameData.raceMode = 1;
                            menu.goTo(14);
                        }
                    }
                }

                public final boolean isActive()
				{
			        if(option == 0)
			        {
			            return true;
			        }
			        if(!GameData.pilotUnlocked[0] && !GameData.pilotUnlocked[1] && !GameData.pilotUnlocked[2] && !GameData.pilotUnlocked[3] && !GameData.pilotUnlocked[4] && !GameData.pilotUnlocked[5])
			        {
			            return false;
			        }
			        return true;
				}

            }
));
            racePanel.addItem(new ImageSprite(arrowLeft, ImageLoader.scaleX(5), 0x999000, (short)0, new MenuTrigger(menu, 11)));
            playCanvas.addItem(new ImageSprite(arrowLeft, ImageLoader.scaleX(5), 0x999000, (short)0, new MenuTrigger(menu, 11)));
            playCanvas.addChild(racePanel);
            // difficultyPanel fills page 13 with planets 5 down to 1 (labels 27 to 23). Each entry
            // stores its planet and leaves through GameData.screens[4], and the back arrow returns
            // to page 12.
            SlidePanel difficultyPanel;
            (difficultyPanel = new SlidePanel(13, GameData.screenWidth, GameData.screenHeight, GameData.graphics)).addChild(new TextLabel2(GameData.strings, 27, GameData.graphics, new Behavior() {
                public int planet;

                {
                    planet = 5;
                }

                public final void execute() {
                    GameData.planetIndex = planet;
                    selection = 4;
                    logoExpanding = true;
                    logoX = 1;
                }

                public final boolean isActive()
                {
                    return true;
                }

            }
));
            difficultyPanel.addChild(new TextLabel2(GameData.strings, 26, GameData.graphics, new Behavior() {
                public int planet;

                {
                    planet = 4;
                }

                public final void execute() {
                    GameData.planetIndex = planet;
                    selection = 4;
                    logoExpanding = true;
                    logoX = 1;
                }

                public final boolean isActive()
                {
                    return true;
                }

            }
));
            difficultyPanel.addChild(new TextLabel2(GameData.strings, 25, GameData.graphics, new Behavior() {
                public int planet;

                {
                    planet = 3;
                }

                public final void execute() {
                    GameData.planetIndex = planet;
                    selection = 4;
                    logoExpanding = true;
                    logoX = 1;
                }

                public final boolean isActive()
                {
                    return true;
                }

            }
));
            difficultyPanel.addChild(new TextLabel2(GameData.strings, 24, GameData.graphics, new Behavior() {
                public int planet;

                {
                    planet = 2;
                }

                public final void execute() {
                    GameData.planetIndex = planet;
                    selection = 4;
                    logoExpanding = true;
                    logoX = 1;
                }

                public final boolean isActive()
                {
                    return true;
                }

            }
));
            difficultyPanel.addChild(new TextLabel2(GameData.strings, 23, GameData.graphics, new Behavior() {
                public int planet;

                {
                    planet = 1;
                }

                public final void execute() {
                    GameData.planetIndex = planet;
                    selection = 4;
                    logoExpanding = true;
                    logoX = 1;
                }

                public final boolean isActive()
                {
                    return true;
                }

            }
));
            difficultyPanel.addItem(new ImageSprite(arrowLeft, ImageLoader.scaleX(5), 0x999000, (short)0, new MenuTrigger(menu, 12)));
            worldCanvas.addItem(new ImageSprite(arrowLeft, ImageLoader.scaleX(5), 0x999000, (short)0, new MenuTrigger(menu, 12)));
            worldCanvas.addChild(difficultyPanel);
            // planetPanel fills page 14 the same way with planets 10 down to 6 (labels 32 to 28).
            // Its back arrow also returns to page 12.
            SlidePanel planetPanel;
            (planetPanel = new SlidePanel(13, GameData.screenWidth, GameData.screenHeight, GameData.graphics)).addChild(new TextLabel2(GameData.strings, 32, GameData.graphics, new Behavior() {
                public int planet;

                {
                    planet = 10;
                }

                public final void execute() {
                    GameData.planetIndex = planet;
                    selection = 4;
                    logoExpanding = true;
                    logoX = 1;
                }

                public final boolean isActive()
                {
                    return true;
                }

            }
));
            planetPanel.addChild(new TextLabel2(GameData.strings, 31, GameData.graphics, new Behavior() {
                public int planet;

                {
                    planet = 9;
                }

                public final void execute() {
                    GameData.planetIndex = planet;
                    selection = 4;
                    logoExpanding = true;
                    logoX = 1;
                }

                public final boolean isActive()
                {
                    return true;
                }

            }
));
            planetPanel.addChild(new TextLabel2(GameData.strings, 30, GameData.graphics, new Behavior() {
                public int planet;

                {
                    planet = 8;
                }

                public final void execute() {
                    GameData.planetIndex = planet;
                    selection = 4;
                    logoExpanding = true;
                    logoX = 1;
                }

                public final boolean isActive()
                {
                    return true;
                }

            }
));
            planetPanel.addChild(new TextLabel2(GameData.strings, 29, GameData.graphics, new Behavior() {
                public int planet;

                {
                    planet = 7;
                }

                public final void execute() {
                    GameData.planetIndex = planet;
                    selection = 4;
                    logoExpanding = true;
                    logoX = 1;
                }

                public final boolean isActive()
                {
                    return true;
                }

            }
));
            planetPanel.addChild(new TextLabel2(GameData.strings, 28, GameData.graphics, new Behavior() {
                public int planet;

                {
                    planet = 6;
                }

                public final void execute() {
                    GameData.planetIndex = planet;
                    selection = 4;
                    logoExpanding = true;
                    logoX = 1;
                }

                public final boolean isActive()
                {
                    return true;
                }

            }
));
            planetPanel.addItem(new ImageSprite(arrowLeft, ImageLoader.scaleX(5), 0x999000, (short)0, new MenuTrigger(menu, 12)));
            levelCanvas.addItem(new ImageSprite(arrowLeft, ImageLoader.scaleX(5), 0x999000, (short)0, new MenuTrigger(menu, 12)));
            levelCanvas.addChild(planetPanel);
            // Screen indices used by the menu triggers follow this order
            menu.addCanvas(mainCanvas);
            menu.addCanvas(optionsCanvas);
            menu.addCanvas(gearCanvas);
            menu.addCanvas(controlsCanvas);
            menu.addCanvas(soundCanvas);
            menu.addCanvas(languageCanvas);
            menu.addCanvas(dataCanvas);
            menu.addCanvas(helpCanvas);
            menu.addCanvas(graphicsCanvas);
            menu.addCanvas(multiplayerCanvas);
            menu.addCanvas(profileCanvas);
            menu.addCanvas(gameModeCanvas);
            menu.addCanvas(playCanvas);
            menu.addCanvas(worldCanvas);
            menu.addCanvas(levelCanvas);
            menu.show();
        }
        if(super.loadStep == 7)
        {
            // Without the intro the bar starts in place. With the intro it starts one bar height
            // up and moves into place as updateLogo shrinks the offset.
            if(introActive)
            {
                logoOffsetY = bottomBar.getHeight();
            } else
            {
                logoOffsetY = 0;
            }
            // Both logo halves start one logo width beyond the screen on opposite sides: for
            // example 240 + 100 = 340 on a 240-wide screen with a 100-wide logo part.
            logoX = GameData.screenWidth + logoPart1.getWidth();
            logoGap = 15;
            // The timers restart here, so the first frame's delta and the intro's elapsed time
            // count from the end of loading, not from step 1.
            cooldown = 0L;
            frameTime = lastFrameTime = System.currentTimeMillis();
            startTime = System.currentTimeMillis();
            logoExpanding = false;
            // Clearing the choice and the slide-out flag makes a restarted load begin with the
            // logo easing in rather than sliding out.
            selection = -1;
            // A quarter of the screen height, e.g. 320 >> 2 = 80.
            GameData.loadingBarY = GameData.screenHeight >> 2;
            // Setting running last means update() and isLoaded() see the menu only after every
            // field above has been set.
            running = true;
        }
    }

    /**
     * True once step 7 has run, until stop() or a new step 1.
     */
    public final boolean isLoaded()
    {
        return running;
    }

    /**
     * Each call measures elapsed time and lowers the cooldown. Unless paused, it then advances the
     * map, the engine and the pointer, handles at most one key action, and draws one frame.
     */
    public final void update(int input)
    {
        if(running)
        {
            lastFrameTime = frameTime;
            frameTime = System.currentTimeMillis();
            frameDelta = frameTime - lastFrameTime;
            // The cooldown keeps draining while paused, because it is lowered before the pause
            // check.
            cooldown -= frameDelta;
            if(paused)
            {
                lastFrameTime = frameTime;
                return;
            }
            MapLoader.update(frameDelta);
            engine.update(frameDelta);
            // The pointer position comes from the shared State fields and is passed every frame,
            // before keys are handled.
            menu.updatePointer(State.pointerX, State.pointerY);
            // The checks run in priority order, so at most one action fires per frame: 0x40 moves
            // down, 0x2 moves up, 0x100 or 0x2000 selects, and 0x4000 presses button 0. With 50 ms
            // frames the 200 ms cooldown reaches 0 after four frames and drops below 0 after five,
            // so a held key repeats every fifth frame.
            if(cooldown < 0L && (input & 0x40) != 0)
            {
                cooldown = 200L;
                menu.moveDown();
            } else
            if(cooldown < 0L && (input & 0x2) != 0)
            {
                cooldown = 200L;
                menu.moveUp();
            } else
            if(cooldown < 0L && ((input & 0x100) != 0 || (input & 0x2000) != 0))
            {
                cooldown = 200L;
                menu.select();
            } else
            if(cooldown < 0L && (input & 0x4000) != 0)
            {
                cooldown = 200L;
                menu.press((short)0);
            } else
            if(cooldown < 0L && (input & 0x2000) != 0)
            {
                cooldown = 200L;
                menu.press((short)2);
            }
            // running is read again after the menu actions. stop() clears it and nulls the menu
            // and images that a frame would draw.
            if(running)
            {
                renderFrame();
                return;
            }
        }
    }

    /**
     * The order matters: the logo state is advanced first, the screen is cleared to black, the
     * track and scene are drawn, and the bar, logo and menu go on top.
     */
    private void render()
    {
        updateLogo();
        GameData.graphics.setColor(0);
        GameData.graphics.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
        drawScene();
        drawLogo();
        // Once the logo has slid out, the chosen screen is opened
        if(logoPart1 != null && selection != -1)
        {
            // The scene is started only once the logo is past its off-screen limit and only while
            // the scene is neither loading nor ready, so it starts once.
            if(logoX > GameData.screenWidth + logoPart1.getWidth() && !scene.isLoading() && !scene.isReady())
            {
                scene.start();
            }
            if(scene.isReady())
            {
                // Selection 0 saves progress just before its screen opens.
                if(selection == 0)
                {
                    GameData.saveProgress();
                }
                GameData.screenManager.setScreen(GameData.screens[selection]);
                return;
            }
        }
    }

    /**
     * Only forwards to render.
     */
    private void renderFrame()
    {
        render();
    }

    /**
     * f is the number of seconds since startTime, capped at 1. During the intro each value is
     * multiplied by 1 - f every frame, so the shrinking compounds: an offset of 30 at f = 0.5
     * becomes 15, and at f = 0.6 on the next frame becomes 6. The bar offset must reach 0 before
     * logoX starts to shrink, and once logoX is 0 the intro ends. logoGap is recomputed from 15
     * each time, so it follows 1 - f directly.
     */
    private void updateLogo()
    {
        float f = (float)(frameTime - startTime) / 1000F;
        if(f > 1.0F)
        {
            f = 1.0F;
        }
        if(!logoExpanding)
        {
            if(logoOffsetY != 0)
            {
                // The int cast truncates, so the offset reaches exactly 0 no later than the frame
                // where f reaches 1.
                logoOffsetY = (int)((1.0F - f) * (float)logoOffsetY);
            }
            if(logoOffsetY == 0)
            {
                if(logoX != 0)
                {
                    logoX = (int)((1.0F - f) * (float)logoX);
                } else
                {
                    introActive = false;
                }
                if(logoGap != 0)
                {
                    logoGap = (int)((1.0F - f) * 15F);
                }
            }
        } else
        if(logoPart1 != null && logoX <= GameData.screenWidth + logoPart1.getWidth())
        {
            // Doubling from 1 passes 340 after nine frames (2, 4, ..., 512). Once over the limit
            // the value stays put, which is the condition render() waits for.
            logoX <<= 1;
            return;
        }
    }

    /**
     * Draws the stage, the track sections starting at the engine's firstSection, and the scene,
     * then advances the renderer clock. Exceptions are printed and the frame carries on, so one
     * failing draw does not stop the menu.
     */
    private void drawScene()
    {
        try
        {
            // draw and update bracket the scene drawing. update also runs on the failure path, so
            // every draw is matched.
            GameData.stage.draw(GameData.graphics);
            MapLoader.render(GameData.renderer, engine.firstSection);
            scene.render(GameData.graphics);
            GameData.renderer.update(System.currentTimeMillis());
            GameData.stage.update();
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        GameData.stage.update();
    }

    private void drawLogo()
    {
        // During the intro or the slide-out, the SlidePanel header, the two arrow images and the
        // optional next and footer images are drawn shifted up by logoOffsetY, so they move with
        // the bar. Otherwise the menu paints itself.
        if(MenuScreen.introActive || logoExpanding)
        {
            if(SlidePanel.headerImage != null)
            {
                Draw.drawImage(SlidePanel.headerImage, 0, -logoOffsetY + (13 - SlidePanel.headerImage.getHeight() + 9 + 2), 0xbbb000);
            }
            Draw.drawImage(SlidePanel.arrowImages[0], -ImageLoader.scaleX(46), -logoOffsetY + (13 - SlidePanel.arrowImages[0].getHeight() + 6 + 2), 0xbbb000);
            Draw.drawImage(SlidePanel.arrowImages[4], ImageLoader.scaleX(46), -logoOffsetY + (13 - SlidePanel.arrowImages[0].getHeight() + 6 + 2), 0xbbb000);
            if(SlidePanel.nextImage != null)
            {
                Draw.drawImage(SlidePanel.nextImage, 0, -logoOffsetY + (13 - (SlidePanel.nextImage.getHeight() >> 1) - 2), 0xbbb000);
            }
            if(SlidePanel.footerImage != null)
            {
                Draw.drawImage(SlidePanel.footerImage, 0, -logoOffsetY, 0xbbb000);
            }
        } else
        {
            if(menu != null)
            {
                menu.paint();
            }
            // The right arrow is drawn only after loading is complete, and it is hidden while
            // menu.state is 6, 7 or 8.
            if(running && arrowRight != null && menu.state != 6 && menu.state != 7 && menu.state != 8)
                Draw.drawImage(arrowRight, ImageLoader.scaleX(5) - 11, 0, 0xaaa000);
        }
        // The bar and logo are drawn last so they sit above the menu. With logoX 340 and a gap of
        // 15, part one lands at x -325 and part two at 325; at rest both land at 0.
        if(logoPart1 != null && logoPart2 != null && bottomBar != null)
        {
            Draw.drawImage(bottomBar, 0, -logoOffsetY, 0x555000);
            Draw.drawImage(logoPart1, -logoX + logoGap, 1, 0x777000);
            Draw.drawImage(logoPart2, logoX - logoGap, 1 + logoPart1.getHeight(), 0x777000);
        }
    }

    /**
     * Returns the scene to its unloaded state. loadStep 0 makes the next start() rebuild from step 1,
     * and the images and menu are released before System.gc().
     */
    public final void stop()
    {
        super.loadStep = 0;
        MapLoader.reset();
        scene = null;
        logoPart1 = null;
        logoPart2 = null;
        menu = null;
        arrowRight = null;
        arrowLeft = null;
        bottomBar = null;
        System.gc();
        // Clearing running makes update() do nothing and isLoaded() return false until step 7 runs
        // again.
        running = false;
        viewport = null;
    }

    /**
     * Pauses: update skips all updates while paused is set, and music and Config.soundState
     * follow.
     */
    public final void pause()
    {
        Config.soundState = Config.statePaused;
        paused = true;
        GameData.musicPlayer.pause();
    }

    /**
     * Undoes pause(): updates, music and Config.soundState resume.
     */
    public final void resume()
    {
        paused = false;
        Config.soundState = Config.stateRunning;
        GameData.musicPlayer.resume();
    }
}
