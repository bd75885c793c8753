/*
 * A scene node with a draw layer and an optional Behavior; tick runs the behavior's execute when
 * one is set.
 */
package unnamed;

public abstract class ScriptedEntity extends SceneNode2 {

    public short layer;
    public Behavior behavior;

    public ScriptedEntity(Behavior behavior, short layer) {
        this.behavior = behavior;
        this.layer = layer;
    }

    public final void tick() {
        if (behavior != null) {
            behavior.execute();
        }
    }
}
