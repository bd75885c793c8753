package unnamed;

import java.util.Vector;

/**
 * An object placed on the track ([thing] entry): its models and maps, an offset, and its place
 * as lap progress and lateral offset.
 */
public final class LevelPart {
    public String name;
    public float progress;
    public int lateral;
    public int[] translation, rotation, scale;
    public Vector resources = new Vector();

    public final void setName(String name) {
        this.name = name;
    }

    public final void setTranslation(int[] v) {
        translation = new int[] {v[0], v[1], v[2]};
    }

    public final void setRotation(int[] v) {
        rotation = new int[] {v[0], v[1], v[2]};
    }

    public final void setScale(int[] v) {
        scale = new int[] {v[0], v[1], v[2]};
    }

    public final void addResource(Object resource) {
        resources.addElement(resource);
    }

    public final void setProperty(float progress, int lateral) {
        this.progress = progress;
        this.lateral = lateral;
    }
}
