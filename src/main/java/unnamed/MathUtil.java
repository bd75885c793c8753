/*
 * Integer trigonometry and roots: sin and cos fold an angle into one quadrant of a rounded
 * quarter-wave table, and sqrt finds the floor root bit by bit in longs.
 */
package unnamed;

/**
 * Fixed-point helpers. Angles are 4096 per turn; sin and cos return -4096..4096.
 */
public final class MathUtil {
    /**
     * Entries 0..1024 cover one quarter turn, so SIN[1024] is 4096.
     */
    private static final int[] SIN = new int[1025];

    static {
        for (int i = 0; i <= 1024; i++) {
            SIN[i] = (int) Math.floor(Math.sin(i * Math.PI / 2048.0) * 4096.0 + 0.5);
        }
    }

    public static int sin(int a) {
        a &= 4095;
        if (a < 1024) {
            return SIN[a];
        }
        // The second quadrant mirrors the first: a = 1500 reads SIN[548].
        if (a < 2048) {
            return SIN[2048 - a];
        }
        if (a < 3072) {
            return -SIN[a - 2048];
        }
        return -SIN[4096 - a];
    }

    public static int cos(int a) {
        return sin(a + 1024);
    }

    /**
     * Floor of the square root; negative input gives 0.
     */
    public static int sqrt(long n) {
        long r = 0;
        long b = 1L << 62;
        // Start at the largest power of four not above n. For n = 10 that is 4, then 1, giving r =
        // 3.
        while (b > n) {
            b >>= 2;
        }
        while (b != 0) {
            if (n >= r + b) {
                n -= r + b;
                r = (r >> 1) + b;
            } else {
                r >>= 1;
            }
            b >>= 2;
        }
        return (int) r;
    }

    public static int abs(int a) {
        return a < 0 ? -a : a;
    }
}
