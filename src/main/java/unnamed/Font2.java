package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Fixed-width bitmap font: a 16-column grid of the Latin-1 characters 32..255 (14 rows).
 * Characters outside that range advance and draw nothing.
 */
public final class Font2 {
    private Image image;
    private Graphics graphics;
    private int cellHeight;
    /**
     * Line height; starts as the cell height.
     */
    public int height;
    /**
     * Advance of every character.
     */
    public int width;
    public int leading;

    public Font2(String png, Graphics g) {
        this.graphics = g;
        this.image = ImageLoader.load(png);
        this.width = this.image.getWidth() >> 4;
        this.cellHeight = this.image.getHeight() / 14;
        this.height = this.cellHeight;
        this.leading = 0;
    }

    public final int measure(String s) {
        return s.length() * width;
    }

    public final void drawUpper(String s, int x, int y) {
        s = s.toUpperCase();
        draw(s, x, y, 0, s.length());
    }

    /**
     * Draws the characters start..end-1 of s from x, y (top-left).
     */
    public final void draw(String s, int x, int y, int start, int end) {
        int cx = graphics.getClipX();
        int cy = graphics.getClipY();
        int cw = graphics.getClipWidth();
        int ch = graphics.getClipHeight();
        for (int i = start; i < end; i++) {
            int c = s.charAt(i) - 32;
            if (c >= 0 && c < 224) {
                graphics.clipRect(x, y, width, cellHeight);
                graphics.drawImage(image, x - (c & 15) * width, y - (c >> 4) * cellHeight, Graphics.TOP | Graphics.LEFT);
                graphics.setClip(cx, cy, cw, ch);
            }
            x += width;
        }
    }

    /**
     * Returns the index where the line starting at start ends so that it fits maxWidth, breaking
     * after the last space when there is one.
     */
    public final int wrap(String s, int maxWidth, int start) {
        int end = start;
        int space = -1;
        while (end < s.length() && s.charAt(end) != '\n' && (end - start + 1) * width <= maxWidth) {
            if (s.charAt(end) == ' ') {
                space = end;
            }
            end++;
        }
        if (end < s.length() && s.charAt(end) != '\n' && space > start) {
            return space + 1;
        }
        return end;
    }
}
