/*
 * Focusable text label whose text is either fixed or re-read from a LocalizedStrings table by
 * index. setIndex, setText and prepareLayout upper-case the text and cache its size measured in
 * TextRenderer font 0. paintLabel draws with font 1 when focused and font 0 otherwise. While the
 * behaviour is inactive, it also draws the optional static icon after the text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextLabel2 extends Focusable {
    private LocalizedStrings table;
    private int index;
    private Graphics graphics;
    private String text;
    private int x;
    private int y;
    private int textWidth;
    private int textHeight;
    public static Image icon;

    public TextLabel2(final String s, final Graphics g, final Behavior behavior) {
        this(s, g, -1, behavior);
    }

    private TextLabel2(final String s, final Graphics g, final int n, final Behavior behavior) {
        super(behavior);
        // index -1 marks a fixed text, so prepareLayout keeps this string instead of reading the
        // table.
        this.index = -1;
        this.graphics = g;
        this.text = s;
    }

    public TextLabel2(final LocalizedStrings table, final int n, final Graphics g, final Behavior behavior) {
        this(table, n, g, -1, behavior);
    }

    /**
     * The text stays unset until setIndex or prepareLayout reads it from the table.
     */
    private TextLabel2(final LocalizedStrings table, final int index, final Graphics graphics, int n, final Behavior behavior) {
        super(behavior);
        this.table = table;
        this.index = index;
        this.graphics = graphics;
    }

    /**
     * With -1 the current text is kept, but it is still upper-cased and re-measured.
     */
    public final void setIndex(final int index) {
        this.index = index;
        if (index != -1) {
            this.text = this.table.getString(index);
        }
        this.text = this.text.toUpperCase();
        // Size is always measured in font 0, even though a focused label draws with font 1.
        this.textWidth = TextRenderer.getStringWidthInFont(this.text, 0);
        this.textHeight = TextRenderer.getFontHeight(0);
    }

    public final void setText(final String text) {
        // The label keeps this text from now on, even if it was built from a table index.
        this.index = -1;
        this.text = text;
        this.text = this.text.toUpperCase();
        this.prepareLayout(null);
    }

    public final void paintLabel() {
        if (super.focused) {
            TextRenderer.setCurrentFont(1);
        } else {
            TextRenderer.setCurrentFont(0);
        }
        switch (Config2.layoutMode) {
            case 0: {
                // Only layout mode 0 draws; the text is placed 7 px above y.
                TextRenderer.drawStringUpper(this.text, this.x, this.y - 7);
                break;
            }
        }
        // The icon appears 3 px after the text while the behaviour is inactive.
        if (!super.behavior.isActive()) {
            switch (Config2.layoutMode) {
                case 0: {
                    if (TextLabel2.icon != null) {
                        this.graphics.drawImage(TextLabel2.icon, this.x + this.textWidth + 3, this.y + 2, 0);
                    }
                    break;
                }
            }
        }
        super.paintLabel();
    }

    public final boolean isEnabled() {
        return true;
    }

    public final int getHeight() {
        return this.textHeight;
    }

    public final int getWidth() {
        return this.textWidth;
    }

    public final int getY() {
        return this.y;
    }

    public final void setX(final int x) {
        this.x = x;
    }

    public final void setY(final int y) {
        this.y = y;
    }

    public final void prepareLayout(final Canvas2 canvas2) {
        // The table is read again on every layout pass, so the label shows whatever string the
        // table holds at that time.
        if (this.index != -1) {
            this.text = this.table.getString(this.index);
        }
        this.text = this.text.toUpperCase();
        this.textWidth = TextRenderer.getStringWidthInFont(this.text, 0);
        this.textHeight = TextRenderer.getFontHeight(0);
        super.prepareLayout(canvas2);
    }
}
