/*
 * Plays the booted MIDlet through GameHarness as a user would. Each key or tap step waits for the
 * menu's cooldown to go negative, presses, waits until the menu reacts, releases, and waits until
 * input is idle, so one step is one menu action. The helpers read the menu by reflection through
 * the current screen: its page state, the focused row, and each page's panel of rows linked by
 * firstChild and nextSibling. Tests walk the menus and check GameData fields, values saved across
 * restart or loadGame, pause text found in screenshots, and platform requests. One test builds
 * Canvas2 and TextLabel2 trees directly, without booting.
 */
package unnamed;

import static unnamed.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * Menus, settings, languages, texts, pause, quit and the first screen, played on the
 * booted MIDlet with keys and taps as a user would.
 */
public class MenuTest {
    /**
     * Set by boot or directly by a test; it stays null in the test that never boots, which
     * tearDown skips.
     */
    private GameHarness g;

    @After
    public void tearDown() throws Exception {
        if (g != null) {
            g.stop();
        }
    }

    // ---- helpers ----

    private Object screen() throws Exception {
        // The scene the screen manager shows now; every helper below reads through it, so they
        // follow screen changes.
        return g.get(g.get("GameData", "screenManager"), "currentScreen");
    }

    private Object menu() throws Exception {
        return g.get(screen(), "menu");
    }

    private int page() throws Exception {
        return (Integer) g.get(menu(), "state");
    }

    private String focus() throws Exception {
        Object f = g.get(menu(), "focus");
        // null when no row has focus.
        return f == null ? null : (String) g.get(f, "text");
    }

    /** Boots (jad null: the default one) and waits for the main page. */
    private void boot(String jad) throws Exception {
        // A jad path boots that descriptor at the harness's WIDTH × HEIGHT, while null takes
        // GameHarness.start()'s defaults.
        g = jad == null ? GameHarness.start() : GameHarness.start("DorteNor.PRMIDlet", jad, WIDTH, HEIGHT);
        onPage(0);
    }

    private void restart() throws Exception {
        g.restart();
        onPage(0);
    }

    /** Waits until page n is open, its panel at rest and the intro over. */
    private void onPage(final int n) throws Exception {
        g.await("page " + n, 15000, () -> {
            synchronized (g.canvas()) { // a whole frame runs under this lock
                Object m = menu();
                // The page must match, next must be -1, the intro must be over and the page's
                // panel must be in state 4. Reading all four under the lock keeps a frame from
                // changing them between the reads.
                return (Integer) g.get(m, "state") == n && (Integer) g.get(m, "next") == -1
                        && !(Boolean) g.get("MenuScreen", "introActive") && (Byte) g.get(panel(n), "state") == 4;
            }
        });
    }

    private Object panel(int n) throws Exception {
        // pages[n] is the page object, and its first child is the panel whose children are the
        // rows.
        return g.get(((Object[]) g.get(menu(), "pages"))[n], "firstChild");
    }

    /** The row texts of the open page, top to bottom. */
    private List<String> rows() throws Exception {
        List<String> l = new ArrayList<String>();
        // Walks the panel's children in sibling order, which the tests treat as top to bottom.
        for (Object r = g.get(panel(page()), "firstChild"); r != null; r = g.get(r, "nextSibling")) {
            l.add((String) g.get(r, "text"));
        }
        return l;
    }

    private Object row(String text) throws Exception {
        for (Object r = g.get(panel(page()), "firstChild"); r != null; r = g.get(r, "nextSibling")) {
            if (text.equals(g.get(r, "text"))) {
                return r;
            }
        }
        // The message lists the rows that are present, which shows what was there instead.
        throw new AssertionError("no row " + text + " in " + rows());
    }

    /** Moves the focus down with the key until it is on the row, then fires it. */
    private void pick(String text) throws Exception {
        // At most 8 DOWN steps. The pages here have at most six rows and DOWN wraps, so 8 steps
        // reach any focusable row, and if none takes the text, the assertEquals below fails.
        for (int i = 0; i < 8 && !text.equals(focus()); i++) {
            key(DOWN);
        }
        assertEquals(text, focus());
        key(FIRE);
    }

