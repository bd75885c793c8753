/*
 * Word-wraps a localized string into a scrollable box and draws one page at a time. enter builds
 * the content and sizes the box for layout 0. It wraps the content in two passes with the same
 * rules, one to count lines and one to fill them, then shrinks the box to fit and records itself
 * on the canvas. updateChildren paints the box, the visible page in font 2, the arrows and an
 * optional icon, and publishes the arrow button bounds in State. scrollDown and scrollUp move by
 * whole pages.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextBox extends SceneNode2
{
  private Graphics graphics;
  private LocalizedStrings owner;
  public int optionIndex;
  private String text;
  private String suffix;
  public static Image upArrow;
  public static Image downArrow;
  private int topMargin;
  private int bottomMargin;
  private int lineHeight;
  private String[] lines;
  private int linesPerPage;
  private int scrollTop = 0;
  private int highlightIndex;
  private int posX;
  private int posY;
  private int boxWidth;
  private int boxHeight;
  private int screenWidth;
  private int anchorY;
  public Image icon;
  
  public TextBox(Graphics graphics, LocalizedStrings owner, int optionIndex, int x, int topMargin, int bottomMargin, int boxHeight, int offsetY)
  {
    this.graphics = graphics;
    this.owner = owner;
    this.optionIndex = optionIndex;
    this.posX = 0;
    this.posY = 0;
    this.boxWidth = 0;
    this.boxHeight = 0;
    
    this.topMargin = topMargin;
    this.bottomMargin = bottomMargin;
    // The boxHeight parameter is stored as screenWidth and later sets boxWidth. offsetY is stored
    // as anchorY and later sets boxHeight.
    this.screenWidth = boxHeight;
    this.anchorY = offsetY;
    
    this.text = null;
    this.suffix = null;
    this.highlightIndex = -1;
  }
  
  public TextBox(Graphics graphics, LocalizedStrings owner, int optionIndex, String suffix, int x, int topMargin, int bottomMargin, int boxHeight, int offsetY)
  {
    this.graphics = graphics;
    this.owner = owner;
    this.optionIndex = optionIndex;
    this.posX = 0;
    this.posY = 0;
    this.boxWidth = 0;
    this.boxHeight = 0;
    
    this.topMargin = topMargin;
    this.bottomMargin = bottomMargin;
    this.screenWidth = boxHeight;
    this.anchorY = offsetY;
    
    this.text = null;
    this.suffix = suffix;
    this.highlightIndex = -1;
  }
  
  public final void enter(Canvas2 canvas)
  {
    // Measured in font 2, the font updateChildren draws in.
    this.lineHeight = TextRenderer.getFontHeight(2);
    String content = this.text;
    // With optionIndex -1 the text field is used as it is. Otherwise highlightIndex adds a second
    // line and suffix is appended.
    if (this.optionIndex != -1)
    {
      content = this.owner.getString(this.optionIndex);
      if (this.highlightIndex != -1) {
        content = content + "\n" + this.owner.getString(this.highlightIndex);
      }
      if (this.suffix != null) {
        content = content + this.suffix;
      }
    }
    int i = 0;
    int lastSpacePos = 0;
    int lineCount = 0;
    int maxLineWidth = 0;
    int maxBoxHeight = 0;
    switch (Config2.layoutMode)
    {
    case 0: 
      // A screenWidth of 640 gives boxWidth 500 and maxLineWidth 420. A line breaks once its width
      // passes 400.
      this.boxWidth = (this.screenWidth - 140);
      this.boxHeight = (this.anchorY - this.topMargin - this.bottomMargin);
      this.posX = 10;
      this.posY = this.topMargin;
      
      maxLineWidth = this.boxWidth - 80;
      maxBoxHeight = this.boxHeight;
      break;
    default: 
      break;
    }
    // Counts only break points, to size lines. The second loop must apply exactly the same rules;
    // any difference would leave entries empty or run past the end of the array.
    for (int j = 0; j < content.length(); j++) {
      if ((content.charAt(j) == '\n') || (content.charAt(j) == '\r'))
      {
        lineCount++;
        lastSpacePos = j + 1;
        i = j + 1;
      }
      else
      {
        // The measured text runs from the line start up to, but not including, character j.
        if (TextRenderer.getStringWidthInFont(content.substring(lastSpacePos, j), 2) > maxLineWidth - 20)
        {
          lineCount++;
          if (lastSpacePos < i)
          {
            lastSpacePos = i + 1;
          }
          else
          {
            i = j - 1;
            lastSpacePos = i;
          }
        }
        if (content.charAt(j) == ' ') {
          i = j;
        }
      }
    }
    this.lines = new String[lineCount + 1];
    
    int k = 0;
    int m = 0;
    int n = 0;
    for (int i1 = 0; i1 < content.length(); i1++) {
      if ((content.charAt(i1) == '\n') || (content.charAt(i1) == '\r'))
      {
        this.lines[(n++)] = content.substring(m, i1);
        m = i1 + 1;
        k = i1 + 1;
      }
      else
      {
        if (TextRenderer.getStringWidthInFont(content.substring(m, i1), 2) > maxLineWidth - 20)
        {
          // Breaks at the last space, which is dropped. With no space, the line is cut one
          // character back and that character starts the next line.
          if (m < k)
          {
            this.lines[(n++)] = content.substring(m, k);
            m = k + 1;
          }
          else
          {
            this.lines[(n++)] = content.substring(m, i1 - 1);
            m = i1 - 1;
            k = m;
          }
        }
        if (content.charAt(i1) == ' ') {
          k = i1;
        }
      }
    }
    // The text after the last break becomes entry n, the last of the n + 1 entries.
    this.lines[n] = content.substring(m, content.length());
    if (this.lines == null) {
      System.out.println("Und plötzlich ist er leer, ABER: " + content);
    }
    // A 300-pixel box with 20-pixel lines gives (300 - 20) / 20 = 14 lines per page.
    this.linesPerPage = ((maxBoxHeight - 20) / this.lineHeight);
    this.scrollTop = 0;
    
    // Room for n + 1 lines, one spare line and 10 pixels; n = 3 with 20-pixel lines needs 110. The
    // box only ever shrinks here.
    int yoffset = n * this.lineHeight + 2 * this.lineHeight + 10;
    if (yoffset < this.boxHeight) {
      this.boxHeight = yoffset;
    }
    if (canvas != null) {
      canvas.textBox = this;
    }
    super.enter(canvas);
  }
  
  public final void updateChildren()
  {
    // Each frame sets the touch layout to the menu layout while this box is drawn.
    State.touchLayout = State.STATE_MENU;
    
    this.graphics.setColor(2193556);
    this.graphics.fillRect(this.posX, this.posY, this.boxWidth, this.boxHeight);
    this.graphics.setColor(1528421);
    this.graphics.drawRect(this.posX, this.posY, this.boxWidth, this.boxHeight);
    
    int i = 0;
    TextRenderer.setCurrentFont(2);
    switch (Config2.layoutMode)
    {
    case 0: 
      // Draws at most linesPerPage lines, starting at scrollTop, inset by 10 pixels.
      for (int j = this.scrollTop; (j < this.linesPerPage + this.scrollTop) && (j < this.lines.length); j++) {
        TextRenderer.drawStringUpper(this.lines[j], this.posX + 10, this.posY + (i++) * this.lineHeight + 10);
      }
      if (upArrow != null) {
        this.graphics.drawImage(upArrow, this.boxWidth + this.posX + 1, this.posY, 0);
      }
      if (downArrow != null) {
        this.graphics.drawImage(downArrow, this.boxWidth + this.posX + 1, this.boxHeight + this.posY - 52, 0);
      }
      // The published button area ends 80 pixels above the box bottom, while the down arrow is
      // drawn 52 pixels above it.
      State.buttonX = (this.boxWidth + this.posX + 1);
      State.buttonTop = this.posY;
      State.buttonBottom = (this.boxHeight + this.posY - 80);
      break;
    default: 
      break;
    }
    if (this.icon != null) {
      this.graphics.drawImage(this.icon, this.posX + (this.boxWidth >> 1) - (this.icon.getWidth() >> 1), this.posY - this.icon.getHeight() + 10, 0);
    }
    super.updateChildren();
  }
  
  public final int getHeight()
  {
    return this.boxHeight;
  }
  
  public final int getWidth()
  {
    return this.boxWidth;
  }
  
  public final boolean isEnabled()
  {
    return true;
  }
  
  /**
   * Horizontal position stays at the posX set in enter; a parent's setX has no effect.
   */
  public final void setX(int x) {}
  
  public final void setY(int y)
  {
    this.posY = y;
  }
  
  public final void scrollDown()
  {
    if (this.scrollTop < this.lines.length - this.linesPerPage) {
      this.scrollTop += this.linesPerPage;
    }
  }
  
  public final void scrollUp()
  {
    // Clamped at 0, so scrolling up from a partial first page returns to the top.
    this.scrollTop -= this.linesPerPage;
    if (this.scrollTop < 0) {
      this.scrollTop = 0;
    }
  }
}
