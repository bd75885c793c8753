package unnamed;

/**
 * 3x4 affine matrix: rotation/scale entries m00..m22 x4096 (columns are the local axes in the
 * parent frame), translation tx, ty, tz in world units. Points are column vectors.
 */
public final class CameraSmoother {
    public int m00, m01, m02;
    public int m10, m11, m12;
    public int m20, m21, m22;
    public int tx, ty, tz;

    public CameraSmoother() {
        m00 = m11 = m22 = 4096;
    }

    public CameraSmoother(CameraSmoother m) {
        set(m);
    }

    public final void set(CameraSmoother m) {
        m00 = m.m00; m01 = m.m01; m02 = m.m02;
        m10 = m.m10; m11 = m.m11; m12 = m.m12;
        m20 = m.m20; m21 = m.m21; m22 = m.m22;
        tx = m.tx; ty = m.ty; tz = m.tz;
    }

    /**
     * out = this x b; out may be this or b.
     */
    public final CameraSmoother multiply(CameraSmoother b, CameraSmoother out) {
        int r00 = mul(m00, m01, m02, b.m00, b.m10, b.m20), r01 = mul(m00, m01, m02, b.m01, b.m11, b.m21), r02 = mul(m00, m01, m02, b.m02, b.m12, b.m22);
        int r10 = mul(m10, m11, m12, b.m00, b.m10, b.m20), r11 = mul(m10, m11, m12, b.m01, b.m11, b.m21), r12 = mul(m10, m11, m12, b.m02, b.m12, b.m22);
        int r20 = mul(m20, m21, m22, b.m00, b.m10, b.m20), r21 = mul(m20, m21, m22, b.m01, b.m11, b.m21), r22 = mul(m20, m21, m22, b.m02, b.m12, b.m22);
        int rx = mul(m00, m01, m02, b.tx, b.ty, b.tz) + tx;
        int ry = mul(m10, m11, m12, b.tx, b.ty, b.tz) + ty;
        int rz = mul(m20, m21, m22, b.tx, b.ty, b.tz) + tz;
        out.m00 = r00; out.m01 = r01; out.m02 = r02;
        out.m10 = r10; out.m11 = r11; out.m12 = r12;
        out.m20 = r20; out.m21 = r21; out.m22 = r22;
        out.tx = rx; out.ty = ry; out.tz = rz;
        return out;
    }

    private static int mul(int a0, int a1, int a2, int b0, int b1, int b2) {
        return (int) ((long) a0 * b0 + (long) a1 * b1 + (long) a2 * b2 + 2048 >> 12);
    }

    /**
     * Moves the translation in the parent frame.
     */
    public final void translate(int x, int y, int z) {
        tx += x;
        ty += y;
        tz += z;
    }

    public final void setTranslation(Vector3 v) {
        tx = v.x;
        ty = v.y;
        tz = v.z;
    }

    public final Vector3 translation(Vector3 out) {
        out.set(tx, ty, tz);
        return out;
    }

    /**
     * The +Z column (x4096).
     */
    public final Vector3 rotation(Vector3 out) {
        out.set(m02, m12, m22);
        return out;
    }

    /**
     * v = M v + t, in place.
     */
    public final Vector3 transformPoint(Vector3 v) {
        v.set(mul(m00, m01, m02, v.x, v.y, v.z) + tx, mul(m10, m11, m12, v.x, v.y, v.z) + ty, mul(m20, m21, m22, v.x, v.y, v.z) + tz);
        return v;
    }

    /**
     * The inverse of transformPoint, in place: v = M^-1 (v - t).
     */
    public final Vector3 inverse(Vector3 v) {
        long x = v.x - tx, y = v.y - ty, z = v.z - tz;
        long c00 = (long) m11 * m22 - (long) m12 * m21, c01 = (long) m02 * m21 - (long) m01 * m22, c02 = (long) m01 * m12 - (long) m02 * m11;
        long c10 = (long) m12 * m20 - (long) m10 * m22, c11 = (long) m00 * m22 - (long) m02 * m20, c12 = (long) m02 * m10 - (long) m00 * m12;
        long c20 = (long) m10 * m21 - (long) m11 * m20, c21 = (long) m01 * m20 - (long) m00 * m21, c22 = (long) m00 * m11 - (long) m01 * m10;
        long det = (m00 * c00 + m01 * c10 + m02 * c20) >> 12;
        if (det != 0) {
            v.set(div(c00 * x + c01 * y + c02 * z, det), div(c10 * x + c11 * y + c12 * z, det), div(c20 * x + c21 * y + c22 * z, det));
        }
        return v;
    }

