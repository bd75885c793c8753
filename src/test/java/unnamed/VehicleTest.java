/*
 * Runs the player's bike, opponents and weapons outside a race on track 01 and checks the numbers
 * they yield frame by frame. Each test boots the game, waits until the menu screen reports loaded
 * and calls LevelTest.hold before any probe runs; afterwards the harness is stopped. The Probe
 * methods run inside the game's class loader and return plain arrays of floats, ints or strings.
 * drive reshapes its float array into one row per frame.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The player's bike (Car), opponents (RacerCar) and their weapons (LaserBank, Rocket) on track 01,
 * in frames of 20 ms as the race runs them.
 */
public class VehicleTest {
    private GameHarness h;

    @Before
    public void bootAndHold() throws Exception {
        h = GameHarness.start();
        // The menu screen is slot 2 of GameData.screens; its isLoaded must return true before
        // probing.
        h.await("menu running", 20000, () -> (Boolean) h.call(((Object[]) h.get("GameData", "screens"))[2], "isLoaded"));
        LevelTest.hold(h);
    }

    @After
    public void stop() throws Exception {
        h.stop();
    }

    /** Per frame: speed, maxSpeed, lateral, progress, steerAngle, sectionIndex. */
    private float[][] drive(int z, String script) throws Throwable {
        return drive(z, 20, script);
    }

    private float[][] drive(int z, int dt, String script) throws Throwable {
        float[] flat = (float[]) h.probe(Probe.class, "drive", z, dt, script);
        // Probe.drive writes six values per frame back to back, so frame f is the slice from 6f to
        // 6f + 6.
        float[][] frames = new float[flat.length / 6][];
        for (int f = 0; f < frames.length; f++) {
            frames[f] = java.util.Arrays.copyOfRange(flat, 6 * f, 6 * f + 6);
        }
        return frames;
    }

    @Test
    public void speedStaysWithinItsBoundsAcceleratingCoastingAndBraking() throws Throwable {
        // 300 frames accelerating, then 300 coasting, 300 accelerating and 100 braking: frames
        // 0-299, 300-599, 600-899 and 900-999.
        float[][] f = drive(0, "a300c300a300b100");
        float max = f[0][1];
        for (int n = 0; n < f.length; n++) {
            assertTrue("frame " + n + ": " + f[n][0], f[n][0] >= 0 && f[n][0] <= max);
        }
        assertEquals("accelerating reaches top speed", max, f[299][0], 0);
        assertTrue("coasting slows down", f[310][0] < f[300][0] && f[310][0] > 0);
        assertEquals("and stops", 0, f[599][0], 0);
        assertEquals("braking stops sooner than coasting", 0, f[960][0], 0);
        // Speed lost over ten frames of coasting (310 to 320) must be less than over ten frames of
        // braking (910 to 920).
        assertTrue(f[310][0] - f[320][0] < f[910][0] - f[920][0]);
    }

    @Test
    public void steeringMovesTheBikeSidewaysUpToTheEdge() throws Throwable {
        // Frames 50-279 steer right, 280-679 steer left and 680-779 run straight, so frames 279,
        // 679 and 779 end each phase.
        float[][] f = drive(0, "a50r30r200l400a100");
        assertTrue("right moves right: " + f[79][2], f[79][2] > 100 && f[79][4] > 0);
        assertEquals("stops at the right edge", 200, f[279][2], 0);
        assertEquals("and at the left edge", -200, f[679][2], 0);
        assertTrue("leans left while steering left", f[679][4] < 0);
        assertEquals("upright again without input", 0, f[779][4], 0);
        assertEquals("stays at the edge without input", -200, f[779][2], 0);
    }

    @Test
    public void steeringEitherWayCostsTheSameSpeed() throws Throwable {
        // Each run has 120 frames: 20 accelerating and then 100 steering, compared with 120
        // straight.
        float right = drive(0, "a20r100")[119][0];
        assertTrue("steering right costs speed: " + right, right < drive(0, "a120")[119][0]);
        assertEquals("and left as much", right, drive(0, "a20l100")[119][0], 0.001);
    }

    @Test
    public void aMissingRiderFileFailsNamingItForTheBikeTheOpponentAndTheShowroom() throws Throwable {
        for (String failure : (String[]) h.probe(Probe.class, "missingRider")) {
            assertTrue(failure, failure != null && failure.contains("rider_9_setup.txt"));
        }
    }

