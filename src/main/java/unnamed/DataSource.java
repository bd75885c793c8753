/*
 * Abstract source with a process hook; its static factories wrap raw bytes or a single string in a
 * TextureSet.
 */
package unnamed;

public abstract class DataSource {

    public DataSource() {
    }

    public abstract void process();

    public static DataSource fromBytes(byte[] data) {
        return new TextureSet(data);
    }

    public static DataSource fromString(String source) {
        return new TextureSet(new String[] {source});
    }
}
