package unnamed;

/**
 * One textured quad, 64 units square in the local XY plane, drawn in the transparent pass.
 */
public final class Sprite extends Model {

    public Sprite(String path, int layer) {
        super(new int[] {1, 1, -32, 32, 0, 32, 32, 0, 32, -32, 0, -32, -32, 0, 0, 0, 64, 0, 64, 64, 0, 64});
        this.layer = layer;
        setTexture(new TextureSet(new String[] {path}));
    }
}
