/*
 * Holds a static list of Font2 objects, indexed in the order addFont adds them, and a current-font
 * index that the drawing and measuring methods use. setGraphics must run before addFont, because
 * each font is built with the Graphics set at that moment.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final
class TextRenderer {
 private static Font2[] fonts;
 private static Graphics graphics;
 private static int currentFont;
 
 public static
 void setGraphics(Graphics g) {
  TextRenderer.graphics = g;
 }

 public static
 void addFont(String name) {
  // Without a Graphics the font is skipped, so every later font takes a lower index than intended.
  if (TextRenderer.graphics == null) {
   return;
  }
  if (TextRenderer.fonts == null) {
   (TextRenderer.fonts = new Font2[1])[0] = new Font2(name, TextRenderer.graphics);
  }
  else {
   // The array grows by one slot for each font added.
   final Font2[] fonts = new Font2[TextRenderer.fonts.length + 1];
   System.arraycopy(TextRenderer.fonts, 0, fonts, 0, TextRenderer.fonts.length);
   fonts[TextRenderer.fonts.length] = new Font2(name, TextRenderer.graphics);
   TextRenderer.fonts = fonts;
  }
 }

 public static
 void setCurrentFont(int n) {
  // An out-of-range index leaves the current font unchanged; before any addFont, fonts is null and
  // this throws.
  if (n < 0 || n >= TextRenderer.fonts.length) {
   return;
  }
  TextRenderer.currentFont = n;
 }

 public static
 void drawStringUpper(String s, int n, int n2) {
  // The text is uppercased before drawUpper receives it.
  TextRenderer.fonts[TextRenderer.currentFont].drawUpper(s.toUpperCase(), n, n2);
 }

 public static
 void drawString(String s, int n, int n2, int n3, int n4) {
  TextRenderer.fonts[TextRenderer.currentFont].draw(s, n, n2, n3, n4);
 }

 public static
 int getStringWidth(String s) {
  return TextRenderer.fonts[TextRenderer.currentFont].measure(s);
 }

 public static
 int getWrappedLines(String s, int n, int n2) {
  return TextRenderer.fonts[TextRenderer.currentFont].wrap(s, n, n2);
 }

 public static
 int getStringWidthInFont(String s, int n) {
  // The index-taking getters return 0 for an unknown index.
  if (n >= 0 && n < TextRenderer.fonts.length) {
   return TextRenderer.fonts[n].measure(s);
  }
  return 0;
 }

 public static
 void setFontLeading(int leading, int n) {
  if (n < 0 || n >= TextRenderer.fonts.length) {
   return;
  }
  TextRenderer.fonts[n].leading = leading;
 }

 public static
 int getFontHeight(int n) {
  if (n >= 0 && n < TextRenderer.fonts.length) {
   return TextRenderer.fonts[n].height;
  }
  return 0;
 }

 public static
 int getCurrentFontHeight() {
  return TextRenderer.fonts[TextRenderer.currentFont].height;
 }

 public static
 int getCurrentFontWidth() {
  return TextRenderer.fonts[TextRenderer.currentFont].width;
 }

 public static
 void setFontHeight(int height, int n) {
  if (n < 0 || n >= TextRenderer.fonts.length) {
   return;
  }
  TextRenderer.fonts[n].height = height;
 }
}
