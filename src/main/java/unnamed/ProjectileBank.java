package unnamed;

/**
 * count shots that fly along the track ahead of the racer that fired them. A live shot has
 * activeTimes > 0 (ms left); hit[i] marks the one update on which shot i hit targets[targetIndices[i]].
 */
public abstract class ProjectileBank {
    /** Track units per 4 ms, as MovingObject.speed. */
    public static float projectileSpeed;
    public int count;
    public long[] activeTimes;
    public float[] progress, startProgress;
    public Vector3[] positions;
    public int[] targetIndices;
    public boolean[] hit;
    public MovingObject[] targets;
    public int ownerIndex;
    private int[] lateral;
    private Level level;

    public ProjectileBank(int count, Level level) {
        this.count = count;
        this.level = level;
        activeTimes = new long[count];
        progress = new float[count];
        startProgress = new float[count];
        positions = new Vector3[count];
        for (int i = 0; i < count; i++) positions[i] = new Vector3();
        targetIndices = new int[count];
        hit = new boolean[count];
        lateral = new int[count];
    }

    /** Racer cars[owner] fires a shot from its place; it lives 2000 ms. */
    public final void fire(MovingObject[] cars, int owner) {
        for (int i = 0; i < count; i++) {
            if (activeTimes[i] <= 0L && !hit[i]) {
                targets = cars;
                ownerIndex = owner;
                progress[i] = startProgress[i] = cars[owner].progress;
                lateral[i] = cars[owner].lateral;
                level.sample(progress[i], lateral[i], 75, positions[i]);
                activeTimes[i] = 2000L;
                return;
            }
        }
    }

    public void update(long dt) {
        for (int i = 0; i < count; i++) {
            if (activeTimes[i] > 0L) {
                activeTimes[i] -= dt;
                progress[i] += projectileSpeed * dt / 4.0F / level.getLength();
                level.sample(progress[i], lateral[i], 75, positions[i]);
            }
        }
    }

    /** The racer shot i hit on the last update, else null. */
    public final MovingObject getHitTarget(int i) {
        return hit[i] ? targets[targetIndices[i]] : null;
    }

    public abstract void render(SceneUpdater updater);

    public void dispose() {
        targets = null;
        level = null;
    }
}
