package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen-relative drawing. The anchor's digit n = (anchor >> 12) & 0xF places the shape:
 * n & 3 horizontally (1 from the left edge, 2 from the right edge, 3 from the screen centre) and
 * (n >> 2) & 3 vertically (1 from the top, 2 from the bottom edge, 3 from the centre). Example:
 * 0xBBB000 is bottom-centre, 0x555000 top-left.
 */
public final class Draw {
    private static Graphics graphics;
    private static int width;
    private static int height;
    private static int backColor;

    public static void init(Graphics g, int w, int h) {
        graphics = g;
        width = w;
        height = h;
    }

    public static void setBackColor(int color) {
        backColor = color;
    }

    private static int left(int x, int w, int anchor) {
        switch ((anchor >> 12) & 3) {
            case 2:
                return width - x - w;
            case 3:
                return (width >> 1) + x - (w >> 1);
            default:
                return x;
        }
    }

    private static int top(int y, int h, int anchor) {
        switch ((anchor >> 14) & 3) {
            case 2:
                return height - y - h;
            case 3:
                return (height >> 1) + y - (h >> 1);
            default:
                return y;
        }
    }

    public static void drawImage(Image image, int x, int y, int anchor) {
        graphics.drawImage(image, left(x, image.getWidth(), anchor), top(y, image.getHeight(), anchor), Graphics.TOP | Graphics.LEFT);
    }

    public static void fillRect(int x, int y, int w, int h, int anchor) {
        graphics.fillRect(left(x, w, anchor), top(y, h, anchor), w, h);
    }

    public static void drawRect(int x, int y, int w, int h, int anchor) {
        graphics.drawRect(left(x, w, anchor), top(y, h, anchor), w, h);
    }

    public static void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH, int anchor) {
        graphics.fillRoundRect(left(x, w, anchor), top(y, h, anchor), w, h, arcW, arcH);
    }

    public static void drawRoundRect(int x, int y, int w, int h, int arcW, int arcH, int anchor) {
        graphics.drawRoundRect(left(x, w, anchor), top(y, h, anchor), w, h, arcW, arcH);
    }

    /**
     * Draws in TextRenderer's current font.
     */
    public static void drawString(String s, int x, int y, int anchor) {
        TextRenderer.drawString(s, left(x, TextRenderer.getStringWidth(s), anchor), top(y, TextRenderer.getCurrentFontHeight(), anchor), 0, s.length());
    }
}
