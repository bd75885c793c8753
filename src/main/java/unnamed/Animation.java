/*
 * Integer bounding sphere. The include method merges another sphere: it keeps this one when it
 * already holds the other and copies the other when that one holds this. Otherwise it centres the
 * smallest enclosing sphere on the line between the centres.
 */
package unnamed;

/**
 * World-space bounding sphere.
 */
public final class Animation {
    public Vector3 center;
    public int radius;

    public Animation() {
        center = new Vector3();
    }

    public Animation(Animation a) {
        center = new Vector3(a.center.x, a.center.y, a.center.z);
        radius = a.radius;
    }

    public final void set(int x, int y, int z, int r) {
        center.set(x, y, z);
        radius = r;
    }

    /**
     * Grows this sphere to the smallest sphere holding both.
     */
    public final void include(Animation a) {
        long dx = a.center.x - center.x, dy = a.center.y - center.y, dz = a.center.z - center.z;
        int d = MathUtil.sqrt(dx * dx + dy * dy + dz * dz);
        if (d + a.radius <= radius) {
            return;
        }
        if (d + radius <= a.radius) {
            set(a.center.x, a.center.y, a.center.z, a.radius);
            return;
        }
        // d is never zero here, because at equal centres one of the checks above has already
        // returned. The +1 rounds the half-span up. Example: d=10, radius 4, other radius 2 gives
        // r=8, and the centre moves 4/10 of the way toward the other centre.
        int r = (d + radius + a.radius + 1) >> 1;
        center.set(center.x + (int) (dx * (r - radius) / d), center.y + (int) (dy * (r - radius) / d), center.z + (int) (dz * (r - radius) / d));
        radius = r;
    }
}
