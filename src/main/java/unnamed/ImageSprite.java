/*
 * Draws one image at a fixed offset and anchor whenever its children are updated, and reports the
 * image's size, or 0 by 0 when there is no image.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final
class ImageSprite extends ScriptedEntity {
 private Image image;
 private int offsetX;
 private int offsetY;
 private int width;
 private int height;
 private int anchor;
 
 public ImageSprite(Image image, int offsetX, int anchor, short layer, Behavior behavior) {
  super(behavior, layer);
  this.image = image;
  this.offsetX = offsetX;
  this.offsetY = 0;
  if (this.image != null) {
   this.width = this.image.getWidth();
   this.height = this.image.getHeight();
  }
  else {
   this.height = 0;
   this.width = 0;
  }
  this.anchor = anchor;
 }

 public final
 void updateChildren() {
  if (this.image != null) {
   // Drawn before the children, so they appear on top.
   Draw.drawImage(this.image, this.offsetX, this.offsetY, this.anchor);
  }
  super.updateChildren();
 }

 public final
 int getHeight() {
  return this.height;
 }

 /**
  * Position is fixed at construction; setX and setY ignore their argument.
  */
 public final
 void setX(int n) {
 }

 public final
 int getWidth() {
  return this.width;
 }

 public final
 void setY(int n) {
 }

 public final
 boolean isEnabled() {
  return true;
 }
}
