/*
 * Parses quad geometry from an integer text resource and draws it through one Quad, whose
 * transform is set from the node's transform before each pass. The parsed ints are split into
 * per-quad position and texel arrays. These reach the Quad only through setTexture, which also
 * sets boundRadius. Copies share the parsed arrays and get their own Quad copy. The animation flag
 * is timed by the values passed to update, not by a clock.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * A model from a .qm text file ("<quadCount> <blend>", then per quad 12 position ints and 8 texel
 * ints), drawn through a private Quad. setState starts its animation, which plays for DURATION ms
 * of update time; resetAnimation rewinds and stops it.
 */
public class Model extends SceneNode {
    private static final long DURATION = 1000L;
    private Quad quad;
    private int[] positions;
    private int[] texels;
    private boolean playing;
    private long startTime;

    public Model(String path) {
        this(read(path));
    }

    /**
     * Quad i's 12 positions start at 2 + 20i and its 8 texels follow at 14 + 20i; for i = 1 that
     * is 22..33 and 34..41.
     */
    Model(int[] data) {
        int n = data[0];
        quad = new Quad(n, (byte) data[1]);
        positions = new int[12 * n];
        texels = new int[8 * n];
        for (int i = 0; i < n; i++) {
            System.arraycopy(data, 2 + 20 * i, positions, 12 * i, 12);
            System.arraycopy(data, 14 + 20 * i, texels, 8 * i, 8);
        }
    }

    /**
     * The position and texel arrays are shared with the source, not copied.
     */
    private Model(Model model) {
        super(model);
        quad = (Quad) model.quad.copy();
        positions = model.positions;
        texels = model.texels;
    }

    /**
     * Any run of characters other than digits and '-' separates values. The array first holds only
     * the count and blend. Once both are read, it grows to 2 + 20 * count, and parsing goes on
     * until the array is full or the stream ends; any entries not read stay 0.
     */
    private static int[] read(String path) {
        int[] data = new int[2];
        try {
            InputStream in = Model.class.getResourceAsStream(path);
            int count = 0;
            int c = in.read();
            while (c != -1 && count < data.length) {
                while (c != -1 && c != '-' && (c < '0' || c > '9')) {
                    c = in.read();
                }
                boolean negative = c == '-';
                if (negative) {
                    c = in.read();
                }
                int value = 0;
                while (c >= '0' && c <= '9') {
                    value = value * 10 + c - '0';
                    c = in.read();
                }
                data[count++] = negative ? -value : value;
                if (count == 2) {
                    int[] all = new int[2 + 20 * data[0]];
                    all[0] = data[0];
                    all[1] = data[1];
                    data = all;
                }
            }
            in.close();
        } catch (IOException e) {
            System.out.println("ERROR | model " + path);
        }
        return data;
    }

    public final SceneObject copy() {
        return new Model(this);
    }

    /**
     * Texture first, then the geometry, whose texels are scaled by the texture width.
     */
    public final void setTexture(DataSource textureSet) {
        quad.setTexture(textureSet);
        quad.setGeometry(positions, texels);
        boundRadius = quad.boundRadius;
        markDirty();
    }

    public final void render() {
        quad.transform = transform;
        quad.render();
    }

    public final void renderTransparent() {
        quad.transform = transform;
        quad.renderTransparent();
    }

    public final void releaseBuffers() {
        quad.releaseBuffers();
    }

    public final void update(long time) {
        if (playing) {
            // A negative startTime means not started, so the first update after setState starts
            // the clock. For example, after setState, update(5000) starts it and update(6000)
            // stops it.
            if (startTime < 0) {
                startTime = time;
            } else if (time - startTime >= DURATION) {
                playing = false;
            }
        }
    }

    public final void setState(byte state) {
        playing = true;
        startTime = -1;
    }

    public final void resetAnimation() {
        playing = false;
        startTime = -1;
    }

    public final boolean isPlaying() {
        return playing;
    }
}