    @Test
    public void steeringAtTopSpeedGoesAsFarInFramesOf2MsAsInFramesOf20Ms() throws Throwable {
        // 3250 frames of 2 ms and 325 frames of 20 ms both last 6.5 s. The last frames, 3249 and
        // 324, must agree within 2 units.
        float quick = drive(0, 2, "a3000r250")[3249][2];
        assertEquals(drive(0, "a300r25")[324][2], quick, 2);
        assertTrue("moved: " + quick, quick > 100);
    }

    @Test
    public void progressPassesTheFinishLineIntoTheNextLap() throws Throwable {
        // Starts at z 18000. Whenever the integer part of progress rises, the section must go from
        // 15 to 0, and the run must end in lap 2 (integer part 1).
        float[][] f = drive(18000, "a400");
        int crossed = 0;
        for (int n = 1; n < f.length; n++) {
            if ((int) f[n][3] > (int) f[n - 1][3]) {
                crossed = n;
                assertEquals("last section before the line", 15, f[n - 1][5], 0);
                assertEquals("first section after it", 0, f[n][5], 0);
            }
        }
        assertTrue("crossed into lap 2", crossed > 0 && (int) f[f.length - 1][3] == 1);
    }

    @Test
    public void aLaserShotThatReachesARacerHitsItOnceAndItsShieldDrops() throws Throwable {
        int[] r = (int[]) h.probe(Probe.class, "laser", true);
        assertEquals("one hit", 1, r[0]);
        assertEquals("on racer 1", 1, r[1]);
        // r[2] and r[3] are racer 1's life before and after; one hit takes 10.
        assertEquals("shield drops by 10", r[2] - 10, r[3]);
    }

    @Test
    public void aMineHitsARacerBesideItOnceButSparesItsOwnerForFourSeconds() throws Throwable {
        // hits as frame * 10 + racer index; the player (0) drops it where it stands
        assertArrayEquals("the racer beside it, once", new int[] {2}, (int[]) h.probe(Probe.class, "mine", 150, true));
        // With racer 2 at z 6000, only the owner is hit, at frame 200 (4 s): 200 * 10 + 0 = 2000.
        assertArrayEquals("its owner only after 4 s", new int[] {2000}, (int[]) h.probe(Probe.class, "mine", 6000, true));
    }

    @Test
    public void nothingIsHitWhileTargetingIsOff() throws Throwable {
        assertEquals(0, ((int[]) h.probe(Probe.class, "laser", false))[0]);
        assertEquals(0, ((int[]) h.probe(Probe.class, "mine", 150, false)).length);
    }

    /** Runs in the game's class loader (GameHarness.probe). */
    public static final class Probe {
        static Car player(int z) {
            // The track must be loaded and finished before setupCar, which places the bike z units
            // along it.
            MapLoader.load("/DorteNor/content/level/01.prt", false);
            MapLoader.finish();
            Car car = new Car();
            car.setupCar("rider_0_setup", false, 100, 0, 0, z, 0, true);
            return car;
        }

        /**
         * The player from z units along the track in frames of dt ms; script: letter and frame
         * count pairs, a accelerate, c coast, b brake, r/l accelerate and steer right/left.
         */
        public static float[] drive(int z, int dt, String script) {
            Car car = player(z);
            // Room for 4000 frames; the longest script here runs 3250.
            float[] out = new float[6 * 4000];
            int f = 0;
            // Each letter is followed by its count. k moves past the letter, end moves past the
            // digits, and "a300" runs 300 frames.
            for (int k = 0; k < script.length();) {
                char c = script.charAt(k++);
                int end = k;
                while (end < script.length() && Character.isDigit(script.charAt(end))) {
                    end++;
                }
                for (int n = Integer.parseInt(script.substring(k, end)); n > 0; n--) {
                    // b only brakes and c neither brakes nor accelerates. a, r and l accelerate,
                    // and r and l also steer. update runs on every frame.
                    if (c == 'b') {
                        car.brake(dt);
                    } else if (c != 'c') {
                        car.accelerate(dt);
                    }
                    if (c == 'r') {
                        car.steerRight(dt);
                    } else if (c == 'l') {
                        car.steerLeft(dt);
                    }
                    car.update(dt, (short) 0);
                    float[] v = {car.speed, car.maxSpeed, car.lateral, car.progress, car.steerAngle, car.sectionIndex};
                    System.arraycopy(v, 0, out, 6 * f++, 6);
                }
                k = end;
            }
            // Cut to the frames actually run, so callers get 6 floats per frame.
            float[] trimmed = new float[6 * f];
            System.arraycopy(out, 0, trimmed, 0, trimmed.length);
            return trimmed;
        }

