/*
 * Drives the booted game through GameHarness the way a player would, with keys, held keys and
 * taps, and checks the outcome by reading the game's fields by reflection. The state helpers read
 * screens from GameData's screens array, where slot 4 is the race, and read the menu from slot 2.
 * The playing helpers chain them into routes such as main menu, planet one, rider choice and race.
 * Every input goes through act, which resends it until a check on the game's state passes. Each
 * test boots its own harness with start, and end stops it afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHarness.DOWN;
import static unnamed.GameHarness.FIRE;
import static unnamed.GameHarness.LEFT;
import static unnamed.GameHarness.RIGHT;
import static unnamed.GameHarness.SOFT_LEFT;

import org.junit.After;
import org.junit.Test;

/**
 * The race played through the booted MIDlet with keys and taps: rider
 * choice, race, weapons, career, time trial, hints; then the rules they rest on. Only the
 * player's progress is moved by reflection, where driving a whole race would be too slow.
 */
public class RaceTest {

    /** Rows of the PLAY page below its first row (83): single race, career, time trial. */
    private static final int SINGLE = 1, CAREER = 2, TIME_TRIAL = 3;

    /**
     * Set by start in each test; it stays null when a test fails before booting.
     */
    private GameHarness g;

    @After
    public void end() throws Exception {
        // Skips stopping when start never ran or failed before the harness existed.
        if (g != null) {
            g.stop();
        }
    }

    // ---- the game's state ----

    private Object screen(int i) throws Exception {
        // Reads the array afresh on each call, so the lookup follows whatever GameData holds after
        // g.restart().
        return ((Object[]) g.get("GameData", "screens"))[i];
    }

    private boolean on(int i) throws Exception {
        // Compares by identity, so it is true only when the current screen is exactly the object
        // in that slot.
        return g.get(g.get("GameData", "screenManager"), "currentScreen") == screen(i);
    }

    private Object race() throws Exception {
        return screen(4);
    }

    private int num(Object o, String field) throws Exception {
        return ((Number) g.get(o, field)).intValue();
    }

    private float real(Object o, String field) throws Exception {
        return ((Number) g.get(o, field)).floatValue();
    }

    private int mode() throws Exception {
        // Returns -1 unless the race screen is current, running and past its help. Otherwise it
        // returns the race's mode, which the tests read as 0 for rider choice, 2 for racing and 4
        // for results.
        return on(4) && g.get(race(), "running").equals(true) && g.get(race(), "helpFirst").equals(false) ? num(race(), "mode") : -1;
    }

    private Object player() throws Exception {
        return g.get(race(), "player");
    }

    private Object[] field() throws Exception {
        return (Object[]) g.get(race(), "field");
    }

    private Object panel() throws Exception {
        return g.get(race(), "panel");
    }

    private Object menu() throws Exception {
        return g.get(screen(2), "menu");
    }

    private int focus() throws Exception {
        return num(g.get(menu(), "focus"), "index");
    }

    private boolean page(int page) throws Exception {
        // A page counts as shown only when the menu screen is running and something has focus, so
        // checks don't pass while focus is null.
        return on(2) && g.get(screen(2), "running").equals(true) && num(menu(), "state") == page && g.get(menu(), "focus") != null;
    }

    // ---- playing ----

    private void start(boolean hints) throws Exception {
        g = GameHarness.start();
        g.await("main menu", 20000, () -> page(0));
        // Set once the menu is up: start(true) lets the first race show the tutorial, start(false)
        // skips it.
        g.set("GameData", "hintsOn", hints);
    }

    private interface Input {
        void send() throws Exception;
    }

    /**
     * Sends an input until the game has taken it: a press that begins and ends between two
     * frames of a busy game loop is not seen, as on a phone.
     */
    private void act(String what, Input input, GameHarness.Check taken) throws Exception {
        // The input is sent twice, with a 2 s wait after each send. A third send then waits 5 s,
        // and await fails the test if the check still doesn't hold.
        for (int i = 0; i < 2; i++) {
            input.send();
            if (g.waitFor(2000, taken)) {
                return;
            }
        }
        input.send();
        g.await(what, 5000, taken);
    }

    private void key(int key, String what, GameHarness.Check taken) throws Exception {
        act(what, () -> g.key(key), taken);
    }

