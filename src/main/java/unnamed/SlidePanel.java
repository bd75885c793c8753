/*
 * Animates a panel in and out like SlideInPanel, but each phase is driven by time. In every call
 * to updateChildren, f is the time since startTime divided by 150 ms, capped at 1, and every phase
 * change calls resetTimer. Each call draws the rounded background and header at the drawY that
 * computeDrawY picks for the current state, then advances the state and places the children. The
 * animated image appears only in states 1, 7 and 8, followed by the footer and items. enter sums
 * the children's heights plus 5, sets hiddenY and shownY around baseY, switches to state 1 and
 * calls panelOpened. exit starts the closing run, which ends with panelClosed. The image fields,
 * panelWidth and firstDraw are static and shared by every instance.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SlidePanel
  extends SceneNode2
{
  private Graphics graphics;
  public static Image headerImage;
  public static Image footerImage;
  public static Image nextImage;
  public static Image openImage;
  public static Image highlightImage;
  public static Image[] arrowImages;
  private static Image currentImage;
  /**
   * Set by every constructor and cleared at the end of enter, so only the first enter after
   * construction skips the immediate draw.
   */
  private static boolean firstDraw;
  /**
   * Replaced by the header image width whenever one is loaded; contentWidth is then that width
   * minus a scaled 10.
   */
  public static int panelWidth = 150;
  public static int contentWidth = panelWidth - 10;
  private int hiddenY;
  private int shownY;
  private int slideOffset;
  private int drawY;
  /**
   * Reused from state to state: a small bounce offset, a frame-based countdown value, or a pause
   * measure in state 6.
   */
  private int bounce;
  private int imageOffset;
  // 1-3 opening, 4 shown, 5-8 closing
  private byte state;
  private Canvas2 callback;
  private int initialHeight;
  private int baseY;
  private int originY;
  private int fullHeight;
  private int panelHeight;
  private int offsetX;
  private int offsetY;
  private int panelX;
  private ImageSprite[] items = new ImageSprite[2];
  private int nextSlot;
  /**
   * Start time for the interpolation factor f; every phase change resets it.
   */
  private long startTime;
  
  public SlidePanel(int initialHeight, int baseY, int originY, Graphics graphics)
  {
    // Arguments are used by position: the public first argument becomes baseY; the second becomes
    // initialHeight and fullHeight; the third becomes originY and panelHeight.
    this(initialHeight, baseY, originY, 0, graphics);
  }
  
  private SlidePanel(int baseY, int originY, int fullHeight, int pHeight, Graphics graphics)
  {
    if (headerImage != null) {
      panelWidth = headerImage.getWidth();
    }
    contentWidth = panelWidth - ImageLoader.scaleX(10);
    
    this.initialHeight = originY;
    this.fullHeight = originY;
    this.originY = fullHeight;
    this.panelHeight = fullHeight;
    this.baseY = baseY;
    switch (Config2.layoutMode)
    {
    case 0: 
      // Centres the panel in the width stored in fullHeight: 240 and 150 give 45.
      this.panelX = (originY - panelWidth >> 1);
      break;
    default: 
      break;
    }
    this.offsetX = this.panelX;
    this.offsetY = (fullHeight - baseY);
    this.graphics = graphics;
    
    this.callback = null;
    this.state = 4;
    firstDraw = true;
    
    this.nextSlot = 0;
    
    this.startTime = System.currentTimeMillis();
  }
  
  public final void addItem(ImageSprite img)
  {
    this.items[this.nextSlot] = img;
    this.nextSlot += 1;
    if (this.nextSlot >= this.items.length) {
      this.nextSlot = 0;
    }
  }
  
  /**
   * States 1 and 7 onward use hiddenY (baseY - panelHeight). State 2 slides toward shownY and
   * state 6 slides back toward hiddenY, each moved by slideOffset plus bounce. States 3 to 5 stay
   * at shownY. updateChildren calls this before advancing the state, so each frame uses the
   * previous frame's values.
   */
  private void computeDrawY(int height)
  {
    switch (this.state)
    {
    case 1: 
      this.drawY = (this.baseY - height);
      break;
    case 2: 
      this.drawY = (this.shownY - this.slideOffset + this.bounce);
      break;
    case 3: 
    case 4: 
    case 5: 
      this.drawY = this.shownY;
      break;
    case 6: 
      this.drawY = (this.hiddenY + this.slideOffset + this.bounce);
      break;
    default: 
      this.drawY = this.hiddenY;
    }
  }
  
  private void updateDrawY()
  {
    computeDrawY(this.panelHeight);
  }
  
  private void resetTimer()
  {
    this.startTime = System.currentTimeMillis();
  }
  
  public final void updateChildren()
  {
    long l = System.currentTimeMillis();
    // At 75 ms after the reset, f is 0.5. From 150 ms on it stays at 1.
    float f = (float)(l - this.startTime) / 150.0F;
    if (f > 1.0F) {
      f = 1.0F;
    }
    updateDrawY();
    
    this.graphics.setColor(2193556);
    // The background starts 42 pixels above drawY and is panelHeight + 46 tall.
    Draw.fillRoundRect(0, this.drawY - 40 - 2, contentWidth, this.panelHeight + 40 + 6, 2, 2, 12301653);
    this.graphics.setColor(1528421);
    Draw.drawRoundRect(0, this.drawY - 40 - 2, contentWidth, this.panelHeight + 40 + 6, 2, 2, 12301653);
    this.graphics.setColor(2192012);
    Draw.drawRoundRect(0, this.drawY - 40 - 2, contentWidth - 2, this.panelHeight + 40 + 6, 2, 2, 12301653);
    if (headerImage != null) {
      Draw.drawImage(headerImage, 0, this.drawY + this.panelHeight - 26 - 4, 12300288);
    }
    this.graphics.setColor(16711680);
    if (this.state == 4) {
      this.graphics.setColor(65280);
    }
    switch (this.state)
    {
    // bounce drops from 2 to 0 once f passes 0.5. imageOffset then grows as f * (image height + 5)
    // and reaches that full value only when f is capped at 1, so this phase lasts at least 150 ms.
    // openImage must be loaded.
    case 1: 
      this.bounce = ((int)((1.0F - f) * 2.0F + f * 0.0F));
      currentImage = openImage;
      if (this.bounce <= 0)
      {
        this.bounce = 0;
        this.imageOffset = ((int)((1.0F - f) * 0.0F + f * (currentImage.getHeight() + 5)));
        if (this.imageOffset >= currentImage.getHeight() + 5)
        {
          resetTimer();
          this.state = 2;
          this.bounce = 10;
          // shownY - hiddenY is panelHeight, so the slide begins panelHeight + 10 away.
          this.slideOffset = (this.shownY - this.hiddenY + this.bounce);
        }
      }
      break;
    case 2: 
      // Each frame scales the current slideOffset by (1 - f), so it shrinks faster than linearly.
      // bounce reaches 0 once f passes 0.9, and the following frame starts state 3.
      this.slideOffset = ((int)((1.0F - f) * this.slideOffset + f * 0.0F));
      if (this.bounce != 0)
      {
        this.bounce = ((int)((1.0F - f) * 10 + f * 0.0F));
      }
      else
      {
        resetTimer();
        this.state = 3;
        this.slideOffset = this.panelHeight;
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
            // Resting y of the j-th enabled child. slideOffset * j is added, so children start
            // below their slots and lower ones start farther away.
            int i = this.originY - this.baseY + (j - 1) * child.getHeight() - this.panelHeight + 4;
            
            child.setX(this.offsetX - (child.getWidth() >> 1) + (panelWidth >> 1));
            child.setY(i + this.slideOffset * j);
            child.updateChildren();
            j++;
          }
        }
        break;
      default: 
        break;
      }
      if (this.slideOffset == 0) {
        this.state = 4;
      } else {
        // Scaled toward 0 each frame and exactly 0 once f reaches 1, so the run-in lasts at most
        // 150 ms after the reset.
        this.slideOffset = ((int)((1.0F - f) * this.slideOffset));
      }
      break;
    }
    case 4: 
      for (SceneNode2 child = this.firstChild; child != null; child = child.nextSibling) {
        if (child.isEnabled())
        {
          // If any focused Focusable child is shown while highlightImage is loaded, the touch
          // layout switches to STATE_TOUCH.
          if (((child instanceof Focusable)) && (((Focusable)child).focused) && (highlightImage != null)) {
            State.touchLayout = State.STATE_TOUCH;
          }
          child.updateChildren();
        }
      }
      break;
    case 5: 
    {
      int j = 1;
      switch (Config2.layoutMode)
      {
      case 0: 
        for (SceneNode2 child = this.firstChild; child != null; child = child.nextSibling) {
          if (child.isEnabled())
          {
            int i = this.originY - this.baseY + (j - 1) * child.getHeight() - this.panelHeight + 4;
            
            child.setX(this.offsetX - (child.getWidth() >> 1) + (panelWidth >> 1));
            child.setY(i + this.slideOffset * j);
            child.updateChildren();
            j++;
          }
        }
        break;
      default: 
        break;
      }
      if (this.slideOffset >= this.panelHeight)
      {
        this.state = 6;
        this.bounce = 0;
        this.slideOffset = (this.shownY - this.hiddenY);
        resetTimer();
      }
      else
      {
        // Grows from the 2 that exit sets: at f = 0.3, 2 becomes int(6) + 1 = 7. While 10 * f is
        // below 1 it can fall back to 1.
        this.slideOffset = (((int)(10.0F * f * this.slideOffset)) + 1);
      }
      break;
    }
    case 6: 
      // bounce rises as int(f * 5) and reaches 5 only when f is capped at 1, which gives a 150 ms
      // pause. After the reset, slideOffset and bounce shrink by (1 - f) each frame until both are
      // 0.
      if ((this.bounce < 5) && (this.slideOffset == this.shownY - this.hiddenY))
      {
        this.bounce = ((int)(f * 5.0F));
        if ((this.bounce >= 5) || (this.slideOffset != this.shownY - this.hiddenY)) {
          resetTimer();
        }
      }
      else
      {
        this.slideOffset = ((int)((1.0F - f) * this.slideOffset));
        if (this.bounce != 0) {
          this.bounce = ((int)((1.0F - f) * 5.0F));
        }
      }
      if ((this.slideOffset == 0) && (this.bounce == 0))
      {
        this.state = 7;
        this.bounce = 2;
        resetTimer();
      }
      break;
    case 7: 
      // Slides the image back from its full offset to 0. In the same frame, bounce is checked with
      // the same f before nextImage takes over.
      this.imageOffset = ((int)((1.0F - f) * (currentImage.getHeight() + 5) + f * 0.0F));
      if (this.imageOffset <= 0)
      {
        this.imageOffset = 0;
        this.bounce = ((int)((1.0F - f) * 2.0F));
        if (this.bounce <= 0)
        {
          currentImage = nextImage;
          this.state = 8;
          this.slideOffset = 2;
          resetTimer();
        }
      }
      break;
    case 8: 
      // slideOffset reaches 0 once f passes 0.5, about 75 ms. The state stays 8, so every later
      // call reaches panelClosed again.
      if (this.slideOffset <= 0)
      {
        this.state = 8;
        this.callback.panelClosed();
      }
      else
      {
        this.slideOffset = ((int)((1.0F - f) * 2.0F));
      }
      break;
    default: 
      break;
    }
    if ((currentImage != null) && ((this.state == 1) || (this.state == 7) || (this.state == 8))) {
      Draw.drawImage(currentImage, 0, this.drawY + this.panelHeight - 4 - this.imageOffset - 2, 12300288);
    }
    if (footerImage != null) {
      Draw.drawImage(footerImage, 0, 0, 12300288);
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
    return this.panelHeight;
  }
  
  public final int getWidth()
  {
    // Returns the width the constructor centred the panel in, which is held in fullHeight.
    return this.fullHeight;
  }
  
  public final void setX(int x)
  {
    this.offsetX = x;
  }
  
  public final void setY(int y)
  {
    this.offsetY = y;
  }
  
  public final boolean isEnabled()
  {
    return true;
  }
  
  public final void exit(Canvas2 canvas)
  {
    for (SceneNode2 child = this.firstChild; child != null; child = child.nextSibling) {
      if (child.isEnabled()) {
        child.exit(canvas);
      }
    }
    this.slideOffset = 2;
    this.state = 5;
    resetTimer();
  }
  
  public final void enter(Canvas2 canvas)
  {
    this.callback = canvas;
    if (headerImage != null) {
      panelWidth = headerImage.getWidth();
    }
    contentWidth = panelWidth - ImageLoader.scaleX(10);
    switch (Config2.layoutMode)
    {
    case 0: 
      // initialHeight holds the same constructor value as fullHeight.
      this.panelX = (this.initialHeight - panelWidth >> 1);
      break;
    default: 
      break;
    }
    
    this.panelHeight = 0;
    for (SceneNode2 child = this.firstChild; child != null; child = child.nextSibling) {
      if (child.isEnabled())
      {
        child.enter(canvas);
        this.panelHeight += child.getHeight();
      }
    }
    this.panelHeight += 5;
    this.hiddenY = (this.baseY - this.panelHeight);
    this.shownY = this.baseY;
    this.slideOffset = (this.panelHeight - this.baseY);
    this.bounce = 2;
    this.imageOffset = 0;
    
    // State 1 replaces this with openImage on its first frame.
    currentImage = nextImage;
    
    this.state = 1;
    updateDrawY();
    
    this.callback.panelOpened();
    this.startTime = System.currentTimeMillis();
    if (!firstDraw) {
      updateChildren();
    }
    firstDraw = false;
  }
}
