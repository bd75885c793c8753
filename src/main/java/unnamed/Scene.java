package unnamed;

public abstract class Scene {
    public int phase;
    public int loadStep = 0;

    public abstract void update(final int keys);

    /**
     * Default forwards only the first argument to update and ignores the two shorts.
     */
    public void updateOffset(final int keys, final short deltaX, final short deltaY) {
        this.update(keys);
    }

    public abstract void start();

    public abstract void stop();

    public abstract boolean isLoaded();

    public abstract void pause();

    public abstract void resume();
}
