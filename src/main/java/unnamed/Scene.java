package unnamed;

public abstract class Scene {
    public int phase;
    public int timer = 0;

    public abstract void setPhase(final int p0);

    /**
     * Default forwards only the first argument to setPhase and ignores the two shorts.
     */
    public void updateOffset(final int n, final short n2, final short n3) {
        this.setPhase(n);
    }

    public abstract void start();

    public abstract void stop();

    public abstract boolean isFinished();

    public abstract void reset();

    public abstract void suspend();
}