    private static int div(long n, long d) {
        if ((n < 0) != (d < 0)) {
            return (int) ((n - d / 2) / d);
        }
        return (int) ((n + d / 2) / d);
    }

    /**
     * Rotates directions only (no translation): dst[i] = M src[i]. Returns dst.
     */
    public final Vector3[] transform(Vector3[] src, Vector3[] dst) {
        for (int i = 0; i < src.length; i++) {
            Vector3 v = src[i];
            dst[i].set(mul(m00, m01, m02, v.x, v.y, v.z), mul(m10, m11, m12, v.x, v.y, v.z), mul(m20, m21, m22, v.x, v.y, v.z));
        }
        return dst;
    }

    /**
     * Scales the local axes (x4096 each).
     */
    public final void scale(int sx, int sy, int sz) {
        m00 = (int) ((long) m00 * sx >> 12); m10 = (int) ((long) m10 * sx >> 12); m20 = (int) ((long) m20 * sx >> 12);
        m01 = (int) ((long) m01 * sy >> 12); m11 = (int) ((long) m11 * sy >> 12); m21 = (int) ((long) m21 * sy >> 12);
        m02 = (int) ((long) m02 * sz >> 12); m12 = (int) ((long) m12 * sz >> 12); m22 = (int) ((long) m22 * sz >> 12);
    }

    /**
     * Rotates about the local x, then y, then z axis (angles 4096 per turn): M = M Rx Ry Rz.
     */
    public final void rotate(int ax, int ay, int az) {
        CameraSmoother r = new CameraSmoother();
        r.m11 = r.m22 = MathUtil.cos(ax);
        r.m21 = MathUtil.sin(ax);
        r.m12 = -r.m21;
        multiply(r, this);
        r = new CameraSmoother();
        r.m00 = r.m22 = MathUtil.cos(ay);
        r.m02 = MathUtil.sin(ay);
        r.m20 = -r.m02;
        multiply(r, this);
        r = new CameraSmoother();
        r.m00 = r.m11 = MathUtil.cos(az);
        r.m10 = MathUtil.sin(az);
        r.m01 = -r.m10;
        multiply(r, this);
    }

    /**
     * Places the origin at pos with -Z facing target (as an M3G camera) and Y toward up.
     */
    public final void lookAt(Vector3 pos, Vector3 target, Vector3 up) {
        Vector3 z = new Vector3(pos.x - target.x, pos.y - target.y, pos.z - target.z);
        z.normalize();
        Vector3 x = up.cross(z, new Vector3());
        x.normalize();
        setBasis(z, z.cross(x, new Vector3()), x);
        setTranslation(pos);
    }

    /**
     * Sets the three columns; the translation stays.
     */
    public final void setBasis(Vector3 z, Vector3 y, Vector3 x) {
        m00 = x.x; m10 = x.y; m20 = x.z;
        m01 = y.x; m11 = y.y; m21 = y.z;
        m02 = z.x; m12 = z.y; m22 = z.z;
    }

    /**
     * Writes the matrix row-major as floats for M3G Transform.set: entries /4096, translation as is.
     */
    public final void apply(float[] out) {
        out[0] = m00 / 4096.0F; out[1] = m01 / 4096.0F; out[2] = m02 / 4096.0F; out[3] = tx;
        out[4] = m10 / 4096.0F; out[5] = m11 / 4096.0F; out[6] = m12 / 4096.0F; out[7] = ty;
        out[8] = m20 / 4096.0F; out[9] = m21 / 4096.0F; out[10] = m22 / 4096.0F; out[11] = tz;
        out[12] = 0.0F; out[13] = 0.0F; out[14] = 0.0F; out[15] = 1.0F;
    }
}