    /** Fire on the menu, then waits for what it opens. */
    private void menuFire(String what, GameHarness.Check then) throws Exception {
        // The press counts as taken once the menu screen is left, its focus is cleared or its logo
        // starts expanding. The second wait then gives the opened state up to 20 s.
        key(FIRE, what, () -> !on(2) || g.get(menu(), "focus") == null || g.get(screen(2), "logoExpanding").equals(true));
        g.await(what, 20000, then);
    }

    /** Main menu -> PLAY -> the mode's row -> LEAGUE 1 -> planet 1 (MERCURY; a career starts there). */
    private void pickPlanetOne(int modeRow) throws Exception {
        menuFire("PLAY page", () -> page(11));
        // Each DOWN must land on that row's focus index from the array; row is copied into a final
        // local for the lambda.
        for (int i = 0; i < modeRow; i++) {
            int row = i;
            key(DOWN, "row " + (row + 1), () -> focus() == new int[] {17, 18, 56}[row]);
        }
        menuFire("league page", () -> page(12));
        // In a career the league page leads straight off the menu, so only the other modes wait
        // for the planet page.
        if (modeRow != CAREER) {
            menuFire("planet page", () -> page(13) && focus() == 23);
        }
        menuFire("race screen", () -> !on(2));
    }

    private void awaitChoice() throws Exception {
        // A key held down while the scene appears is not a press: wait for its first frame.
        g.await("rider choice", 20000, () -> mode() == 0 && panel() != null && num(race(), "keys") != -1);
    }

    /** Takes the rider on show and waits for the race (after the HUD intro). */
    private void takeRider() throws Exception {
        // A mode above 0 shows the choice was left; racing (mode 2) follows only after the HUD
        // intro, hence the second wait.
        key(FIRE, "rider taken", () -> num(race(), "mode") > 0);
        g.await("race", 10000, () -> mode() == 2);
    }

    private void toRace(int modeRow) throws Exception {
        pickPlanetOne(modeRow);
        awaitChoice();
        takeRider();
    }

    /** Puts the player near the end of the last lap, ahead of (or behind) the whole field. */
    private void nearFinish(boolean ahead) throws Exception {
        // Index 0 is the player, so only opponents are moved: to 1.5 to trail it, or to 2.5 to
        // lead it.
        Object[] f = field();
        for (int i = 1; i < f.length; i++) {
            g.set(f[i], "progress", ahead ? 1.5F : 2.5F);
        }
        // Just short of 2.0, so the player reaches the finish well within the 10 s wait for
        // results.
        g.set(player(), "progress", 1.99F);
        g.await("results", 10000, () -> mode() == 4);
    }

    private void tapHeld(int x, int y, long ms) throws Exception {
        // Sleeping between press and release holds the pointer down for ms milliseconds.
        g.pointerPressed(x, y);
        Thread.sleep(ms);
        g.pointerReleased(x, y);
    }

    // ---- the race ----