    /** Taps the middle of a row. */
    private void tapRow(String text) throws Exception {
        Object r = row(text);
        // The tap goes to the row's y minus 7 plus half its text height; for example, a row at y =
        // 100 with a text height of 14 is tapped at 100 − 7 + 7 = 100.
        tap(WIDTH / 2, (Integer) g.get(r, "y") - 7 + (Integer) g.get(r, "textHeight") / 2);
    }

    private long cooldown() throws Exception {
        // Negative is read as ready for input, and positive as just after the menu acted on a key.
        return (Long) g.get(screen(), "cooldown");
    }

    /** One key step: waits out the menu's 200 ms repeat, holds until the menu acted, releases. */
    private void key(int code) throws Exception {
        // y = 0 marks a key step, and x then carries the key code.
        tap(code, 0);
    }

    /** One tap (or, with y 0, a key) as a key step: a row takes the touch, a corner or arrow acts. */
    private void tap(final int x, final int y) throws Exception {
        // Waiting for a negative cooldown keeps a step from landing inside the previous step's 200
        // ms repeat delay.
        g.await("menu takes input", 3000, () -> cooldown() < 0);
        if (y == 0) {
            g.press(x);
        } else {
            g.pointerPressed(x, y);
        }
        // The step holds the press until either the cooldown starts or the menu records a touched
        // row, so the release is not sent before the menu has seen the press.
        g.waitFor(1000, () -> cooldown() > 0 || g.get(menu(), "touched") != null);
        if (y == 0) {
            g.release(x);
        } else {
            g.pointerReleased(x, y);
        }
        // inputState 0 and no touched row mean the release has been handled, so the next step
        // starts from idle input.
        g.waitFor(1000, () -> (Integer) g.get(g.canvas(), "inputState") == 0 && g.get(menu(), "touched") == null);
    }

    private void back() throws Exception {
        tap(30, 340); // the bottom-left corner: left soft key, the back arrow
    }

    private Object gd(String field) throws Exception {
        return g.get("GameData", field);
    }

