package unnamed;

/**
 * Fixed-point vector: positions in world units, unit directions x4096.
 */
public final class Vector3 {
    public int x;
    public int y;
    public int z;

    public Vector3() {
    }

    public Vector3(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final void set(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final void set(Vector3 v) {
        x = v.x;
        y = v.y;
        z = v.z;
    }

    public final void add(Vector3 v) {
        x += v.x;
        y += v.y;
        z += v.z;
    }

    public final void subtract(Vector3 v) {
        x -= v.x;
        y -= v.y;
        z -= v.z;
    }

    /**
     * s is x4096, so 2048 halves the vector.
     */
    public final void scale(int s) {
        x = (int) ((long) x * s >> 12);
        y = (int) ((long) y * s >> 12);
        z = (int) ((long) z * s >> 12);
    }

    public final int dot(Vector3 v) {
        return (int) ((long) x * v.x + (long) y * v.y + (long) z * v.z >> 12);
    }

    /**
     * out = this x v; out may be this or v.
     */
    public final Vector3 cross(Vector3 v, Vector3 out) {
        int cx = (int) ((long) y * v.z - (long) z * v.y >> 12);
        int cy = (int) ((long) z * v.x - (long) x * v.z >> 12);
        int cz = (int) ((long) x * v.y - (long) y * v.x >> 12);
        out.set(cx, cy, cz);
        return out;
    }

    /**
     * Scales to length 4096; a zero vector stays zero.
     */
    public final void normalize() {
        int len = MathUtil.sqrt((long) x * x + (long) y * y + (long) z * z);
        if (len != 0) {
            x = (int) (((long) x << 12) / len);
            y = (int) (((long) y << 12) / len);
            z = (int) (((long) z << 12) / len);
        }
    }
}