    @Test
    public void riderChoiceBrowsesRidersAndStartsTheRaceWithTheOneTakenASingleRaceSavesNothing() throws Exception {
        // Rider choice opens on T. DAYTON. RIGHT and a tap on the right arrow each move one rider
        // on, and the panel's LED levels must change with the rider.
        start(false);
        pickPlanetOne(SINGLE);
        awaitChoice();
        Object p = panel();
        assertEquals("T. DAYTON", g.get(p, "pendingName"));
        int speedLeds = num(p, "pendingSpeedLevel");
        int shieldLeds = num(p, "pendingStabilityLevel");
        key(RIGHT, "rider 1 on the panel", () -> "S. KARNOV".equals(g.get(p, "pendingName")) && num(p, "pendingIndex") == 1);
        assertNotEquals("steering LEDs", speedLeds, num(p, "pendingSpeedLevel"));
        assertNotEquals("shield LEDs", shieldLeds, num(p, "pendingStabilityLevel"));
        act("rider 2 by touch", () -> g.tap(610, 150), () -> "H. DARK".equals(g.get(p, "pendingName"))); // the right arrow
        // r = 1, 0, -1 gives riders 1, 0 and 5, since (-1 + 6) % 6 = 5. So three LEFT presses from
        // rider 2 wrap round to the last rider.
        for (int r = 1; r >= -1; r--) {
            int rider = (r + 6) % 6;
            key(LEFT, "rider " + rider, () -> num(race(), "rider") == rider);
        }
        assertEquals("H. v. STAHL", g.get(p, "pendingName"));
        takeRider();
        assertEquals(5, num("GameData", "riderIndex"));
        assertEquals("H. v. STAHL", g.get(player(), "riderName"));
        assertEquals("five opponents", 6, field().length);
        nearFinish(true);
        assertEquals(1, num(race(), "place"));
        // A single race leaves selectedIndices[0] at -1, and leaves rider 5's best place and
        // unlock flag unset.
        assertEquals("a single race saves no progress", -1, ((byte[]) g.get("GameData", "selectedIndices"))[0]);
        assertEquals(0, ((byte[]) g.get("GameData", "bestPlaces"))[5]);
        assertFalse(((boolean[]) g.get("GameData", "pilotUnlocked"))[5]);
        // the next choice opens on the rider taken, and turning its pages keeps that rider
        key(FIRE, "results left", () -> !on(4));
        g.await("main menu", 20000, () -> page(0));
        pickPlanetOne(SINGLE);
        awaitChoice();
        Object q = panel();
        // Each UP must set its bit in the panel's flags (2, then 4, then 1) before the panel
        // returns to state 4 on rider 5.
        for (int flag : new int[] {2, 4, 1}) {
            key(GameHarness.UP, "page flag " + flag, () -> (num(q, "flags") & flag) != 0);
        }
        g.await("names page again", 5000, () -> num(q, "state") == 4);
        assertEquals(5, num(q, "riderIndex"));
    }

    @Test
    public void theBikeSpeedsUpSteersBrakesPausesAndTheRaceEndsWithThePlace() throws Exception {
        start(false);
        toRace(SINGLE);
        Object me = player();
        g.await("speeds up by itself", 3000, () -> real(me, "speed") > 2.0F);
        int x = num(me, "lateral");
        // The timed key call must have moved the bike left by the time it returns.
        g.key(LEFT, 400);
        assertTrue("steers left", num(me, "lateral") < x);
        x = num(me, "lateral");
        tapHeld(600, 180, 400); // the right button
        assertTrue("steers right by touch", num(me, "lateral") > x);
        g.press(RIGHT);
        Thread.sleep(3000);
        g.release(RIGHT);
        // Holding RIGHT for 3 s must leave lateral at half the loaded level's width, its value at
        // the right edge.
        int half = num(g.get("MapLoader", "level"), "width") / 2;
        assertEquals("stays on the track", half, num(me, "lateral"));
        key(SOFT_LEFT, "paused", () -> g.get(race(), "paused").equals(true));
        float p = real(me, "progress");
        Thread.sleep(300);
        // A zero delta: progress must not change at all while paused.
        assertEquals("stands still while paused", p, real(me, "progress"), 0.0F);
        key(FIRE, "resumed", () -> g.get(race(), "paused").equals(false));
        g.await("drives on", 3000, () -> real(me, "progress") > p);
        g.await("top speed", 5000, () -> real(me, "speed") >= real(me, "maxSpeed") * 0.99F);
        g.press(DOWN);
        Thread.sleep(600);
        g.release(DOWN);
        // Braking for 600 ms from top speed must bring speed below 80% of maxSpeed.
        assertTrue("brakes", real(me, "speed") < real(me, "maxSpeed") * 0.8F);
        // Ahead of the field: place 1; braking hard lets them all go by.
        for (Object o : field()) {
            // The player at 0.9 against 0.5 for the others leads. The later 1.1 against 1.05 is
            // close enough that holding DOWN lets all five pass, giving place 6.
            g.set(o, "progress", o == me ? 0.9F : 0.5F);
        }
        g.await("leads", 2000, () -> num(race(), "place") == 1);
        g.await("lap 2 on the HUD", 5000, () -> num(race(), "lap") == 2);
        for (Object o : field()) {
            g.set(o, "progress", o == me ? 1.1F : 1.05F);
        }
        g.press(DOWN);
        g.await("overtaken by all", 10000, () -> num(race(), "place") == 6);
        g.release(DOWN);
        nearFinish(false);
        assertEquals(6, num(race(), "place"));
        // A tap at the screen's centre leaves the results.
        act("results left by a tap", () -> g.tap(320, 180), () -> !on(4));
        g.await("back to the menu", 10000, () -> page(0));
    }