    /** Waits for the scene in screens[i] (any of them) to be the current one. */
    private void onScreen(final int... i) throws Exception {
        g.await("screens" + Arrays.toString(i), 15000, () -> {
            for (int k : i) {
                // Compares by identity with the scene objects in GameData.screens.
                if (screen() == ((Object[]) gd("screens"))[k]) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Bounding box {x0, y0, x1, y1} of the pixels brighter than 0x80 in every channel mask. */
    private static int[] bright(BufferedImage img, int mask) {
        // The box starts inverted (minimum at the image size, maximum at −1), so with no matching
        // pixel x1 < x0.
        int[] b = {img.getWidth(), img.getHeight(), -1, -1};
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                // 0x808080 keeps the top bit of each channel. With mask 0xFFFFFF a pixel matches
                // only when all three channels are at least 0x80, while 0xFFFF00 needs only red
                // and green, which picks out yellow.
                if ((img.getRGB(x, y) & mask & 0x808080) == (mask & 0x808080)) {
                    b[0] = Math.min(b[0], x);
                    b[1] = Math.min(b[1], y);
                    b[2] = Math.max(b[2], x);
                    b[3] = Math.max(b[3], y);
                }
            }
        }
        return b;
    }

    /** Pauses with pauseApp (or hideNotify) and checks the pause screen shows the two lines, centred. */
    private void pausedShowing(boolean hide, final String line1, final String line2) throws Exception {
        if (hide) {
            g.hideNotify();
        } else {
            g.pauseApp();
        }
        final Object font = gd("font");
        // The wider of the two lines sets the expected box width, since the box spans both centred
        // lines.
        final int w = Math.max((Integer) g.call(font, "stringWidth", line1), (Integer) g.call(font, "stringWidth", line2));
        g.await("pause text " + line1, 5000, () -> {
            int[] b = bright(g.screenshot(), 0xFFFFFF);
            // State 3 means paused. The box width (x1 − x0 + 1) must be within 3 pixels of the
            // wider line, and x0 + x1 within 4 of WIDTH, which puts the midpoint at about WIDTH /
            // 2.
            return (Integer) g.get(g.midlet(), "state") == 3 && Math.abs(b[2] - b[0] + 1 - w) <= 3
                    && Math.abs(b[0] + b[2] - WIDTH) <= 4;
        });
    }

    // ---- the menus ----

    @Test
    public void startsAt640IntoTheMenuAndAsksToTurnAPortraitScreen() throws Exception {
        boot(null);
        assertEquals(640, gd("screenWidth"));
        assertEquals("music starts", "/DorteNor/content/sound/menu.mid", gd("musicPath"));
        assertEquals(Arrays.asList("PLAY", "SETTINGS", "HELP", "CREDITS", "QUIT"), rows());
        assertEquals("PLAY", focus());
        g.stop();

        // A width of 360 and a height of 640 make the screen taller than it is wide.
        g = GameHarness.start("DorteNor.PRMIDlet", "PRMIDlet.jad", 360, 640);
        g.await("reorientate text", 5000, () -> {
            int[] b = bright(g.screenshot(), 0xFFFF00); // five yellow lines from y = h/2 - 50
            // With a height of 640, h/2 − 50 = 270, so the top of the yellow text must lie in
            // 268..284 and its bottom in 371..399.
            return b[1] >= 268 && b[1] < 285 && b[3] > 370 && b[3] < 400;
        });
        assertEquals("no setup in portrait", false, g.get(g.canvas(), "initialized"));
        g.pauseApp();
        Thread.sleep(300);
        assertTrue("a pause in portrait leaves the game running", ((Thread) g.get(g.midlet(), "thread")).isAlive());
        // destroyApp is sent through the emulator's MIDlet access, as the platform would send it.
        org.microemu.MIDletBridge.getMIDletAccess(g.midlet()).destroyApp(true);
        assertTrue("a portrait start closes", g.destroyed);
    }

    @Test
    public void pauseShowsItsTextAndFireOrATapResumes() throws Exception {
        boot(null);
        pausedShowing(false, "Touch screen", "to resume!");
        assertTrue("menu halted", (Boolean) g.get(screen(), "paused"));
        // Resuming waits for the release: after a 300 ms hold of FIRE, the state is still 3.
        g.press(FIRE);
        Thread.sleep(300);
        assertEquals("held fire does not resume yet", 3, g.get(g.midlet(), "state"));
        g.release(FIRE);
        g.await("resumed by fire", 3000, () -> (Integer) g.get(g.midlet(), "state") == 1 && !(Boolean) g.get(screen(), "paused"));
        // SETTINGS follows PLAY, so a single DOWN shows that keys reach the menu again.
        key(DOWN);
        assertEquals("menu takes keys again", "SETTINGS", focus());

        // This second pause comes through hideNotify, and a tap anywhere resumes.
        pausedShowing(true, "Touch screen", "to resume!");
        g.tap(400, 100);
        g.await("resumed by a tap", 3000, () -> (Integer) g.get(g.midlet(), "state") == 1 && !(Boolean) g.get(screen(), "paused"));
    }

    @Test
    public void keysAndTouchMoveFocusOpenPagesAndGoBack() throws Exception {
        boot(null);
        key(UP);
        assertEquals("up wraps", "QUIT", focus());
        key(DOWN);
        assertEquals("down wraps", "PLAY", focus());
        // a held key repeats every 200 ms, not every frame
        List<String> seen = new ArrayList<String>();
        // seen starts with the current focus and adds each change. An initial step plus repeats
        // every 200 ms over 700 ms gives about four or five entries, while a step on every frame
        // would give far more than six.
        g.press(DOWN);
        for (long end = System.currentTimeMillis() + 700; System.currentTimeMillis() < end; Thread.sleep(10)) {
            if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(focus())) {
                seen.add(focus());
            }
        }
        g.release(DOWN);
        assertTrue("repeat " + seen, seen.size() >= 3 && seen.size() <= 6);

        pick("QUIT");
        onPage(1);
        assertEquals(Arrays.asList("QUIT", "NO", "YES"), rows());
        // The confirm page opens on NO, and the heading row QUIT never takes focus.
        assertEquals("NO", focus());
        key(UP);
        assertEquals("the heading is skipped", "YES", focus());
        key(DOWN);
        assertEquals("NO", focus());
        tapRow("QUIT");
        assertEquals("a tap on the heading takes no focus", "NO", focus());
        assertEquals(1, page());
        // back taps the bottom-left corner, which acts as the left soft key.
        back();
        onPage(0);

        tapRow("HELP");
        onPage(3);
        key(SOFT_LEFT);
        onPage(0);
        // On the reopened main page, DOWN and the right soft key lead to page 4, the settings
        // page, so focus starts from PLAY again.
        key(DOWN);
        tap(600, 340); // the bottom-right corner: right soft key selects
        onPage(4);
    }

    @Test
    public void focusMovesOnPastAPanelWhoseChildrenCannotTakeIt() {
        // A behaviour that is always active, with an execute that does nothing, for the two labels
        // expected to take focus.
        Behavior active = new Behavior() {
            public void execute() {
            }

            public boolean isActive() {
                return true;
            }
        };
        TextLabel2 first = new TextLabel2("FIRST", null, active), last = new TextLabel2("LAST", null, active);
        Canvas2 page = new Canvas2(), before = new Canvas2(), between = new Canvas2(), after = new Canvas2();
        before.addChild(first);
        // A plain TextLabel with null behaviour is the only child of between, so focus from
        // between must move into the neighbouring panels.
        between.addChild(new TextLabel(null, null, 0, 0, 0));
        after.addChild(last);
        page.addChild(after);
        page.addChild(between);
        page.addChild(before);
        // Identity checks: nextFocus reaches the label in after, and previousFocus the label in
        // before.
        assertTrue("down from it", between.nextFocus() == last);
        assertTrue("up from it", between.previousFocus() == first);
    }

    @Test
    public void settingsToggleTheirLabelsAreSavedAndRestored() throws Exception {
        boot(null);
        pick("SETTINGS");
        onPage(4);
        assertEquals(Arrays.asList("MUSIC ON", "VIBRATION ON", "DETAIL LOW", "LANGUAGE"), rows());
        // Focus opens on the first row, MUSIC ON, so FIRE toggles music.
        key(FIRE);
        tapRow("VIBRATION ON");
        pick("DETAIL LOW");
        assertEquals(Arrays.asList("MUSIC OFF", "VIBRATION OFF", "DETAIL HIGH", "LANGUAGE"), rows());
        assertEquals(false, gd("soundOn"));
        assertEquals(false, gd("vibrationOn"));
        // detailLevel 2 is what DETAIL HIGH stands for here.
        assertEquals((byte) 2, gd("detailLevel"));
        // vibrationOn is set back to true in memory only, so the false read after loadGame shows
        // the toggle was saved as soon as it was made.
        g.set("GameData", "vibrationOn", true);
        g.call("GameData", "loadGame");
        assertEquals("vibration saved at once", false, gd("vibrationOn"));

        restart();
        // Music was turned off before the restart, so no music path is set.
        assertEquals("no music after restart", null, gd("musicPath"));
        pick("SETTINGS");
        onPage(4);
        assertEquals(Arrays.asList("MUSIC OFF", "VIBRATION OFF", "DETAIL HIGH", "LANGUAGE"), rows());
        key(FIRE);
        assertEquals("music back on", true, gd("soundOn"));
        assertEquals("/DorteNor/content/sound/menu.mid", gd("musicPath"));
    }

    @Test
    public void eachLanguageRowLoadsSavesAndRestoresItsLanguage() throws Exception {
        boot(null);
        pick("SETTINGS");
        onPage(4);
        // names[i] is the row for GameData.language i, and language[i] is the label the LANGUAGE
        // row then shows; for example, i = 0 gives DEUTSCH and SPRACHE.
        String[] names = {"DEUTSCH", "ENGLISH", "FRAN\u00c7AIS", "ITALIANO", "ESPA\u00d1OL"};
        String[] language = {"SPRACHE", "LANGUAGE", "LANGUE", "LINGUA", "IDIOMA"};
        String current = "LANGUAGE";
        // Counting down from 4 ends on 0, the German that the restart below expects, and each pass
        // picks the LANGUAGE row under its current label.
        for (int i = 4; i >= 0; i--) {
            pick(current);
            onPage(5);
            assertEquals(Arrays.asList(names), rows());
            tapRow(names[i]);
            onPage(4);
            assertEquals(i, gd("language"));
            current = language[i];
            assertEquals(current, rows().get(3));
            // The language is set to 1 in memory only, so loadGame must restore i from the save.
            g.set("GameData", "language", 1);
            g.call("GameData", "loadGame");
            assertEquals("saved", i, gd("language"));
        }
        pick(current);
        onPage(5);
        back();
        onPage(4);

        restart();
        // After the restart, both the main page and the pause text come up in German, the last
        // language chosen.
        assertEquals(Arrays.asList("SPIELEN", "EINSTELLUNGEN", "HILFE", "CREDITS", "BEENDEN"), rows());
        pausedShowing(false, "Presse Bildschirm", "zum weiterspielen!");
    }

    @Test
    public void textPagesWrapAndScrollWithKeysAndTouchArrows() throws Exception {
        boot(null);
        pick("CREDITS");
        onPage(6);
        // pages[6] is the credits page, and its textBox holds the wrapped lines.
        Object box = g.get(((Object[]) g.get(menu(), "pages"))[6], "textBox");
        String[] lines = (String[]) g.get(box, "lines");
        assertEquals("v.1.0.0", lines[lines.length - 1]);
        int width = (Integer) g.get(box, "boxWidth");
        for (String l : lines) {
            // Each wrapped line, measured in font 2, must be narrower than the box minus 20
            // pixels.
            assertTrue("wrapped: " + l, (Integer) g.call("TextRenderer", "getStringWidthInFont", l, 2) < width - 20);
        }
        int per = (Integer) g.get(box, "linesPerPage");
        assertTrue("long enough to scroll", lines.length > per);
        key(DOWN);
        // One DOWN scrolls a whole page, so scrollTop becomes linesPerPage, and UP returns it to
        // 0.
        assertEquals(per, g.get(box, "scrollTop"));
        key(UP);
        assertEquals(0, g.get(box, "scrollTop"));
        assertEquals(g.get("State", "STATE_MENU"), g.get("State", "touchLayout"));
        // With the menu touch layout asserted just above, the down arrow is tapped 60 right of
        // buttonX and 40 below buttonBottom, and the up arrow 40 below buttonTop.
        tap((Integer) g.get("State", "buttonX") + 60, (Integer) g.get("State", "buttonBottom") + 40);
        assertEquals("touch down arrow", per, g.get(box, "scrollTop"));
        tap((Integer) g.get("State", "buttonX") + 60, (Integer) g.get("State", "buttonTop") + 40);
        assertEquals("touch up arrow", 0, g.get(box, "scrollTop"));
        back();
        onPage(0);

        pick("HELP");
        onPage(3);
        assertEquals(Arrays.asList("HOW TO PLAY", "CONTROLS"), rows());
        // Each pair is {page, optionIndex}: HOW TO PLAY opens page 8 with option 5, and CONTROLS
        // opens page 7 with option 8.
        for (int[] p : new int[][] {{8, 5}, {7, 8}}) {
            pick(p[0] == 8 ? "HOW TO PLAY" : "CONTROLS");
            onPage(p[0]);
            box = g.get(((Object[]) g.get(menu(), "pages"))[p[0]], "textBox");
            assertEquals(p[1], g.get(box, "optionIndex"));
            assertTrue(((String[]) g.get(box, "lines")).length > 1);
            back();
            onPage(3);
        }
    }

    @Test
    public void quitYesEndsSavedNoReturnsAndExitQuits() throws Exception {
        boot(null);
        pick("QUIT");
        onPage(1);
        pick("NO");
        onPage(0);
        // hintsOn is changed in memory only, so reading false after YES and a restart shows that
        // quitting saves.
        g.set("GameData", "hintsOn", false);
        pick("QUIT");
        onPage(1);
        tapRow("YES");
        g.await("destroyed", 5000, () -> g.destroyed);

        restart();
        assertEquals("saved at quit", false, gd("hintsOn"));
        pick("PLAY");
        // PLAY opens page 11, whose EXIT row also ends the game.
        onPage(11);
        assertEquals(Arrays.asList("EXIT", "SINGLE RACE", "CAREER", "TIME TRIAL"), rows());
        pick("EXIT");
        g.await("exit quits", 8000, () -> g.destroyed);
    }

    private String catalogJad(boolean quit) throws Exception {
        File f = new File("target/catalog" + quit + ".jad");
        // Appends the link keys to the default descriptor: a URL, one hex label value per language
        // code, and optionally QUIT set to 1. The flag is part of the file name, so the two
        // variants do not overwrite each other.
        Files.write(f.toPath(), (new String(Files.readAllBytes(new File("PRMIDlet.jad").toPath()), "UTF-8")
                + "UNITYGAMECATALOGURL: http://example.com/games\n"
                + "UNITYGAMECATALOGDE: 4D65687220537069656C65\nUNITYGAMECATALOGEN: 4D6F72652067616D6573\n"
                + "UNITYGAMECATALOGFR: 506C7573206465206A657578\nUNITYGAMECATALOGIT: 416C7472692067696F636869\n"
                + "UNITYGAMECATALOGES: 4DC3A173206A7565676F73\n" + (quit ? "UNITYGAMECATALOGQUIT: 1\n" : "")).getBytes("UTF-8"));
        return f.getPath();
    }

    @Test
    public void catalogLinkFollowsTheLanguageOpensTheUrlAndQuitsWhenAsked() throws Exception {
        boot(catalogJad(false));
        // The link keys add one more row before QUIT.
        assertEquals(Arrays.asList("PLAY", "SETTINGS", "HELP", "CREDITS", "MORE GAMES", "QUIT"), rows());
        pick("SETTINGS");
        onPage(4);
        pick("LANGUAGE");
        onPage(5);
        pick("ESPA\u00d1OL");
        onPage(4);
        back();
        onPage(0);
        // The link row's label follows the chosen language.
        assertEquals("M\u00c1S JUEGOS", rows().get(4));
        pick("M\u00c1S JUEGOS");
        // Choosing the row records the URL as a platform request, and without the QUIT key the
        // game keeps running.
        assertEquals(Arrays.asList("http://example.com/games"), g.platformRequests);
        assertFalse(g.destroyed);
        g.stop();

        // With QUIT set to 1, the game ends after the request. hintsOn is false in memory before
        // and is reloaded through loadGame after, which shows that the game saved on the way out.
        boot(catalogJad(true));
        g.set("GameData", "hintsOn", false);
        pick("MORE GAMES");
        assertEquals(Arrays.asList("http://example.com/games"), g.platformRequests);
        g.await("quit after the link", 3000, () -> g.destroyed);
        g.set("GameData", "hintsOn", true);
        g.call("GameData", "loadGame");
        assertEquals("saved at quit", false, gd("hintsOn"));
    }

    @Test
    public void modePagesLeadToTheirPlanetsAndTheRace() throws Exception {
        boot(null);
        pick("PLAY");
        onPage(11);
        pick("TIME TRIAL");
        onPage(12);
        assertEquals(true, gd("timeTrial"));
        // A row text between backslashes is expected for the locked league.
        assertEquals(Arrays.asList("LEAGUE 1", "\\LEAGUE 2\\"), rows());
        key(DOWN);
        // DOWN first tries the locked row by key and then by tap, and focus stays on LEAGUE 1 both
        // times.
        tapRow("\\LEAGUE 2\\");
        assertEquals("league 2 is locked", "LEAGUE 1", focus());
        back();
        onPage(11);
        pick("CAREER");
        onPage(12);
        // Without a save, CAREER goes straight to the league page and starts a new career.
        assertEquals("a new career without a save", true, gd("gameActive"));
        back();
        onPage(11);
        pick("SINGLE RACE");
        onPage(12);
        assertEquals(false, gd("gameActive"));
        // Backing out of TIME TRIAL must clear timeTrial for the next mode.
        assertEquals("no time trial after backing out of it", false, gd("timeTrial"));
        pick("LEAGUE 1");
        onPage(13);
        assertEquals(Arrays.asList("MERCURY", "VENUS", "EARTH", "MOON", "MARS"), rows());
        tapRow("MARS");
        // The race may come up in screens[4] or screens[7]; MARS, fifth in league 1, is planet
        // index 5.
        onScreen(4, 7);
        assertEquals(5, gd("planetIndex"));

        // a saved career (planet 3, rider 2) and an unlocked pilot
        g.set("GameData", "planetIndex", 3);
        g.set("GameData", "riderIndex", 2);
        // Planet and rider go through saveProgress, while the pilot unlock below is set in memory
        // only; league 2 then shows without backslashes in the later single race.
        g.call("GameData", "saveProgress");
        ((boolean[]) gd("pilotUnlocked"))[0] = true;
        restart();
        pick("PLAY");
        onPage(11);
        pick("CAREER");
        // With a saved career, CAREER opens page 2 offering NEW GAME or CONTINUE.
        onPage(2);
        assertEquals(Arrays.asList("NEW GAME", "CONTINUE"), rows());
        pick("CONTINUE");
        // CONTINUE opens screens[0] with the saved planet and rider back in GameData.
        onScreen(0);
        assertEquals(3, gd("planetIndex"));
        assertEquals(2, gd("riderIndex"));
        assertEquals(true, gd("gameActive"));

        restart();
        pick("PLAY");
        onPage(11);
        pick("SINGLE RACE");
        onPage(12);
        assertEquals(Arrays.asList("LEAGUE 1", "LEAGUE 2"), rows());
        pick("LEAGUE 2");
        onPage(14);
        assertEquals(Arrays.asList("JUPITER", "SATURN", "URANUS", "NEPTUNE", "PLUTO"), rows());
        pick("PLUTO");
        onScreen(4, 7);
        // PLUTO, fifth in league 2, is planet index 10.
        assertEquals(10, gd("planetIndex"));

        restart();
        pick("PLAY");
        onPage(11);
        pick("CAREER");
        onPage(2);
        pick("NEW GAME");
        // NEW GAME over a save asks on page 9, focused on YES. NO keeps selectedIndices[0] at 3,
        // while YES resets it to −1 and opens the league page.
        onPage(9);
        assertEquals("YES", focus());
        pick("NO");
        onPage(2);
        assertEquals("kept", (byte) 3, ((byte[]) gd("selectedIndices"))[0]);
        pick("NEW GAME");
        onPage(9);
        pick("YES");
        onPage(12);
        assertEquals("overwritten", (byte) -1, ((byte[]) gd("selectedIndices"))[0]);
        pick("LEAGUE 2");
        onScreen(4, 7);
        assertEquals("career league 2 starts on planet 6", 6, gd("planetIndex"));
        // raceMode is 1 for this career race.
        assertEquals(1, gd("raceMode"));

        restart(); // no rider chosen and no progress saved
        pick("PLAY");
        onPage(11);
        pick("CAREER");
        // With neither a rider nor progress saved, CAREER skips page 2 and opens the league page.
        onPage(12);
    }
}
