/*
 * Animates a panel of enabled child nodes in and out using a state machine counted in frames,
 * advancing one step per updateChildren call. enter sums the children's heights, sets offsetY and
 * targetY so that their difference equals that height, switches to state 1 and calls panelOpened
 * on the canvas. Each later frame draws the shared SlidePanel decorations, advances the state and
 * places the children. exit starts the closing run, which ends by calling panelClosed. Images and
 * panelWidth are SlidePanel statics, and currentImage is static too, so every instance shares
 * them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SlideInPanel
  extends SceneNode2
{
  private Graphics graphics;
  
  private static Image currentImage;
  
  /**
   * Set by enter to screenHeight. The opening and closing states use targetY minus offsetY, which
   * equals the panel height.
   */
  private int targetY;
  /**
   * Reused from state to state: an offset that halves or doubles frame by frame, a countdown in
   * state 8, and the current spacing applied to the children.
   */
  private int slideDist;
  private int drawY;
  private int stepCounter;
  // 1-3 opening, 4 shown, 5-8 closing
  private byte state;
  private Canvas2 callback;
  private int screenHeight;
  private int baseX;
  private int offsetY;
  private int width;
  private int height;
  private int screenWidth;
  private int anchorY;
  private int panelX;
  private int panelY;
  /**
   * Two-slot ring filled by addItem. Both sprites are drawn after the panel, on top of it.
   */
  private ImageSprite[] items = new ImageSprite[2];
  private int nextSlot;
  
  public SlideInPanel(int screenHeight, int screenWidth, int anchorY, Graphics graphics)
  {
    // height starts as anchorY; enter replaces it with the measured content height.
    this.screenWidth = screenWidth;this.width = screenWidth;
    this.anchorY = anchorY;this.height = anchorY;
    this.screenHeight = screenHeight;
    switch (Config2.layoutMode)
    {
    case 0: 
      // Centres the panel: a screenWidth of 240 and a panelWidth of 150 give (240 - 150) >> 1 =
      // 45. Other layout modes leave baseX at 0.
      this.baseX = (screenWidth - SlidePanel.panelWidth >> 1);
      break;
    default: 
      break;
    }
    this.panelX = this.baseX;
    this.panelY = (anchorY - screenHeight);
    this.graphics = graphics;
    
    this.callback = null;
    // The panel counts as shown (state 4) until enter starts the opening run.
    this.state = 4;
    this.nextSlot = 0;
  }
  
  public final void addItem(ImageSprite img)
  {
    // A third call overwrites slot 0, so only the two latest sprites are kept.
    this.items[this.nextSlot] = img;
    this.nextSlot += 1;
    if (this.nextSlot >= this.items.length) {
      this.nextSlot = 0;
    }
  }
  
  private void updateDrawY()
  {
    this.drawY = this.offsetY;
  }
  
  public final void updateChildren()
  {
    updateDrawY();
    if (SlidePanel.headerImage != null) {
      Draw.drawImage(SlidePanel.headerImage, 0, this.drawY + this.height - 26 - 4, 12300288);
    }
    this.graphics.setColor(16711680);
    if (this.state == 4) {
      this.graphics.setColor(65280);
    }
    Draw.fillRect(-ImageLoader.scaleX(46), this.drawY + this.height + 6 + 1 - 4, ImageLoader.scaleX(6), 1, 12301653);
    Draw.fillRect(ImageLoader.scaleX(48), this.drawY + this.height + 6 + 1 - 4, ImageLoader.scaleX(6), 1, 12301653);
    
    Draw.drawImage(SlidePanel.arrowImages[0], -ImageLoader.scaleX(46), this.drawY + this.height + 6 + 1 - 4 - (SlidePanel.arrowImages[0].getHeight() >> 1), 12300288);
    Draw.drawImage(SlidePanel.arrowImages[4], ImageLoader.scaleX(46), this.drawY + this.height + 6 + 1 - 4 - (SlidePanel.arrowImages[4].getHeight() >> 1), 12300288);
    switch (this.state)
    {
    // enter sets the countdown to 2, so state 2 begins on the second frame with slideDist =
    // targetY - offsetY + 10, which is height + 10.
    case 1: 
      this.stepCounter -= 1;
      currentImage = SlidePanel.openImage;
      if (this.stepCounter <= 0)
      {
        this.state = 2;
        this.stepCounter = 10;
        this.slideDist = (this.targetY - this.offsetY + this.stepCounter);
      }
      break;
    case 2: 
      // Halves slideDist on each of 11 frames while stepCounter runs down from 10, then starts the
      // children's run-in with slideDist equal to height.
      this.slideDist >>= 1;
      if (this.stepCounter != 0) {
        this.stepCounter -= 1;
      } else {
        this.state = 3;
        this.slideDist = this.height;
      }
      break;
    case 3: 
    {
      int j = 1;
      switch (Config2.layoutMode)
      {
      case 0: 
        for (SceneNode2 child = this.firstChild; child != null; child = child.nextSibling) {
          if (child.isEnabled())
          {
            // Resting y of the j-th enabled child: each child is placed (j - 1) of its own heights
            // below the panel top. The setY call below moves it up by slideDist * j, so lower
            // children start farther away.
            int i = this.anchorY - this.screenHeight + (j - 1) * child.getHeight() - this.height + 4;
            
            // Centres the child inside the panel: panelX + panelWidth/2 - childWidth/2.
            child.setX(this.panelX - (child.getWidth() >> 1) + (SlidePanel.panelWidth >> 1));
            child.setY(i - this.slideDist * j);
            child.updateChildren();
            j++;
          }
        }
        break;
      default: 
        break;
      }
      // The check comes before the halving, so a height of 100 draws the children at 100, 50, 25,
      // 12, 6, 3, 1 and 0 before state 4.
      if (this.slideDist == 0) {
        this.state = 4;
      } else {
        this.slideDist >>= 1;
      }
      break;
    }
    case 4: 
      for (SceneNode2 child = this.firstChild; child != null; child = child.nextSibling) {
        if (child.isEnabled()) {
          child.updateChildren();
        }
      }
      break;
    // Runs the state-3 layout in reverse. exit sets slideDist to 1 and it doubles each frame; with
    // a height of 100 the frames use 1, 2, 4, up to 128, then state 6 starts.
    case 5: 
    {
      int j = 1;
      switch (Config2.layoutMode)
      {
      case 0: 
        for (SceneNode2 child = this.firstChild; child != null; child = child.nextSibling) {
          if (child.isEnabled())
          {
            int i = this.anchorY - this.screenHeight + (j - 1) * child.getHeight() - this.height + 4;
            
            child.setX(this.panelX - (child.getWidth() >> 1) + (SlidePanel.panelWidth >> 1));
            child.setY(i - this.slideDist * j);
            child.updateChildren();
            j++;
          }
        }
        break;
      default: 
        break;
      }
      if (this.slideDist >= this.height)
      {
        this.state = 6;
        this.stepCounter = 0;
        this.slideDist = (this.targetY - this.offsetY);
      }
      else
      {
        this.slideDist <<= 1;
      }
      break;
    }
    case 6: 
      // Holds slideDist for five frames while stepCounter rises to 5, then halves slideDist each
      // frame as stepCounter counts back. State 7 starts once both are 0.
      if ((this.stepCounter < 5) && (this.slideDist == this.targetY - this.offsetY)) {
        this.stepCounter += 1;
      } else {
        this.slideDist >>= 1;
        if (this.stepCounter != 0) {
          this.stepCounter -= 1;
        }
      }
      if ((this.slideDist == 0) && (this.stepCounter == 0))
      {
        this.state = 7;
        this.stepCounter = 2;
      }
      break;
    case 7: 
      // After a two-frame wait, shows nextImage and starts a ten-frame countdown.
      this.stepCounter -= 1;
      if (this.stepCounter <= 0)
      {
        currentImage = SlidePanel.nextImage;
        this.state = 8;
        this.slideDist = 10;
      }
      break;
    case 8: 
      // The callback set by enter is required here. The state stays 8, so every later call at zero
      // reaches panelClosed again.
      if (this.slideDist <= 0)
      {
        this.state = 8;
        this.callback.panelClosed();
      }
      else
      {
        this.slideDist -= 1;
      }
      break;
    default: 
      break;
    }
    if (currentImage != null) {
      // Positioned from offsetY rather than drawY.
      Draw.drawImage(currentImage, 0, this.offsetY + this.height - 4 - 2, 12300288);
    }
    if (SlidePanel.footerImage != null) {
      Draw.drawImage(SlidePanel.footerImage, 0, 0, 12300288);
    }
    if (this.items[0] != null) {
      this.items[0].updateChildren();
    }
    if (this.items[1] != null) {
      this.items[1].updateChildren();
    }
  }
  
  public final int getHeight()
  {
    return this.height;
  }
  
  public final int getWidth()
  {
    return this.width;
  }
  
  public final void setX(int x)
  {
    this.panelX = x;
  }
  
  public final void setY(int y)
  {
    this.panelY = y;
  }
  
  public final boolean isEnabled()
  {
    return true;
  }
  
  /**
   * Children exit first, and then the closing run starts from a spacing of 1 that state 5 doubles.
   */
  public final void exit(Canvas2 canvas)
  {
    for (SceneNode2 child = this.firstChild; child != null; child = child.nextSibling) {
      if (child.isEnabled()) {
        child.exit(canvas);
      }
    }
    this.slideDist = 1;
    this.state = 5;
  }
  
  /**
   * Recomputes baseX only; panelX keeps its value from the constructor or setX.
   */
  public final void enter(Canvas2 canvas)
  {
    this.callback = canvas;
    
    switch (Config2.layoutMode)
    {
    case 0: 
      this.baseX = (this.screenWidth - SlidePanel.panelWidth >> 1);
      break;
    default: 
      break;
    }
    // Height is the sum of the enabled children's heights plus the footer image height. Unlike in
    // updateChildren, SlidePanel.footerImage must be non-null here.
    this.height = 0;
    for (SceneNode2 child = this.firstChild; child != null; child = child.nextSibling) {
      if (child.isEnabled())
      {
        child.enter(canvas);
        this.height += child.getHeight();
      }
    }
    this.height += SlidePanel.footerImage.getHeight();
    // With targetY at screenHeight, targetY - offsetY equals height; states 1 and 6 rely on this.
    this.offsetY = (this.screenHeight - this.height);
    this.targetY = this.screenHeight;
    this.slideDist = (this.height - this.screenHeight);
    this.stepCounter = 2;
    
    currentImage = SlidePanel.nextImage;
    
    this.state = 1;
    updateDrawY();
    
    // panelOpened runs before the first frame is drawn.
    this.callback.panelOpened();
    updateChildren();
  }
}