    @Test
    public void aPickupArmsAWeaponWhoseShotHitsAnOpponentAndUsesAmmo() throws Exception {
        start(false);
        toRace(SINGLE);
        Object me = player();
        Object[] slots = (Object[]) g.get(race(), "pickups");
        Object part = null;
        // Takes the first level part named weapon; the player is placed on it below.
        for (Object p : ((java.util.Vector<?>) g.get("Level", "parts"))) {
            if ("weapon".equals(g.get(p, "name"))) {
                part = p;
                break;
            }
        }
        g.set(slots[0], "count", 0); // this pickup offers the laser next
        g.set(me, "lateral", num(part, "lateral"));
        // Placed 0.02 behind the part on its lane, so the bike drives into it.
        g.set(me, "progress", real(part, "progress") - 0.02F);
        g.await("laser armed", 5000, () -> g.get(me, "hasLaser").equals(true) && num(me, "ammo") == 3);
        assertTrue("shown on the HUD", num(me, "weaponTimer") > 0);
        Object target = field()[1];
        // The target is parked just ahead on the same lane, standing still, with hitTimer cleared.
        g.set(target, "hitTimer", 0);
        g.set(target, "lateral", num(me, "lateral"));
        g.set(target, "progress", real(me, "progress") + 0.01F);
        g.set(target, "speed", 0.0F);
        int shield = num(target, "life");
        // One shot uses one of the three rounds.
        key(FIRE, "shot", () -> num(me, "ammo") == 2);
        g.await("shield drops", 5000, () -> num(target, "life") < shield);
    }

    @Test
    public void careerWinsAdvanceContinueResumesAndPlanetFiveUnlocksLeagueTwo() throws Exception {
        start(false);
        toRace(CAREER);
        int rider = num("GameData", "riderIndex");
        nearFinish(true);
        // Winning planet 1 moves the career to planet 2.
        assertEquals(2, num("GameData", "planetIndex"));
        key(FIRE, "next planet", () -> on(0));
        g.restart();
        g.await("main menu", 20000, () -> page(0));
        menuFire("PLAY page", () -> page(11));
        key(DOWN, "SINGLE RACE", () -> focus() == 17);
        key(DOWN, "CAREER", () -> focus() == 18);
        menuFire("career page", () -> page(2));
        // CONTINUE may already have the focus; DOWN is pressed only when it doesn't.
        if (focus() != 41) {
            key(DOWN, "CONTINUE", () -> focus() == 41);
        }
        menuFire("title of planet 2", () -> on(0) && num("GameData", "planetIndex") == 2);
        g.set("GameData", "planetIndex", 5); // planets 2 to 4 are won alike
        act("title left by a tap", () -> g.tap(320, 180), () -> !on(0));
        g.await("race with the career's rider, no choice", 20000, () -> mode() == 2);
        assertEquals(rider, num(race(), "rider"));
        nearFinish(true);
        // Winning planet 5 unlocks the career rider and moves the career to planet 6; the flag
        // must still be set after the next restart.
        assertTrue(((boolean[]) g.get("GameData", "pilotUnlocked"))[rider]);
        assertEquals(6, num("GameData", "planetIndex"));
        g.restart();
        g.await("main menu", 20000, () -> page(0));
        assertTrue("saved", ((boolean[]) g.get("GameData", "pilotUnlocked"))[rider]);
        menuFire("PLAY page", () -> page(11));
        key(DOWN, "SINGLE RACE", () -> focus() == 17);
        menuFire("league page", () -> page(12));
        // Compares string 22 with the focused item's text; DOWN is pressed only if it isn't
        // focused already.
        Object league2 = g.call(g.get("GameData", "strings"), "getString", 22);
        if (!league2.equals(g.get(g.get(menu(), "focus"), "text"))) {
            key(DOWN, "league 2 takes the focus", () -> league2.equals(g.get(g.get(menu(), "focus"), "text")));
        }
    }

