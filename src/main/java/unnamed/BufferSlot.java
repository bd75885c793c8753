/*
 * Holds a Vector3 buffer and an int count; both constructors allocate a new Vector3.
 */
package unnamed;

public final class BufferSlot {
    public Vector3 buffer;
    public int count;

    public BufferSlot() {
        this.count = 0;
        this.buffer = new Vector3();
    }

    public BufferSlot(final int count) {
        this.count = count;
        this.buffer = new Vector3();
    }
}
