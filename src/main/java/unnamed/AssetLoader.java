package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Caches model prototypes and textures by name, and holds the current level's texture table.
 */
public final class AssetLoader {
    private static Hashtable models, textures;
    private static Vector maps;
    /** The level's two colours as ARGB (color0, color1). */
    public static int[] colors;

    public static void load() {
        models = new Hashtable();
        textures = new Hashtable();
        maps = new Vector();
    }

    public static void release() {
        load();
        System.gc();
    }

    /** Returns a copy of the cached prototype of /DorteNor/content/models/name.qm. */
    public static Model loadModel(String name) {
        Model model = (Model) models.get(name);
        if (model == null) {
            model = (Model) SceneNode.createModel("/DorteNor/content/models/" + name + ".qm");
            models.put(name, model);
        }
        return (Model) model.copy();
    }

    public static void releaseModel(String name) {
        models.remove(name);
    }

    public static TextureSet loadTexture(String name) {
        TextureSet texture = (TextureSet) textures.get(name);
        if (texture == null) {
            texture = new TextureSet(new String[] {"/DorteNor/content/textures/" + name});
            textures.put(name, texture);
        }
        return texture;
    }

    public static int loadMap(String name) {
        maps.addElement(loadTexture(name));
        return maps.size() - 1;
    }

    public static TextureSet getMap(int index) {
        return (TextureSet) maps.elementAt(index);
    }

    /** c holds color0 then color1, each r,g,b,a. */
    public static void setColors(int[] c) {
        colors = new int[] {c[3] << 24 | c[0] << 16 | c[1] << 8 | c[2], c[7] << 24 | c[4] << 16 | c[5] << 8 | c[6]};
    }
}
