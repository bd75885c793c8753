package unnamed;

/**
 * Per-frame matrices for queued nodes, handed out in a ring so a node queued twice in one frame
 * keeps both placements.
 */
public final class TransformPool {
    private CameraSmoother[] pool = new CameraSmoother[1024];
    private int next;

    /**
     * cur is the node's previous matrix; a pool matrix is returned in its place.
     */
    public final CameraSmoother acquire(CameraSmoother cur) {
        if (pool[next] == null) {
            pool[next] = new CameraSmoother();
        }
        cur = pool[next];
        next = (next + 1) % pool.length;
        return cur;
    }
}
