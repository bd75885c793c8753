/*
 * Draws a rider panel that slides sideways between three pages: four lines of label and value text
 * (three values from GameData.pilotData plus the name), three ten-LED stat bars, and inner and
 * outer rim stars. The constructor converts the rider's stats to bar levels. init() loads labels
 * and images and must run before draw(), which otherwise only prints an error; release() reverses
 * init(). advance() and setRider() start a slide-out and store pending values. updateSlide(), run
 * at the end of each draw(), moves slideOffset, slideX and panelX, and copies the pending values
 * in when the slide-out ends. The flags bits name the page, and state holds the animation phase.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RiderPanel 
{    
    /**
     * Row of GameData.pilotData shown on the text page.
     */
    private int riderIndex;

    private String name;

    private Graphics graphics = null;

    /**
     * Set by advance() and setRider(). While it is set, the end of a slide-out copies the pending
     * values into the shown ones and starts a slide-in.
     */
    private boolean pendingChange = false;

    private int pendingIndex = 0;

    private String pendingName;

    private boolean ready = false;

    /**
     * Set to the screen width; it is the starting slideOffset of each slide-in.
     */
    private int defaultDuration = 0;

    /**
     * Panel height: four lines of font 0 plus 10.
     */
    private int rowHeight = 0;

    /**
     * Cleared while sliding out. In the resting phase it decides whether the panel sits at its
     * target row or is moved off by its own height.
     */
    private boolean visible = false;

    /**
     * Animation phase used by draw() and updateSlide(): 0 and 3 draw no content; 1, 5 and 7 slide
     * in; 2, 6 and 8 slide out the text, bar and star pages respectively; 4 rests.
     */
    private int state = 0;

    /**
     * Page bits: 1 is the text page, 2 the bar page and 4 the star page. init() and setRider()
     * start with 1, and advance() rotates 1 to 2 to 4 and back to 1.
     */
    private int flags = 0;

    /**
     * Bar levels are LED counts: the LED at index i lights when i is below the level, so 10 or
     * more lights all ten and 0 or less lights none.
     */
    private float handlingLevel = 0.0f;

    private float pendingHandlingLevel = 0.0f;

    private float speedLevel = 0.0f;

    private float pendingSpeedLevel = 0.0f;

    private int stabilityLevel = 0;

    private int pendingStabilityLevel = 0;

    private boolean outerRimOn = false;

    private boolean pendingOuterRim = false;

    private boolean innerRimOn = false;

    private boolean pendingInnerRim = false;

    private Image starOnImage = null;

    private Image starOffImage = null;

    /**
     * Label pixel widths measured in init(); only the first four are used, to place each value
     * after its label.
     */
    private int[] labelWidths;

    /**
     * Animation counter. During a slide-in it is halved each frame from the screen width; during a
     * slide-out it is multiplied by 4 from 1. It drives slideX and, in phases 0 and 3, panelX.
     */
    private int slideOffset = 0;

    /**
     * Vertical coordinate used by draw(): the box starts 18 above it and the content 24 above it.
     */
    public int panelX = 0;

    /**
     * Horizontal offset of the content; draw() clamps it at -510 before use.
     */
    public int slideX = 0;

    private Image ledOnImage = null;

    private Image ledOffImage = null;

    private String[] labels;

    /**
     * Labels 4 to 6 come from strings 61 to 63 with ':' appended, and labels 0 to 3 are
     * placeholders until init(). Current and pending values start equal, so no change is pending.
     */
    public RiderPanel(int riderIndex, String riderName, Graphics graphicsRef, float handling, float speed, int stability, boolean innerRim, boolean outerRim)
    {
        labelWidths = (new int[]{ 
            0, 0, 0, 0, 0, 0, 0
        });
        labels = (new String[]{ 
            "TEAM", "COUNTRY", "PILOT", "RACER", (new StringBuffer()).append(GameData.strings.getString(61)).append(":").toString(), (new StringBuffer()).append(GameData.strings.getString(62)).append(":").toString(), (new StringBuffer()).append(GameData.strings.getString(63)).append(":").toString()
        });
        this.riderIndex = riderIndex;
        pendingIndex = riderIndex;
        name = riderName;
        pendingName = riderName;
        graphics = graphicsRef;
        pendingHandlingLevel = barPosition(handling);
        handlingLevel = pendingHandlingLevel;
        pendingSpeedLevel = barOffset(speed);
        speedLevel = pendingSpeedLevel;
        pendingStabilityLevel = toTenth(stability);
        stabilityLevel = pendingStabilityLevel;
        pendingInnerRim = innerRim;
        innerRimOn = pendingInnerRim;
        pendingOuterRim = outerRim;
        outerRimOn = pendingOuterRim;
        defaultDuration = GameData.screenWidth;
        rowHeight = 4 * TextRenderer.getFontHeight(0) + 10;
        visible = true;
        pendingChange = false;
        ready = false;
    }

    public final void init()
    {
        // Replaces the four text labels with strings 19, 35, 36 and 37 followed by ": ".
        labels[0] = (new StringBuffer()).append(GameData.strings.getString(19)).append(": ").toString();
        labels[1] = (new StringBuffer()).append(GameData.strings.getString(35)).append(": ").toString();
        labels[2] = (new StringBuffer()).append(GameData.strings.getString(36)).append(": ").toString();
        labels[3] = (new StringBuffer()).append(GameData.strings.getString(37)).append(": ").toString();
        TextRenderer.setCurrentFont(0);
        // Widths are measured in font 0, the font selected just above.
        for(int i = 0; i < labelWidths.length; i++)
            labelWidths[i] = TextRenderer.getStringWidth(labels[i]);

        ledOnImage = ImageLoader.load("/DorteNor/content/interface/display_ledon.png");
        ledOffImage = ImageLoader.load("/DorteNor/content/interface/display_ledoff.png");
        starOnImage = ImageLoader.load("/DorteNor/content/interface/display_star_on.png");
        starOffImage = ImageLoader.load("/DorteNor/content/interface/display_star_off.png");
        pendingChange = false;
        visible = true;
        ready = true;
        // The panel starts on the text page.
        flags |= 1;
    }

    public final void draw()
    {
        // Until init() runs, the images are null, so draw() stops here.
        if(!ready)
        {
            System.out.println((new StringBuffer()).append("Error: needs to be initialized:").append(toString()).toString());
            return;
        }
        if(slideX < -510)
            slideX = -510;
        graphics.setColor(2193556);
        Draw.fillRect(-1, panelX - 18, defaultDuration + 2, rowHeight, 7828821);
        graphics.setColor(0);
        Draw.drawRect(-1, panelX - 18, defaultDuration + 2, rowHeight, 7828821);
        // Phases 0 and 3 show only the empty box.
        if(state == 0 || state == 3)
            ;
        else
        {
            int x = slideX + 20;
            int y = panelX - 24;
            // Bit 1 or phase 2 shows the text page, bit 2 or phase 6 the bar page, and bit 4 or
            // phase 8 the star page. The slide-out phases override the bits because advance() has
            // already moved the bits to the next page while the old page is still leaving.
            if((flags & 1) == 0 && state != 2 || state == 6 || state == 8)
            {
                if((flags & 2) == 0 && state != 6 || state == 2 || state == 8)
                {
                    if((flags & 4) != 0 || state == 8)
                    {
                        TextRenderer.setCurrentFont(2);
                        Draw.drawString("INNER RIM:", x + 40, y + TextRenderer.getCurrentFontHeight(), 5591040);
                        Draw.drawString("OUTER RIM:", x + 40, (y + 20) + TextRenderer.getCurrentFontHeight() + starOffImage.getHeight(), 5591040);
                        Draw.drawImage(innerRimOn ? starOnImage : starOffImage, (x + 40) + 45, (y + 11) + TextRenderer.getCurrentFontHeight(), 6709248);
                        Draw.drawImage(outerRimOn ? starOnImage : starOffImage, (x + 40) + 45, (y + 31) + TextRenderer.getCurrentFontHeight() + starOffImage.getHeight(), 6709248);
                    }
                } else
                {
                    x = slideX + 20;
                    TextRenderer.setCurrentFont(2);
                    Draw.drawString(labels[4], x + 40, y + (TextRenderer.getCurrentFontHeight() >> 1), 5591040);
                    Draw.drawString(labels[5], x + 40, y + (TextRenderer.getCurrentFontHeight() >> 1) + TextRenderer.getCurrentFontHeight(), 5591040);
                    Draw.drawString(labels[6], x + 40, y + (TextRenderer.getCurrentFontHeight() >> 1) + (TextRenderer.getCurrentFontHeight() << 1), 5591040);
                    // LED i sits (10 - i) LED widths left of 140 - x, so index 9 is rightmost and
                    // lit LEDs fill from the left. The handling row drops 10 pixels, the other
                    // rows 1 pixel.
                    for(int i = 0; i < 10; i++)
                        if(i < handlingLevel)
                            Draw.drawImage(ledOnImage, 140 - (x + (10 - i) * ledOnImage.getWidth()), (10 + y + (TextRenderer.getCurrentFontHeight() >> 1) + 0 * TextRenderer.getCurrentFontHeight()) + (ledOnImage.getHeight() >> 1), 6709248);
                        else
                            Draw.drawImage(ledOffImage, 140 - (x + (10 - i) * ledOnImage.getWidth()), (10 + y + (TextRenderer.getCurrentFontHeight() >> 1) + 0 * TextRenderer.getCurrentFontHeight()) + (ledOnImage.getHeight() >> 1), 6709248);

                    for(int i = 0; i < 10; i++)
                        if(i < stabilityLevel)
                            Draw.drawImage(ledOnImage, 140 - (x + (10 - i) * ledOnImage.getWidth()), (1 + y + (TextRenderer.getCurrentFontHeight() >> 1) + 1 * TextRenderer.getCurrentFontHeight()) + (ledOnImage.getHeight() >> 1), 6709248);
                        else
                            Draw.drawImage(ledOffImage, 140 - (x + (10 - i) * ledOnImage.getWidth()), (1 + y + (TextRenderer.getCurrentFontHeight() >> 1) + 1 * TextRenderer.getCurrentFontHeight()) + (ledOnImage.getHeight() >> 1), 6709248);

                    for(int i = 0; i < 10; i++)
                        if(i < speedLevel)
                            Draw.drawImage(ledOnImage, 140 - (x + (10 - i) * ledOnImage.getWidth()), (1 + y + (TextRenderer.getCurrentFontHeight() >> 1) + 2 * TextRenderer.getCurrentFontHeight()) + (ledOnImage.getHeight() >> 1), 6709248);
                        else
                            Draw.drawImage(ledOffImage, 140 - (x + (10 - i) * ledOnImage.getWidth()), (1 + y + (TextRenderer.getCurrentFontHeight() >> 1) + 2 * TextRenderer.getCurrentFontHeight()) + (ledOnImage.getHeight() >> 1), 6709248);

                    TextRenderer.setCurrentFont(1);
                }
            } else
            {
                TextRenderer.setCurrentFont(2);
                Draw.drawString(labels[0], x + 40, y, 5591040);
                Draw.drawString(labels[1], x + 40, y + TextRenderer.getCurrentFontHeight(), 5591040);
                Draw.drawString(labels[2], x + 40, y + (TextRenderer.getCurrentFontHeight() << 1), 5591040);
                Draw.drawString(labels[3], x + 40, y + 3 * TextRenderer.getCurrentFontHeight(), 5591040);
                TextRenderer.setCurrentFont(1);
                // Each value starts 40 pixels right of x plus its label's width.
                Draw.drawString(GameData.pilotData[riderIndex][0], (x + labelWidths[0]) + 40, y, 5591040);
                Draw.drawString(GameData.pilotData[riderIndex][1], (x + labelWidths[1]) + 40, y + TextRenderer.getCurrentFontHeight(), 5591040);
                Draw.drawString(GameData.pilotData[riderIndex][2], (x + labelWidths[2]) + 40, y + (TextRenderer.getCurrentFontHeight() << 1), 5591040);
                Draw.drawString(name, (x + labelWidths[3]) + 40, y + 3 * TextRenderer.getCurrentFontHeight(), 5591040);
            }
        }
        // The animation advances after drawing, so its changes show on the next frame.
        updateSlide();
        // Both triangles are drawn every frame whatever the phase, at fixed x positions, centred
        // 47 pixels above the screen middle.
        int i = GameData.screenHeight / 2 - 47;
        GameData.graphics.setColor(0x7fffffff);
        GameData.graphics.fillTriangle(618, i, 590, i - 30 + 2, 590, i + 30 - 2);
        GameData.graphics.setColor(0x7fffffff);
        GameData.graphics.fillTriangle(18, i, 50, i - 30 - 2, 50, i + 30 + 2);
    }

    /**
     * Handling 3.75 maps to 10, and each 0.0141 below it removes one LED: 3.7 gives (int)(10 -
     * 3.56) = 6.
     */
    private static int barPosition(float f) {
        return (int)(10F + (f - 3.75F) * 71.11099F);
    }

    /**
     * Integer division: 75 gives 7, and 9 gives 0.
     */
    private static int toTenth(int i)
    {
        return i / 10;
    }

    /**
     * Speed 2.5 gives 25 - 18 = 7.
     */
    private static int barOffset(float f)
    {
        return (int)(f * 10F) - 18;
    }

    /**
     * Rotates the page bits and starts the slide-out of the current page. pendingChange makes
     * updateSlide() finish by sliding back in. Name and rim values are copied from the pending
     * fields at once, so the leaving page may already show them.
     */
    public final void advance()
    {
        pendingChange = true;
        if((flags & 1) != 0)
        {
            flags &= -2;
            flags |= 2;
            // slideOffset restarts at 1 unless this page's slide-out is already running.
            if(state != 2)
                slideOffset = 1;
            state = 2;
            visible = false;
        } else
        if((flags & 2) != 0)
        {
            flags &= -3;
            flags |= 4;
            if(state != 6)
                slideOffset = 1;
            state = 6;
            visible = false;
        } else
        if((flags & 4) != 0)
        {
            flags &= -5;
            flags |= 1;
            if(state != 8)
                slideOffset = 1;
            state = 8;
            visible = false;
        }
        name = pendingName;
        innerRimOn = pendingInnerRim;
        outerRimOn = pendingOuterRim;
    }

    private void updateSlide()
    {
        // When slideOffset reaches 0 outside the resting phase, the phase moves on: 1, 5 and 7
        // become 4, 0 becomes 1, and 2 becomes 3. Slide-out phases then reset the offset to 1 and,
        // if a change is pending, commit it and begin a slide-in from the screen width.
        if(slideOffset == 0 && state != 4)
        {
            if(state != 1 && state != 5 && state != 7)
            {
                if(state == 0)
                    state = 1;
                else
                if(state == 2)
                    state = 3;
            } else
            {
                state = 4;
            }
            switch(state)
            {
            default:
                break;

            case 0: // '\0'
            case 1: // '\001'
                slideOffset = defaultDuration;
                break;

            case 2: // '\002'
            case 4: // '\004'
                slideOffset = 1;
                break;

            case 3: // '\003'
            case 6: // '\006'
            case 8: // '\b'
                slideOffset = 1;
                if(pendingChange)
                {
                    riderIndex = pendingIndex;
                    name = pendingName;
                    handlingLevel = pendingHandlingLevel;
                    speedLevel = pendingSpeedLevel;
                    stabilityLevel = pendingStabilityLevel;
                    state = 1;
                    pendingChange = false;
                    slideOffset = defaultDuration;
                    visible = true;
                }
                break;
            }
        }
        // Resting row, scaled from 55 by ImageLoader.scaleX.
        int targetX = ImageLoader.scaleX(55);
        switch(state)
        {
        case 0: // '\0'
        case 3: // '\003'
            panelX = targetX - slideOffset;
            break;

        case 1: // '\001'
        case 5: // '\005'
        case 7: // '\007'
            panelX = targetX;
            // The shift binds after the subtraction: offset 1024 gives (5 - 1024) >> 1 = -510, and
            // offset 0 gives 2.
            slideX = 5 - slideOffset >> 1;
            break;

        case 2: // '\002'
        case 6: // '\006'
        case 8: // '\b'
            panelX = targetX;
            slideX = 5 - slideOffset >> 1;
            break;

        default:
            if(visible)
                panelX = targetX;
            else
                panelX = -rowHeight;
            break;
        }
        // A slide-in halves the offset, so a width of 640 reaches 0 after 10 frames and the phase
        // turns to 4. A slide-out shifts left by 2: starting from 1, the single set bit leaves the
        // int after 16 frames, which is when the offset becomes 0 and the phase moves on.
        switch(state)
        {
        case 0: // '\0'
        case 1: // '\001'
        case 5: // '\005'
        case 7: // '\007'
            slideOffset >>= 1;
            break;

        case 2: // '\002'
        case 3: // '\003'
        case 6: // '\006'
        case 8: // '\b'
            slideOffset <<= 2;
            break;

        case 4: // '\004'
        default:
            break;
        }
    }

    /**
     * panelX plus rowHeight, with font 0 measured at call time.
     */
    public final int getRightEdge()
    {
        return panelX + 4 * TextRenderer.getFontHeight(0) + 10;
    }

    public final boolean isReady()
    {
        // Needs visible and a phase past 1. Slide-outs clear visible, and a commit sets phase 1,
        // so this stays false until the next slide-in settles.
        return visible && state > 1;
    }

    /**
     * Queues a rider change: the current page slides out, the page bits reset to the text page,
     * and the new values wait in the pending fields until updateSlide() commits them. An index
     * past the end of GameData.pilotData wraps once: with 8 rows, 10 becomes 2.
     */
    public final void setRider(int index, String name, float handling, float speed, int stability, boolean innerRim, boolean outerRim)
    {
        pendingChange = true;
        visible = false;
        // Restarts the slide-out counter unless a slide-out is already running.
        if(state != 2 && state != 6 && state != 8)
            slideOffset = 1;
        if((flags & 1) != 0)
        {
            flags &= -2;
            state = 2;
        } else
        if((flags & 2) != 0)
        {
            flags &= -3;
            state = 6;
        } else
        if((flags & 4) != 0)
        {
            flags &= -5;
            state = 8;
        }
        if((flags & 1) != 0)
            state = 2;
        else
        if((flags & 2) != 0)
            state = 6;
        else
        if((flags & 4) != 0)
            state = 8;
        // Whatever page was showing, the new rider starts on the text page.
        flags = 0;
        flags |= 1;
        pendingIndex = index;
        pendingHandlingLevel = barPosition(handling);
        pendingSpeedLevel = barOffset(speed);
        pendingStabilityLevel = toTenth(stability);
        pendingInnerRim = innerRim;
        pendingOuterRim = outerRim;
        if(index >= GameData.pilotData.length)
            pendingIndex -= GameData.pilotData.length;
        pendingName = name;
    }

    /**
     * Drops the images and names and clears ready, so draw() returns early until init() runs
     * again. System.gc() only requests a collection.
     */
    public final void release()
    {
        ready = false;
        pendingName = null;
        name = null;
        ledOnImage = null;
        ledOffImage = null;
        starOnImage = null;
        starOffImage = null;
        System.gc();
    }
}
