package unnamed;

import java.util.Vector;

/**
 * A closed track: handles (13 ints: position, forward, up, right x4096, width) joined into one
 * section per handle, each section built from the profile edges whose handle range covers it.
 * Progress is a lap fraction; its whole part counts laps.
 */
public final class Level {
    /** The parts of the level being loaded (createPart/createStartPart), in file order. */
    public static Vector parts;
    private static LevelPart startPart;
    /** Set by sample: forward (x4096), up, right, the centre-line point and the track width. */
    public Vector3 forward = new Vector3(), upVector = new Vector3(), rightVector = new Vector3(), center = new Vector3();
    public int width;
    public SceneNode[][] sections;
    public float startProgress;
    private Vector handles = new Vector(), strips = new Vector(), edges, tiles;
    private int detail;
    private static int[] h = new int[13];

    public Level() {
        parts = new Vector();
        startPart = null;
    }

    public final void prepare() {
        if (edges == null) {
            edges = new Vector();
            tiles = new Vector();
        }
    }

    public final void clearProfile() {
        edges.removeAllElements();
        tiles.removeAllElements();
    }

    /** Edge at the section start (x0,y0,x1,y1) then at its end, as lateral,height pairs. */
    public final void addProfile(int[] values) {
        int[] edge = new int[8];
        System.arraycopy(values, 0, edge, 0, 8);
        edges.addElement(edge);
    }

    /** n tiles of 9 values: map index, then u,v of the edge's four corners. */
    public final void addTiles(int n, int[] values) {
        for (int i = 0; i < n; i++) {
            int[] tile = new int[9];
            System.arraycopy(values, 9 * i, tile, 0, 9);
            tiles.addElement(tile);
        }
    }

    /** Gives the edges so far (edge k with tile k, or the last tile) to sections a..b-1. */
    public final void setRange(int a, int b) {
        for (int k = 0; k < edges.size(); k++) {
            int[] strip = new int[19];
            strip[0] = a;
            strip[1] = b;
            System.arraycopy((int[]) edges.elementAt(k), 0, strip, 2, 8);
            System.arraycopy((int[]) tiles.elementAt(Math.min(k, tiles.size() - 1)), 0, strip, 10, 9);
            strips.addElement(strip);
        }
    }

    public final void setHandles(int[] values) {
        int[] handle = new int[13];
        System.arraycopy(values, 0, handle, 0, 13);
        handles.addElement(handle);
    }

    public static LevelPart createPart() {
        LevelPart part = new LevelPart();
        parts.addElement(part);
        return part;
    }

    public static LevelPart createStartPart() {
        return startPart = createPart();
    }

    public final void build() {
        int n = handles.size();
        Vector[] lists = new Vector[n];
        for (int i = 0; i < n; i++) {
            lists[i] = new Vector();
        }
        for (int s = 0; s < strips.size(); s++) {
            int[] st = (int[]) strips.elementAt(s);
            for (int i = st[0]; i < st[1] && i < n; i++) {
                int[] a = (int[]) handles.elementAt(i), b = (int[]) handles.elementAt((i + 1) % n);
                int[] pos = new int[12];
                corner(pos, 0, a, a, st[2], st[3]);
                corner(pos, 3, a, a, st[4], st[5]);
                corner(pos, 6, b, a, st[8], st[9]);
                corner(pos, 9, b, a, st[6], st[7]);
                int[] uv = new int[8];
                System.arraycopy(st, 11, uv, 0, 8);
                SceneNode quad = SceneNode.createQuad(1, (byte) 0);
                quad.setTexture(AssetLoader.getMap(st[10]));
                if (AssetLoader.colors != null) {
                    ((Quad) quad).setDefaultColor2(AssetLoader.colors[i & 1]);
                }
                ((Quad) quad).setGeometry(pos, uv);
                quad.setPosition(a[0], a[1], a[2]);
                lists[i].addElement(quad);
            }
        }
        Vector3 at = new Vector3();
        for (int p = 0; p < parts.size(); p++) {
            LevelPart part = (LevelPart) parts.elementAt(p);
            TextureSet texture = null;
            for (int r = 0; r < part.resources.size(); r++) {
                if (part.resources.elementAt(r) instanceof TextureSet) {
                    texture = (TextureSet) part.resources.elementAt(r);
                }
            }
            for (int r = 0; r < part.resources.size(); r++) {
                if (part.resources.elementAt(r) instanceof SceneNode) {
                    SceneNode node = (SceneNode) ((SceneNode) part.resources.elementAt(r)).copy();
                    if (texture != null) {
                        node.setTexture(texture);
                    }
                    sample(part.progress, part.lateral, 0, at);
                    if (part.translation != null) {
                        at.add(new Vector3(part.translation[0], part.translation[1], part.translation[2]));
                    }
                    node.setPosition(at.x, at.y, at.z);
                    node.orient(forward, upVector, rightVector);
                    if (part.rotation != null) {
                        node.rotate(part.rotation[0], part.rotation[1], part.rotation[2]);
                    }
                    if (part.scale != null) {
                        node.scale(part.scale[0], part.scale[1], part.scale[2]);
                    }
                    lists[(int) ((part.progress - (float) Math.floor(part.progress)) * n) % n].addElement(node);
                }
            }
        }
        sections = new SceneNode[n][];
        for (int i = 0; i < n; i++) {
            sections[i] = new SceneNode[lists[i].size()];
            lists[i].copyInto(sections[i]);
        }
        if (startPart != null) {
            startProgress = startPart.progress;
        }
    }

