package unnamed;

/**
 * The menu background: an OrbitCamera circling the level's start line. firstSection is the first
 * track section to draw (the one before the start).
 */
public final class Engine {
    public int firstSection;
    private OrbitCamera orbit;
    private Level level;

    public Engine(int near, int far, int fov, Level level, Camera camera) {
        orbit = new OrbitCamera(near, far, fov, level, 600F, 250, camera);
        // A track that failed to load leaves the camera where it is.
        if (level != null && level.sections != null) {
            this.level = level;
            orbit.setTarget(level.startProgress, 0, 250, 50);
            firstSection = ((int) (level.startProgress * level.sections.length) + level.sections.length - 1) % level.sections.length;
        }
    }

    public final void update(long delta) {
        if (level != null) {
            orbit.update(delta);
        }
    }
}
