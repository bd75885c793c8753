/*
 * Boots the game through GameHarness, waits for the menu scene in screens[2] to report it is
 * loaded, and then checks tracks from outside the game. The Probe class runs in the game's class
 * loader, loads a track through MapLoader and either measures the built Level by sampling its
 * centre line and edge, or renders it and reports whether a level is left. Most tests first hold
 * the MIDlet on its pause state so that the probe works on MapLoader's static level alone. Tracks
 * written by a test are served from a temporary folder that is added to the game's class loader,
 * so they load by resource path like the shipped ones.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.app.classloader.MIDletClassLoader;

/**
 * The tracks through MapLoader and Level as the game loads them, and the menu's flyby.
 */
public class LevelTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards; serve writes its track
     * files under it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private GameHarness h;
    /**
     * The menu scene, captured inside the await condition in bootToTheMenu and used by the camera
     * and missing-track tests.
     */
    private Object menu;

    @Before
    public void bootToTheMenu() throws Exception {
        h = GameHarness.start();
        // The assignment to menu sits inside the polled condition, so it is read again on every
        // poll until isLoaded returns true or 20 s pass.
        h.await("menu running", 20000, () -> (Boolean) h.call(menu = ((Object[]) h.get("GameData", "screens"))[2], "isLoaded"));
    }

    @After
    public void stop() throws Exception {
        h.stop();
    }

    /** Holds the game loop on its pause screen, so only the test touches the track. */
    static void hold(GameHarness h) throws Exception {
        h.pauseApp();
        // The tests read MIDlet state 3 as paused, so waiting for it ensures that pauseApp has
        // taken effect before a probe touches MapLoader.
        h.await("paused", 5000, () -> (Integer) h.get(h.midlet(), "state") == 3);
    }

    @Test
    public void everyTrackIsAClosedLapOnItsCircle() throws Throwable {
        hold(h);
        for (int k = 1; k <= 10; k++) {
            // %02d pads k to two digits, so the tracks run from 01.prt to 10.prt.
            String name = String.format("%02d.prt", k);
            float[] r = (float[]) h.probe(Probe.class, "lap", "/DorteNor/content/level/" + name);
            assertNotNull(name, r);
            // Each shipped track must build into exactly 16 sections.
            assertEquals(name + " sections", 16, r[0], 0);
            assertTrue(name + " every section has quads", r[1] > 0);
            // The built length must stay within 16 units of the straight-line sum over the file's
            // handles, as computed by handlesLength.
            assertEquals(name + " length (a whole unit per handle)", handlesLength(name), r[2], 16);
            // the centre line runs on the chords of the radius 3000 circle, flat
            assertTrue(name + " radius " + r[3] + ".." + r[4], r[3] > 2940 && r[4] < 3001);
            assertEquals(name + " height", 0, r[5], 0);
            // A lap of 16 chords on the radius-3000 circle is about 16 × 1171 = 18730 units, so
            // 1/160 of it is about 117; the bound of 120 leaves little room for uneven spacing or
            // for a jump where the lap closes.
            assertTrue(name + " no jump along the lap, also over the line: " + r[6], r[6] < 120);
            // The half-width sample must lie 200 from the centre within 3 units; the handles in
            // these files end in a width of 400.
            assertEquals(name + " the edge lies half a width (200) to the side", 0, r[7], 3);
        }
    }

    @Test
    public void aFileEndingOnAMapsEntrysSemicolonCompletesTheLoad() throws Throwable {
        hold(h);
        // A minimal track with three handles 120 degrees apart on the radius-3000 circle (3000,0,0
        // and -1500,0,±2598, since 3000 × sin 60° ≈ 2598), each with 13 numbers. Its only [maps]
        // entry ends the text on its semicolon.
        String track = "[meta]name=T;color0=1,2,3,255;color1=4,5,6,255;\n[profile]q:-200,0,200,0;"
                + "T:1,0,0,0,64,0,64,64,0,64;h:0,3;\n[handles]\n3000,0,0,0,0,4096,0,4096,0,-4096,0,0,400;\n"
                + "-1500,0,2598,-3547,0,-2048,0,4096,0,2048,0,-3547,400;\n"
                + "-1500,0,-2598,3547,0,-2048,0,4096,0,2048,0,3547,400;\n[maps]\nground01;";
        float[] built = (float[]) h.probe(Probe.class, "lap", serve("maps.prt", track));
        // The track builds one section per handle, so there are three.
        assertEquals("built", 3, built[0], 0);
        float[] newline = (float[]) h.probe(Probe.class, "lap", serve("maps_nl.prt", track + "\n"));
        assertEquals("with a newline too", 3, newline[0], 0);
        // The text -1500,0,2598 occurs only in the second handle, because the third reads -2598,
        // so exactly one number becomes the non-numeric 2x98.
        String broken = track.replace("-1500,0,2598", "-1500,0,2x98") + "\n";
        // lap returns null only when MapLoader.level is null, which separates a dropped level from
        // one that loaded without sections ({-1}).
        assertNull("a malformed entry drops the level", h.probe(Probe.class, "lap", serve("bad.prt", broken)));
    }

    @Test
    public void aTrackResetAfterItsLoadOrWithoutAProfileIsNotDrawn() throws Throwable {
        hold(h);
        // draw returns whether MapLoader.level is still set after render, so false means that the
        // reset or the render left no level.
        assertEquals("drawn", true, h.probe(Probe.class, "draw", "/DorteNor/content/level/01.prt", false));
        assertEquals("reset", false, h.probe(Probe.class, "draw", "/DorteNor/content/level/01.prt", true));
        // This track has meta and maps but neither [profile] nor [handles].
        String noProfile = "[meta]name=T;color0=1,2,3,255;color1=4,5,6,255;\n[maps]\nground01;\n";
        assertEquals("no [profile]", false, h.probe(Probe.class, "draw", serve("flat.prt", noProfile), false));
    }

    @Test
    public void theMenuCameraCirclesTheStartLine() throws Exception {
        Object viewport = h.get(menu, "viewport");
        // The target is read once, so all eight samples are measured against this one point.
        Object target = h.get("OrbitCamera", "lastTarget");
        int tx = i(target, "x"), ty = i(target, "y"), tz = i(target, "z");
        int[] first = null;
        double turned = 0;
        for (int n = 0; n < 8; n++) {
            Thread.sleep(150);
            Object m = h.get(viewport, "localTransform");
            // The camera offset from the target, taken from the translation part of the viewport's
            // local transform.
            int[] p = {i(m, "tx") - tx, i(m, "ty") - ty, i(m, "tz") - tz};
            double d = Math.sqrt((double) p[0] * p[0] + (double) p[2] * p[2]);
            assertEquals("600 around the start line", 600, d, 60);
            assertEquals("200 above the target", 200, p[1], 20);
            // The third column (m02, m12, m22) is fixed-point with 4096 as one. Dividing by 4096
            // and by the full 3D distance gives the cosine between the camera's +Z axis and the
            // offset from the target, and a value above 0.98 means within about 11.5 degrees.
            double look = (i(m, "m02") * p[0] + i(m, "m12") * p[1] + i(m, "m22") * p[2])
                    / 4096.0 / Math.sqrt(d * d + (double) p[1] * p[1]);
            assertTrue("looks at the start line (camera +Z away from it): " + look, look > 0.98);
            if (first == null) {
                first = p;
            } else {
                // The largest |dx| + |dz| from the first sample. On a radius of 600 it is at most
                // √2 times the chord 1200 × sin(θ/2), so more than 300 needs a turn of roughly 20
                // degrees or more.
                turned = Math.max(turned, Math.abs(p[0] - first[0]) + Math.abs(p[2] - first[2]));
            }
        }
        assertTrue("the camera moves along the orbit: " + turned, turned > 300);
    }

    @Test
    public void aMissingTrackFileLeavesTheMenuRunning() throws Exception {
        hold(h);
        // levelPath now names a folder holding no tracks, so the menu's next track load cannot
        // find its file.
        h.set("GameData", "levelPath", "/DorteNor/content/nowhere/");
        h.call(h.get("GameData", "screenManager"), "setScreen", menu);
        h.key(GameHarness.FIRE);
        // the menu reloads in about a second; a load that keeps failing on the dropped data stalls it
        h.await("menu running again", 8000, () -> (Boolean) h.call(menu, "isLoaded"));
        // The failed load leaves MapLoader with no level.
        assertNull(h.get("MapLoader", "level"));
        // frameTime is read once and must then grow within 2 s, which shows that the menu keeps
        // running frames.
        long t = (Long) h.get(menu, "frameTime");
        h.await("menu frames go on", 2000, () -> (Long) h.get(menu, "frameTime") > t);
    }

    private String serve(String name, String text) throws Exception {
        File dir = new File(tmp.getRoot(), "tracks");
        dir.mkdirs();
        // ISO-8859-1 writes each char as one byte, the same charset handlesLength uses to read the
        // shipped tracks.
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
        ((MIDletClassLoader) h.loader()).addURL(tmp.getRoot().toURI().toURL());
        return "/tracks/" + name;
    }

    /** The lap length from the file's [handles]: the distances between consecutive handles. */
    private static double handlesLength(String name) throws Exception {
        String text = new String(Files.readAllBytes(new File("src/main/resources/DorteNor/content/level/" + name).toPath()),
                StandardCharsets.ISO_8859_1);
        // (?m) anchors ^ at each line start. A handle line is exactly 13 integers followed by ';',
        // and only the first three (x, y, z) are captured; lines that start with a letter, such as
        // profile entries, do not match.
        Matcher m = Pattern.compile("(?m)^(-?\\d+),(-?\\d+),(-?\\d+)(,-?\\d+){10};").matcher(text);
        java.util.List<double[]> pts = new java.util.ArrayList<double[]>();
        while (m.find()) {
            pts.add(new double[] {Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3))});
        }
        double length = 0;
        for (int k = 0; k < pts.size(); k++) {
            // The modulo pairs the last handle with the first to close the lap; the three handles
            // of the semicolon test give 3 × 5196 ≈ 15588. With no handles the loop never runs and
            // the length is 0.
            double[] a = pts.get(k), b = pts.get((k + 1) % pts.size());
            length += Math.sqrt((b[0] - a[0]) * (b[0] - a[0]) + (b[1] - a[1]) * (b[1] - a[1]) + (b[2] - a[2]) * (b[2] - a[2]));
        }
        return length;
    }

    private int i(Object o, String field) throws Exception {
        // Unboxes a reflected field, so it throws if the field is null or not an Integer.
        return (Integer) h.get(o, field);
    }

    /** Runs in the game's class loader (GameHarness.probe). */
    public static final class Probe {
        /**
         * Loads a track as the game does; null when the load dropped the level, {-1} when it was
         * not built, else {sections, fewest nodes in a section, length, least and greatest radius,
         * greatest |y|, longest step between samples 1/160 lap apart over two laps, greatest
         * deviation of the edge's distance from 200}.
         */
        public static float[] lap(String path) {
            MapLoader.load(path, false);
            // Both steps run before MapLoader.level is read; the probe treats the pair as one
            // whole load.
            MapLoader.finish();
            Level level = MapLoader.level;
            if (level == null || level.sections == null) {
                // A null level means the load dropped it, while a level with null sections means
                // it was not built.
                return level == null ? null : new float[] {-1};
            }
            // r[1] and r[3] start at 1 << 20 (1048576) so that the first Math.min replaces them,
            // and r[4] to r[7] start at 0 for Math.max.
            float[] r = {level.sections.length, 1 << 20, level.getLength(), 1 << 20, 0, 0, 0, 0};
            for (int s = 0; s < level.sections.length; s++) {
                r[1] = Math.min(r[1], level.sections[s].length);
            }
            // last starts at t = 0 on the centre line, and p and edge are filled again by each
            // sample call.
            Vector3 p = new Vector3(), edge = new Vector3(), last = level.sample(0F, 0, 0, new Vector3());
            // Steps of 1/160 up to n = 320 cover two laps (t up to 2), so the step from n = 160 to
            // 161 crosses the start line.
            for (int n = 1; n <= 320; n++) {
                // The edge point is sampled at half the width to the side, at the same t as the
                // centre point below.
                level.sample(n / 160F, level.width / 2, 0, edge);
                level.sample(n / 160F, 0, 0, p);
                // The radius is measured in the horizontal x-z plane only; height is tracked
                // separately in r[5].
                float radius = (float) Math.sqrt((double) p.x * p.x + (double) p.z * p.z);
                r[3] = Math.min(r[3], radius);
                r[4] = Math.max(r[4], radius);
                r[5] = Math.max(r[5], Math.abs(p.y));
                r[6] = Math.max(r[6], distance(p, last));
                r[7] = Math.max(r[7], Math.abs(distance(p, edge) - 200));
                // last becomes this centre point, so the next step is measured from it.
                last.set(p);
            }
            return r;
        }

        /** Loads a track as the game does, resets it if asked, then draws it: whether a level was drawn. */
        public static boolean draw(String path, boolean reset) {
            MapLoader.load(path, false);
            MapLoader.finish();
            if (reset) {
                // The reset comes after finish, which tests a level cleared once its load is
                // complete.
                MapLoader.reset();
            }
            MapLoader.render(GameData.renderer, 0);
            // The level is read after render, so a level cleared during rendering also counts as
            // not drawn.
            return MapLoader.level != null;
        }

        static float distance(Vector3 a, Vector3 b) {
            // The difference is formed in double from the float components, and only the result is
            // narrowed back to float.
            double dx = a.x - b.x, dy = a.y - b.y, dz = a.z - b.z;
            return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        }
    }
}