    /** pos[k..k+2] = h's point at (lateral, height) relative to base's position. */
    private static void corner(int[] pos, int k, int[] h, int[] base, int lateral, int height) {
        for (int c = 0; c < 3; c++) {
            pos[k + c] = h[c] - base[c] + (h[9 + c] * lateral + h[6 + c] * height >> 12);
        }
    }

    public final void setDetail(int detail) {
        this.detail = detail;
    }

    /** Attaches the nodes of sections firstSection .. firstSection + detail - 1. */
    public final void render(SceneUpdater updater, int firstSection) {
        for (int i = 0; i < detail; i++) {
            SceneNode[] section = sections[(firstSection + i) % sections.length];
            for (int j = 0; j < section.length; j++) {
                updater.attach(section[j]);
            }
        }
    }

    public static void update(long time) {
    }

    public final void release() {
        if (sections != null) {
            for (int i = 0; i < sections.length; i++) {
                for (int j = 0; j < sections[i].length; j++) {
                    sections[i][j].releaseBuffers();
                }
            }
        }
        sections = null;
    }

    /** The lap length: the sum of the distances between consecutive handles. */
    public final float getLength() {
        long length = 0;
        int n = handles.size();
        for (int i = 0; i < n; i++) {
            int[] a = (int[]) handles.elementAt(i), b = (int[]) handles.elementAt((i + 1) % n);
            long dx = b[0] - a[0], dy = b[1] - a[1], dz = b[2] - a[2];
            length += MathUtil.sqrt(dx * dx + dy * dy + dz * dz);
        }
        return (float) length;
    }

    /**
     * The point lateral to the right and height above the centre line at progress; also sets
     * forward, upVector, rightVector, center and width there.
     */
    public final Vector3 sample(float progress, int lateral, int height, Vector3 out) {
        int n = handles.size();
        float t = (progress - (float) Math.floor(progress)) * n;
        int i = (int) t;
        int f = (int) ((t - i) * 4096F);
        int[] a = (int[]) handles.elementAt(i % n), b = (int[]) handles.elementAt((i + 1) % n);
        for (int k = 0; k < 13; k++) {
            h[k] = a[k] + ((b[k] - a[k]) * f >> 12);
        }
        center.set(h[0], h[1], h[2]);
        forward.set(h[3], h[4], h[5]);
        forward.normalize();
        upVector.set(h[6], h[7], h[8]);
        upVector.normalize();
        rightVector.set(h[9], h[10], h[11]);
        rightVector.normalize();
        width = h[12];
        out.set(h[0] + (rightVector.x * lateral + upVector.x * height >> 12),
                h[1] + (rightVector.y * lateral + upVector.y * height >> 12),
                h[2] + (rightVector.z * lateral + upVector.z * height >> 12));
        return out;
    }
}
