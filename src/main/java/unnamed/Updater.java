package unnamed;

import java.util.Vector;

/**
 * One render slot: the nodes queued this frame, each with its own copy of its transform.
 */
public final class Updater {
    private Vector nodes = new Vector();
    private Vector transforms = new Vector();

    public final void attach(SceneNode node) {
        nodes.addElement(node);
        transforms.addElement(node.transform);
    }

    public final void update(long time) {
        for (int i = 0; i < nodes.size(); i++) {
            ((SceneNode) nodes.elementAt(i)).update(time);
        }
    }

    /**
     * Nothing to sort: the queue keeps attach order.
     */
    public final void prepare() {
    }

    /**
     * Renders every opaque pass, then every transparent pass, and empties the queue.
     */
    public final void commit() {
        for (int i = 0; i < nodes.size(); i++) {
            SceneNode node = (SceneNode) nodes.elementAt(i);
            node.transform = (CameraSmoother) transforms.elementAt(i);
            node.render();
        }
        for (int i = 0; i < nodes.size(); i++) {
            SceneNode node = (SceneNode) nodes.elementAt(i);
            node.transform = (CameraSmoother) transforms.elementAt(i);
            node.renderTransparent();
        }
        nodes.removeAllElements();
        transforms.removeAllElements();
    }
}
