/*
 * Builds M3G textures from PNG images, either from resource paths with ".png" appended or from one
 * encoded byte array. Each texture uses modulate blending and repeats in both directions. Any
 * failure discards the whole array and leaves textures null. process drops every reference.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Texture2D;

public final class TextureSet extends DataSource {
    public Texture2D[] textures;

    public TextureSet(final String[] array) {
        if (array != null) {
            this.textures = new Texture2D[array.length];
            for (int i = 0; i < array.length; ++i) {
                try {
                    final Image load = ImageLoader.load(array[i] + ".png");
                    // RGBA format keeps the image's alpha channel in the texture.
                    final Image2D image2D = new Image2D(Image2D.RGBA, load);
                    (this.textures[i] = new Texture2D(image2D)).setBlending(Texture2D.FUNC_MODULATE);
                    this.textures[i].setWrapping(Texture2D.WRAP_REPEAT, Texture2D.WRAP_REPEAT);
                } catch (Exception ex) {
                    // Textures built before the failure are discarded too, so callers see either a
                    // full set or null.
                    this.textures = null;
                    break;
                }
            }
        }
    }

    /**
     * A null array, like a null path list, leaves textures null.
     */
    public TextureSet(final byte[] array) {
        if (array != null) {
            this.textures = new Texture2D[1];
            try {
                final Image image = Image.createImage(array, 0, array.length);
                final Image2D image2D = new Image2D(Image2D.RGBA, image);
                (this.textures[0] = new Texture2D(image2D)).setBlending(Texture2D.FUNC_MODULATE);
                this.textures[0].setWrapping(Texture2D.WRAP_REPEAT, Texture2D.WRAP_REPEAT);
            } catch (Exception ex) {
                this.textures = null;
            }
        }
    }

    public final void process() {
        if (this.textures != null) {
            for (int i = 0; i < this.textures.length; ++i) {
                this.textures[i] = null;
            }
            this.textures = null;
        }
    }
}