    @Test
    public void timeTrialRacesAloneAndKeepsANewBestTime() throws Exception {
        start(false);
        toRace(TIME_TRIAL);
        assertEquals("one bike", 1, field().length);
        assertEquals("no pickups", null, g.get(race(), "pickups"));
        long t = ((Number) g.get(race(), "raceTime")).longValue();
        Thread.sleep(500);
        assertTrue("lap time runs", ((Number) g.get(race(), "raceTime")).longValue() > t);
        nearFinish(true);
        long best = ((long[]) g.get("GameData", "bestTimes"))[0];
        // The stored best must equal this run's raceTime exactly.
        assertEquals(((Number) g.get(race(), "raceTime")).longValue(), best);
        assertTrue(g.get(race(), "newBest").equals(true));
        g.restart();
        g.await("main menu", 20000, () -> page(0));
        assertEquals("saved", best, ((long[]) g.get("GameData", "bestTimes"))[0]);
        toRace(TIME_TRIAL);
        // Waiting best + 500 ms before finishing makes the second run's time longer than the
        // stored best.
        Thread.sleep(best + 500);
        nearFinish(true);
        assertEquals("a slower run keeps the best", best, ((long[]) g.get("GameData", "bestTimes"))[0]);
        assertFalse(g.get(race(), "newBest").equals(true));
    }

    @Test
    public void theFirstRaceShowsTheHudTutorialOnce() throws Exception {
        start(true);
        pickPlanetOne(SINGLE);
        g.await("tutorial", 20000, () -> on(7));
        for (int page = 1; page <= 6; page++) {
            int next = page;
            GameHarness.Check turned = () -> !on(7) || num(screen(7), "page") == next;
            // Even pages turn with FIRE and odd pages with a tap. A page counts as turned once the
            // tutorial shows the next page or is left.
            if (page % 2 == 0) {
                key(FIRE, "page " + page, turned);
            } else {
                act("page " + page + " by touch", () -> g.tap(320, 180), turned);
            }
        }
        awaitChoice();
        // Finishing the tutorial switches hints off, so it doesn't show again after the restart.
        assertFalse((Boolean) g.get("GameData", "hintsOn"));
        g.restart();
        g.await("main menu", 20000, () -> page(0));
        pickPlanetOne(SINGLE);
        g.await("rider choice without the tutorial", 20000, () -> {
            // The assertion inside the check fails the test at once if the tutorial screen
            // appears.
            assertFalse(on(7));
            return mode() == 0 && panel() != null;
        });
    }

    // ---- rules ----

    @Test
    public void careerLossRetriesThePlanetAndKeepsTheBestPlace() throws Exception {
        start(false);
        toRace(CAREER);
        int rider = num("GameData", "riderIndex");
        nearFinish(false);
        assertEquals("rank by progress", 6, num(race(), "place"));
        assertEquals("retry", 1, num("GameData", "planetIndex"));
        // Even a lost race stores the place (6) as the rider's best.
        assertEquals(6, ((byte[]) g.get("GameData", "bestPlaces"))[rider]);
        key(FIRE, "results left", () -> !on(4));
        g.await("same planet again", 10000, () -> on(0) && num("GameData", "planetIndex") == 1);
    }

    @Test
    public void riderSixJoinsOnlyWhenAllCarsAreUnlockedAndPlanetTenUnlocksACar() throws Exception {
        start(false);
        boolean[] cars = (boolean[]) g.get("GameData", "carUnlocked");
        // Unlocks cars 1 to 5 and leaves car 0 locked.
        for (int i = 1; i < 6; i++) {
            cars[i] = true;
        }
        pickPlanetOne(CAREER);
        awaitChoice();
        // With car 0 still locked, LEFT from rider 0 wraps to 5, so rider 6 is not offered.
        key(LEFT, "rider 0 wraps to 5 while car 0 is locked", () -> num(race(), "rider") == 5);
        key(RIGHT, "back to rider 0", () -> num(race(), "rider") == 0);
        // Both GameData and the race screen move to planet 10, so this win is the career's last.
        g.set("GameData", "planetIndex", 10);
        g.set(race(), "planet", 10);
        takeRider();
        nearFinish(true);
        assertTrue("winning planet 10 unlocks the car", cars[0]);
        key(FIRE, "results left", () -> !on(4));
        g.await("career complete: back to the menu", 10000, () -> page(0));
        pickPlanetOne(SINGLE);
        awaitChoice();
        // Once car 0 is unlocked, LEFT from rider 0 reaches rider 6.
        key(LEFT, "rider 6 now", () -> num(race(), "rider") == 6 && "SHADOW".equals(g.get(panel(), "pendingName")));
    }
}
