package unnamed;

/**
 * A vehicle on the track (the player's Car and the opponents' RacerCar). Its place is the lap
 * fraction progress (whole part = laps done) and the lateral offset from the centre line; update
 * samples the track there and copies the track's basis.
 */
public abstract class MovingObject {
    /** While false, weapons hit nothing. */
    public static boolean targeting = true;

    public Vector3 position;
    public Vector3 forward, up, right;
    public boolean enemy, airborne, boosting, dead, aiToggle, materialVisible;
    public boolean hasLaser, hasMines, hasRocket, hasBoost;
    public int life, maxShield, steerAngle, sectionIndex, hitTimer, weaponTimer, ammo, lateral;
    public float speed, maxSpeed, accel, steering, steerLimit, steerForce, leanInput, progress;
    /** The lateral movement below one unit, carried to the next frame. */
    private float lateralRest;
    public byte type;
    public String riderName;
    public Material material;
    public SceneNode animatedEffect;
    public ProjectileBank partsA, partsB;

    public static boolean isTargetable() {
        return targeting;
    }

    /**
     * Places the object x units right of the centre line, y units above the track, z units along
     * the track from the start line (negative: behind it).
     */
    public final void init(boolean enemy, int life, int x, int y, int z, int type) {
        this.enemy = enemy;
        this.life = life;
        this.maxShield = life;
        this.type = (byte) type;
        position = new Vector3();
        forward = new Vector3();
        up = new Vector3();
        right = new Vector3();
        steerLimit = 2.0F;
        lateral = x;
        if (MapLoader.level != null) {
            progress = z / MapLoader.level.getLength();
            place(y);
        }
    }

    /**
     * dt in ms; s is this frame's analog steering input (0: none). Without steering input the
     * steer angle returns to the centre.
     */
    public void update(long dt, short s) {
        if (hitTimer > 0) hitTimer -= dt;
        if (hitTimer < 0) hitTimer = 0;
        if (weaponTimer > 0) weaponTimer += dt;
        float top = boosting ? maxSpeed * 1.5F : maxSpeed;
        if (speed > top) speed = top;
        if (speed < 0.0F) speed = 0.0F;
        Level level = MapLoader.level;
        progress += speed * dt / 4.0F / level.getLength();
        float move = steerForce * dt / 4.0F + lateralRest;
        lateral += (int) move;
        lateralRest = move - (int) move;
        if (lateral > level.width >> 1) lateral = level.width >> 1;
        if (lateral < -(level.width >> 1)) lateral = -(level.width >> 1);
        if (s == 0 && steerForce == 0.0F) {
            if (steerAngle > 0) steerAngle = (int) Math.max(0, steerAngle - (dt << 1));
            else steerAngle = (int) Math.min(0, steerAngle + (dt << 1));
        }
        steerForce = 0.0F;
        // 1 upright, towards 0 at a full lean of 350, signed by the lean's side.
        leanInput = steerAngle >= 0 ? 1.0F - steerAngle / 350.0F : -1.0F - steerAngle / 350.0F;
        place(75);
        float f = progress - (int) progress;
        if (f < 0.0F) f += 1.0F;
        sectionIndex = (int) (f * level.sections.length) % level.sections.length;
    }

    private void place(int height) {
        Level level = MapLoader.level;
        level.sample(progress, lateral, height, position);
        forward.set(level.forward);
        up.set(level.upVector);
        right.set(level.rightVector);
    }

    public void dispose() {
        material = null;
        animatedEffect = null;
        partsA = null;
        partsB = null;
    }
}
