// Stand-in for the M3G renderer (JSR-184), not the real one: only the members the game calls; draws nothing.
package javax.microedition.m3g;

public class Texture2D extends Transformable {
    public static final int FUNC_MODULATE = 228;
    public static final int WRAP_CLAMP = 240;
    public static final int WRAP_REPEAT = 241;
    private Image2D image;

    public Texture2D(Image2D image) {
        this.image = image;
    }

    public void setBlending(int func) {
    }

    public void setWrapping(int wrapS, int wrapT) {
    }

    public Image2D getImage() {
        return image;
    }
}
