/*
 * Loads images from resource paths and can resize them. setScreenSize sets the size that scaleX
 * and scaleY map the 176x208 design grid onto, and both scaled loads resize through scale. A
 * failed read yields null, which both scaled loads pass on.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Loads images; scaled loads stretch a design for a 176x208 screen to the real screen.
 */
public final class ImageLoader {
    private static int width = 176;
    private static int height = 208;

    public static void setScreenSize(int w, int h) {
        width = w;
        height = h;
    }

    public static int scaleX(int n) {
        // Multiplying before dividing truncates only once: with width 240, scaleX(100) = 24000 /
        // 176 = 136.
        return n * width / 176;
    }

    public static int scaleY(int n) {
        return n * height / 208;
    }

    /**
     * Returns null when the image can't be read.
     */
    public static Image load(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception ex) {
            return null;
        }
    }

    public static Image load(String path, boolean scaled) {
        Image image = load(path);
        if (!scaled || image == null) {
            return image;
        }
        return scale(image, scaleX(image.getWidth()), scaleY(image.getHeight()));
    }

    public static Image loadScaled(String path, int w, int h) {
        Image image = load(path);
        if (image == null) {
            return null;
        }
        return scale(image, w, h);
    }

    /**
     * Nearest-neighbour resize, alpha kept.
     */
    private static Image scale(Image image, int w, int h) {
        int sw = image.getWidth();
        int sh = image.getHeight();
        // A zero or negative target, or an unchanged size, returns the given image itself rather
        // than a copy.
        if (w <= 0 || h <= 0 || (w == sw && h == sh)) {
            return image;
        }
        int[] src = new int[sw * sh];
        image.getRGB(src, 0, sw, 0, 0, sw, sh);
        int[] dst = new int[w * h];
        for (int y = 0; y < h; y++) {
            // Each destination row copies source row y * sh / h; with sh 10 and h 20, every source
            // row appears twice.
            int row = (y * sh / h) * sw;
            for (int x = 0; x < w; x++) {
                dst[y * w + x] = src[row + x * sw / w];
            }
        }
        // Passing true keeps the alpha byte that getRGB read for each pixel.
        return Image.createRGBImage(dst, w, h, true);
    }
}
