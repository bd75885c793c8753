/*
 * Checks the scene graph by its numbers. A helper wraps a point and radius in a bounds sphere and
 * asks a camera for its visibility code. The tests then cover culling, camera moves, a camera
 * under a rotated group, a transform's inverse, group bounds and the updater's draw order.
 * Recorder, a node that logs its draw calls instead of drawing, makes that order visible.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The fixed-point scene graph by its numbers: frustum culling, transforms, bounds, render order.
 */
public class EngineTest {

    /**
     * The codes, as these tests assert them: 2 wholly in view, 1 straddling a plane, 0 outside.
     */
    private static byte visibility(Camera camera, int x, int y, int z, int r) {
        Animation sphere = new Animation();
        sphere.set(x, y, z, r);
        return camera.testVisibility(sphere);
    }

    @Test
    public void cullsSpheresAgainstTheFrustum() {
        Camera camera = Camera.create(640, 360);
        camera.refreshTransform(true);
        // The camera looks down negative z: z -1000 is in front, +1000 is behind, and -9000 lies
        // beyond the far plane.
        assertEquals("in front", 2, visibility(camera, 0, 0, -1000, 50));
        assertEquals("behind", 0, visibility(camera, 0, 0, 1000, 50));
        assertEquals("straddling the near plane", 1, visibility(camera, 0, 0, -10, 50));
        assertEquals("beyond far", 0, visibility(camera, 0, 0, -9000, 50));
        assertEquals("beside the view", 0, visibility(camera, 3000, 0, -1000, 50));
    }

    @Test
    public void aCameraMovedTwiceDoesNotDrift() {
        Camera camera = Camera.create(640, 360);
        camera.setPosition(0, 0, 2500);
        camera.refreshTransform(false);
        camera.setPosition(0, 0, 5000);
        camera.refreshTransform(false);
        camera.refreshTransform(true);
        // The two moves end at z 5000, so 4000 is 1000 in front and 6000 is behind. Had the moves
        // added up to 7500, 6000 would be in view too.
        assertEquals(2, visibility(camera, 0, 0, 4000, 50));
        assertEquals(0, visibility(camera, 0, 0, 6000, 50));
    }

    @Test
    public void aCameraUnderAGroupLooksAlongTheGroupsAxes() {
        Group rig = new Group();
        Camera camera = Camera.create(640, 360);
        rig.addChild(camera);
        // 1024 is a quarter turn about y, which swings the camera's view from negative z to
        // negative x.
        rig.rotate(0, 1024, 0);
        rig.refreshTransform(true);
        assertEquals(2, visibility(camera, -1000, 0, 0, 50));
        assertEquals(0, visibility(camera, 1000, 0, 0, 50));
    }

    @Test
    public void aPointGoesThroughATransformAndBack() {
        CameraSmoother m = new CameraSmoother();
        m.rotate(300, 700, 100);
        m.translate(120, -40, 900);
        Vector3 p = new Vector3(1000, -250, 333);
        m.transformPoint(p);
        // Makes sure the transform moved the point; the round trip must then return it within one
        // unit of fixed-point rounding.
        assertTrue(p.x != 1000 || p.z != 333);
        m.inverse(p);
        assertEquals(1000, p.x, 1);
        assertEquals(-250, p.y, 1);
        assertEquals(333, p.z, 1);
    }

    @Test
    public void aGroupsBoundsFollowAMovedChild() {
        Group group = new Group();
        Recorder child = new Recorder("c", false, new StringBuffer());
        child.boundRadius = 100;
        group.addChild(child);
        group.refreshTransform(false);
        assertEquals(100, group.bounds.radius);
        child.translate(1000, 0, 0);
        group.refreshTransform(false);
        // Moved to x 1000 with radius 100, the child reaches 1100; centre 550 with radius 550
        // spans 0 to 1100.
        assertEquals(550, group.bounds.center.x);
        assertEquals(550, group.bounds.radius);
    }

    @Test
    public void rendersEachSlotOpaqueThenTransparent() {
        StringBuffer log = new StringBuffer();
        SceneUpdater updater = new SceneUpdater(Stage.create());
        updater.addSlot(true);
        updater.setRoot(Camera.create(640, 360));
        Recorder far = new Recorder("b", true, log);
        far.layer = 1;
        far.setPosition(0, 0, -2000);
        Recorder near = new Recorder("a", true, log);
        near.setPosition(0, 0, -1000);
        Recorder behind = new Recorder("x", false, log);
        behind.setPosition(0, 0, 1000);
        updater.attach(far);
        updater.attach(behind);
        updater.attach(near);
        updater.update(0L);
        // Near, attached last, draws both of its passes before far on layer 1. Behind, outside the
        // view, draws nothing.
        assertEquals("a a* b b* ", log.toString());
        log.setLength(0);
        // A second frame with nothing attached logs nothing, so the first frame emptied the queue.
        updater.update(0L);
        assertEquals("the queue empties after a frame", "", log.toString());
    }

    /** A node that writes its draw calls into a log. */
    static final class Recorder extends SceneNode {
        private final String name;
        private final boolean transparent;
        private final StringBuffer log;

        Recorder(String name, boolean transparent, StringBuffer log) {
            this.name = name;
            this.transparent = transparent;
            this.log = log;
            // Gives each recorder a sphere for culling; the bounds test overrides it to 100.
            boundRadius = 50;
        }

        public void render() {
            log.append(name).append(' ');
        }

        public void renderTransparent() {
            if (transparent) {
                log.append(name).append("* ");
            }
        }

        public SceneObject copy() {
            return this;
        }

        public void setTexture(DataSource textureSet) {
        }

        public void releaseBuffers() {
        }
    }
}
