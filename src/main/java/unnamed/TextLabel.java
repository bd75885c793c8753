/*
 * Draws a localized string in a filled, outlined box centred horizontally on posX. enter fetches
 * and measures the string, so it must run before updateChildren, which otherwise has no text and a
 * zero size.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final
class TextLabel extends SceneNode2 {
 private LocalizedStrings list;
 public int index;
 private String text;
 private Graphics graphics;
 private int posX;
 private int posY;
 private int textWidth;
 private int textHeight;
 
 public TextLabel(Graphics g, LocalizedStrings list, int index, int posX, int posY) {
  this.list = list;
  this.index = index;
  this.posX = posX;
  this.posY = posY;
  this.graphics = g;
 }

 public final
 void updateChildren() {
  this.graphics.setColor(2193556);
  // The box adds 3 pixels on each side and 4 below: a text width of 40 at posX 100 gives x 77 and
  // width 46.
  this.graphics.fillRect(this.posX - (this.textWidth >> 1) - 3, this.posY, this.textWidth + 6, this.textHeight + 4);
  this.graphics.setColor(1528421);
  this.graphics.drawRect(this.posX - (this.textWidth >> 1) - 3, this.posY, this.textWidth + 6, this.textHeight + 4);
  TextRenderer.setCurrentFont(2);
  TextRenderer.drawStringUpper(this.text, this.posX - (this.textWidth >> 1), this.posY);
  super.updateChildren();
 }

 public final
 int getHeight() {
  return this.textHeight;
 }

 public final
 int getWidth() {
  return this.textWidth;
 }

 public final
 void enter(Canvas2 canvas) {
  // index is read only here, so a later change to it shows after the next enter.
  this.text = this.list.getString(this.index);
  // Measured in font 2, the font updateChildren draws in.
  this.textWidth = TextRenderer.getStringWidthInFont(this.text, 2);
  this.textHeight = TextRenderer.getFontHeight(2);
  super.enter(canvas);
 }

 public final
 boolean isEnabled() {
  return true;
 }

 public final
 void setX(int posX) {
  this.posX = posX;
 }

 public final
 void setY(int posY) {
  this.posY = posY;
 }
}