        /** Builds the bike, an opponent and the showroom bike from a rider file that is not there: what each throws. */
        public static String[] missingRider() {
            // Loads the track first, so the rider file is the only thing missing.
            player(0);
            String[] r = new String[3];
            try {
                new Car().setupCar("rider_9_setup", false, 100, 0, 0, 0, 0, true);
            } catch (RuntimeException e) {
                // A construction that throws nothing leaves its slot null, which the test's null
                // check catches.
                r[0] = String.valueOf(e.getMessage());
            }
            try {
                new RacerCar().build("rider_9_setup", true, 100, 0, 0, 900, 1, false, 1F);
            } catch (RuntimeException e) {
                r[1] = String.valueOf(e.getMessage());
            }
            try {
                new CarLoader().loadCar("rider_9_setup");
            } catch (RuntimeException e) {
                r[2] = String.valueOf(e.getMessage());
            }
            return r;
        }

        /** The player, racer 1 at z 900 and racer 2 at z ahead, all on the centre line. */
        static MovingObject[] field(int z) {
            Car player = player(0);
            RacerCar a = new RacerCar(), b = new RacerCar();
            a.build("rider_1_setup", true, 100, 0, 0, 900, 1, false, 1F);
            b.build("rider_2_setup", true, 100, 0, 0, z, 2, false, 1F);
            return new MovingObject[] {player, a, b};
        }

        static int index(MovingObject[] field, MovingObject m) {
            // Searches from the end and falls back to 0, the player, when m isn't found.
            int i = field.length - 1;
            while (i > 0 && field[i] != m) {
                i--;
            }
            return i;
        }

        /** As the race: GameScene.hit. */
        static void hit(MovingObject m, int damage) throws Exception {
            // The race screen's own hit method, looked up reflectively on GameScene and made
            // accessible, applies the damage as in a race.
            Method hit = GameScene.class.getDeclaredMethod("hit", MovingObject.class, int.class);
            hit.setAccessible(true);
            hit.invoke(GameData.screens[4], m, damage);
        }

        /** The player fires a laser for 3 s: {hits, last racer hit, its life before, after}. */
        public static int[] laser(boolean targeting) throws Exception {
            MovingObject[] field = field(9000);
            LaserBank bank = new LaserBank(MapLoader.level);
            // r[2] is racer 1's life before firing; r[3] is filled in after the 150 frames.
            int[] r = {0, -1, field[1].life, 0};
            // targeting is static on MovingObject, so it is set back to true before returning.
            MovingObject.targeting = targeting;
            bank.fire(field, 0);
            // 150 frames of 20 ms make 3 s. Every shot slot is checked each frame, and each hit
            // applies 10 damage.
            for (int f = 0; f < 150; f++) {
                bank.update(20);
                for (int i = 0; i < bank.count; i++) {
                    if (bank.getHitTarget(i) != null) {
                        r[0]++;
                        r[1] = index(field, bank.getHitTarget(i));
                        hit(bank.getHitTarget(i), 10);
                    }
                }
            }
            r[3] = field[1].life;
            MovingObject.targeting = true;
            return r;
        }

        /** The player drops a mine where it stands, racer 2 at z; 6 s of updates: frame * 10 + index per hit. */
        public static int[] mine(int z, boolean targeting) {
            MovingObject[] field = field(z);
            MovingObject m = field[0];
            // The mine starts at a new Vector3 made from the player's coordinates, with the
            // player's axes and section.
            Rocket mine = new Rocket(AssetLoader.loadModel("weapon_laser"), new Vector3(m.position.x, m.position.y, m.position.z),
                    m.up, m.forward, m.right, m.sectionIndex, field, 0);
            MovingObject.targeting = targeting;
            int[] hits = new int[300];
            int n = 0;
            // 300 frames of 20 ms make 6 s. Each frame's target, if any, is recorded as frame * 10
            // + index.
            for (int f = 0; f < 300; f++) {
                mine.update(20);
                if (mine.getTarget() != null) {
                    hits[n++] = f * 10 + index(field, mine.getTarget());
                }
            }
            MovingObject.targeting = true;
            // Trimmed to the hits recorded, so no hits gives an empty array.
            int[] r = new int[n];
            System.arraycopy(hits, 0, r, 0, n);
            return r;
        }
    }
}
