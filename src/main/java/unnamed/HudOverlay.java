/*
 * Draws the race heads-up display onto the shared GameData.graphics context, using images cached
 * in static fields. loadImages must run before any drawing. If loading fails it leaves hudImages
 * null, and the methods that draw from hudImages then skip those parts. drawHud is the per-frame
 * entry point: besides drawing, it advances the blink cycle that it and drawPositionBar read
 * through blinkOn, and a separate cycle for the danger warning. The lap-times view, the two slide
 * transitions and the two vertical marker bars reuse the same frame images and the same
 * outlined-triangle marker shape.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * All heads-up display drawing.
 * Handles HUD images, speedometer, shield bar, position indicators,
 * lap times HUD, transitions, and touch control buttons.
 */
public final class HudOverlay {

    /**
     * Slot map, as loadImages fills it: 0 is the right frame and 1 its mirror for the left. 2 and
     * 3 sit beside the lap and position digits. 4 is one shield segment and 5 the speed fill. 6 is
     * drawn at the bottom over the bars. 7 and 11 are weapon slot frames, shown in turn. 8–10 and
     * 17 are small weapon icons and 12–14 and 18 their large banners. 15 and 16 are large frames,
     * shown in turn.
     */
    private static Image[] hudImages;
    /**
     * Slots 0–9 hold the digit of the same value and slot 10 the slash, so callers index this
     * array directly with a number, which must stay within 0–10.
     */
    private static Image[] digitImages;
    private static Image pauseImage;
    private static Image brakeImage;
    public static Image dangerImage;

    /**
     * Counts down in milliseconds while Config.dangerActive is set; the danger image shows only
     * while it is above 200 and it wraps to 400 below zero, giving a 400 ms on/off cycle.
     */
    private static long dangerTimer = 200L;
    /**
     * Same 400 ms countdown as dangerTimer, but drives blinkOn instead of drawing directly; it
     * starts at 200, so the first frames are in the off phase.
     */
    private static long blinkTimer = 200L;
    private static boolean blinkOn = false;

    private static Image fireImage = null;
    private static Image touchLeftImage = null;
    private static Image touchRightImage = null;

    /**
     * Unscaled pixel lift applied to every weapon-slot row drawn by drawHud.
     */
    private static int hudYOffset = 15;

    /**
     * Fills every image field; must be called before any draw method, since those read the arrays
     * without loading them.
     */
    public static void loadImages() {
        try {
            fireImage = Image.createImage("/DorteNor/content/interface/mj_fire.png");
            touchLeftImage = Image.createImage("/DorteNor/content/interface/mj_touch_left.png");
            touchRightImage = Image.createImage("/DorteNor/content/interface/mj_touch_right.png");
            // Length 19 matches the highest slot, 18; a new slot needs the size raised too.
            hudImages = new Image[19];
            hudImages[0] = ImageLoader.load("/DorteNor/content/interface/display_bgr.png", true);
            // Slot 1 is derived from slot 0 by a mirror transform, so it must follow the load of
            // slot 0.
            hudImages[1] = Image.createImage(hudImages[0], 0, 0, hudImages[0].getWidth(), hudImages[0].getHeight(), Sprite.TRANS_MIRROR);
            hudImages[2] = ImageLoader.load("/DorteNor/content/interface/display_lap.png", true);
            hudImages[3] = ImageLoader.load("/DorteNor/content/interface/display_pos.png", true);
            hudImages[4] = ImageLoader.load("/DorteNor/content/interface/display_shield.png");
            hudImages[5] = ImageLoader.load("/DorteNor/content/interface/display_speed.png");
            hudImages[6] = ImageLoader.load("/DorteNor/content/interface/maske_konsole.png");
            hudImages[7] = ImageLoader.load("/DorteNor/content/interface/display_wpn.png", true);
            hudImages[8] = ImageLoader.load("/DorteNor/content/interface/display_laser.png", true);
            hudImages[9] = ImageLoader.load("/DorteNor/content/interface/display_mines.png", true);
            hudImages[10] = ImageLoader.load("/DorteNor/content/interface/display_rocket.png", true);
            hudImages[11] = ImageLoader.load("/DorteNor/content/interface/display_wpn2.png", true);
            hudImages[12] = ImageLoader.load("/DorteNor/content/interface/display_laser_big.png", true);
            hudImages[13] = ImageLoader.load("/DorteNor/content/interface/display_mines_big.png", true);
            hudImages[14] = ImageLoader.load("/DorteNor/content/interface/display_rocket_big.png", true);
            hudImages[15] = ImageLoader.load("/DorteNor/content/interface/display_wpn_big.png", true);
            hudImages[16] = ImageLoader.load("/DorteNor/content/interface/display_wpn_big2.png", true);
            hudImages[17] = ImageLoader.load("/DorteNor/content/interface/display_boost.png", true);
            hudImages[18] = ImageLoader.load("/DorteNor/content/interface/display_boost_big.png", true);
            digitImages = new Image[11];
            // Digit files are named by value, so num_0 to num_9 land in slots 0–9 and the slash is
            // added separately at 10.
            for (int i = 0; i < 10; i++) {
                digitImages[i] = ImageLoader.load(new StringBuffer().append("/DorteNor/content/interface/numbers/num_").append(i).append(".png").toString(), true);
            }
            digitImages[10] = ImageLoader.load("/DorteNor/content/interface/numbers/num_slash.png", true);
            pauseImage = Image.createImage("/DorteNor/content/interface/soft_pause.png");
            brakeImage = Image.createImage("/DorteNor/content/interface/mj_brake.png");
            dangerImage = ImageLoader.load("/DorteNor/content/interface/display_danger.png", true);
        } catch (Exception ex) {
            // Any failure aborts the rest of the loads.
            ex.printStackTrace();
            // Only hudImages is cleared; images loaded before the failure, such as the touch
            // images or digits, stay in their fields.
            hudImages = null;
        }
    }

    /**
     * Drops the pause, HUD and digit images, but keeps the fire, touch, brake and danger images,
     * so drawHud can still draw those while skipping the rest. loadImages must run again before
     * the full HUD shows.
     */
    public static void releaseImages() {
        pauseImage = null;
        if (hudImages != null) {
            for (int i = 0; i < hudImages.length; i++) hudImages[i] = null;
        }
        hudImages = null;
        if (digitImages != null) {
            for (int i = 0; i < digitImages.length; i++) digitImages[i] = null;
        }
        digitImages = null;
    }

    /**
     * Draws the position indicator bar on the side of the HUD.
     * Index 0 = player, marked in the middle of the bar; the others are placed
     * by their progress relative to the player.
     */
    public static void drawPositionBar(MovingObject[] objects, boolean seven, boolean withExceptionValue) {
        // With the flag set the whole bar shares the blink phase that drawHud last computed, so it
        // disappears on alternate 200 ms windows.
        if (withExceptionValue && !blinkOn) return;

        // posDiff is the progress gap at which an opponent arrow pins to an end of the bar. The
        // seven flag halves it to 0.125, which spreads arrows twice as far per unit of progress.
        float posDiff = 0.25F;
        if (seven) posDiff = 0.125F;
        int positionY;
        int barHeight;
        barHeight = 0;
        // The bar bottom is 29 px above the bottom edge and the bar starts at y 31. Example:
        // screenHeight 208 gives positionY 179 and barHeight 150.
        positionY = GameData.screenHeight - 29;
        // The +2 makes the black backing run one row above and below the coloured line: with
        // positionY 179 the fill covers rows 31–180 while the line spans 32–179.
        barHeight = positionY - 31 + 2;
        // The bar's x position comes from ImageLoader.scaleX(147); arrow tips touch barX - 1.
        int barX = ImageLoader.scaleX(147);
        int arrowSize = 5;
        // Screens narrower than 176 keep a 5 px arrow; wider ones scale it.
        if (GameData.screenWidth >= 176) arrowSize = ImageLoader.scaleX(arrowSize);
        // A 3 px black strip is drawn first, then a 1 px coloured line down its middle column.
        GameData.graphics.setColor(0);
        GameData.graphics.fillRect(barX, 31, 3, barHeight);
        GameData.graphics.setColor(0x00FBA902);
        GameData.graphics.drawLine(barX + 1, 32, barX + 1, positionY);

        if (objects != null) {
            // Index 0 is the player and gets the fixed middle marker drawn after the loop, so the
            // loop starts at 1; objects[0] must exist whenever objects is non-null.
            for (int k = 1; k < objects.length; k++) {
                // The player leads by more than the window, so the arrow is pinned to the bar
                // bottom. Example: player 1.4, opponent 1.1, posDiff 0.25 gives 0.3 > 0.25.
                if (objects[0].progress - objects[k].progress > posDiff) {
                    // Opponent k is below player (behind)
                    GameData.graphics.setColor(0);
                    // Each marker is a right-pointing black triangle with a coloured one drawn 1
                    // px smaller inside, which reads as an outlined arrow.
                    GameData.graphics.fillTriangle(barX - 1, positionY, barX - 1 - arrowSize, positionY - arrowSize, barX - 1 - arrowSize, positionY + arrowSize);
                    GameData.graphics.setColor(0x0014C1D1);
                    GameData.graphics.fillTriangle(barX - 2, positionY, barX - arrowSize, positionY - arrowSize + 2, barX - arrowSize, positionY + arrowSize - 2);
                } else if (objects[k].progress - objects[0].progress > posDiff) {
                    // Opponent k is above player (ahead)
                    GameData.graphics.setColor(0);
                    // The opponent leads by more than the window, so the arrow is pinned at the
                    // bar top, y 32.
                    GameData.graphics.fillTriangle(barX - 1, 32, barX - 1 - arrowSize, 32 - arrowSize, barX - 1 - arrowSize, 32 + arrowSize);
                    GameData.graphics.setColor(0x0014C1D1);
                    GameData.graphics.fillTriangle(barX - 2, 32, barX - arrowSize, 34 - arrowSize, barX - arrowSize, 30 + arrowSize);
                } else {
                    // Inside the window, y = 32 + half·(posDiff − diffPos)/posDiff, where half =
                    // (positionY − 31) >> 1. With screenHeight 208, half is 74 and posDiff is
                    // 0.25. An opponent 0.125 ahead lands at 32 + 37 = 69, level with the player
                    // lands at 106, and one 0.25 behind lands near the bottom at 180.
                    float diffPos = objects[k].progress - objects[0].progress;
                    GameData.graphics.setColor(0);
                    GameData.graphics.fillTriangle(barX - 1, 32 + (int) (((float) ((positionY - 31) >> 1) * (posDiff - diffPos)) / posDiff), barX - 1 - arrowSize, (32 + (int) (((float) ((positionY - 31) >> 1) * (posDiff - diffPos)) / posDiff)) - arrowSize, barX - 1 - arrowSize, (32 + (int) (((float) ((positionY - 31) >> 1) * (posDiff - diffPos)) / posDiff)) + arrowSize);
                    GameData.graphics.setColor(0x0014C1D1);
                    GameData.graphics.fillTriangle(barX - 2,  32 + (int) (((float) ((positionY - 31) >> 1) * (posDiff - diffPos)) / posDiff), barX - arrowSize, (34 + (int) (((float) ((positionY - 31) >> 1) * (posDiff - diffPos)) / posDiff)) - arrowSize, barX - arrowSize, (30 + (int) (((float) ((positionY - 31) >> 1) * (posDiff - diffPos)) / posDiff)) + arrowSize);
                }
            }
        } else {
            // Without opponents a single arrow is placed at a fixed 0.03 lead. With screenHeight
            // 208 and posDiff 0.25 that is 32 + (int)(74·0.88) = 97, just above the player marker.
            float diffPos = 0.03F;
            GameData.graphics.setColor(0);
            GameData.graphics.fillTriangle(barX - 1, 32 + (int) (((float) ((positionY - 31) >> 1) * (posDiff - diffPos)) / posDiff), barX - 1 - arrowSize, (32 + (int) (((float) ((positionY - 31) >> 1) * (posDiff - diffPos)) / posDiff)) - arrowSize, barX - 1 - arrowSize, (32 + (int) (((float) ((positionY - 31) >> 1) * (posDiff - diffPos)) / posDiff)) + arrowSize);
            GameData.graphics.setColor(0x0014C1D1);
            GameData.graphics.fillTriangle(barX - 2,  32 + (int) (((float) ((positionY - 31) >> 1) * (posDiff - diffPos)) / posDiff), barX - arrowSize, (34 + (int) (((float) ((positionY - 31) >> 1) * (posDiff - diffPos)) / posDiff)) - arrowSize, barX - arrowSize, (30 + (int) (((float) ((positionY - 31) >> 1) * (posDiff - diffPos)) / posDiff)) + arrowSize);
        }
        // The player marker sits at the bar's midpoint and is drawn last in red, so it covers any
        // opponent arrow at the same height.
        GameData.graphics.setColor(0);
        GameData.graphics.fillTriangle(barX - 1, 32 + ((positionY - 31) >> 1), barX - 1 - arrowSize, (32 + ((positionY - 31) >> 1)) - arrowSize, barX - 1 - arrowSize, (32 + ((positionY - 31) >> 1)) + arrowSize);
        GameData.graphics.setColor(0x00FF0000);
        GameData.graphics.fillTriangle(barX - 2, 32 + ((positionY - 31) >> 1), barX - arrowSize, (34 + ((positionY - 31) >> 1)) - arrowSize, barX - arrowSize, (30 + ((positionY - 31) >> 1)) + arrowSize);
    }

    /**
     * Draws the on-screen touch buttons (fire, left, right, brake).
     */
    private static void drawTouchButtons() {
        // Every HUD frame resets State.touchLayout to State.STATE_SELECT.
        State.touchLayout = State.STATE_SELECT;
        // Touch buttons use fixed pixel positions with no ImageLoader scaling; the side arrows are
        // centred vertically around midY − 27.
        GameData.graphics.drawImage(fireImage, 160, 10, 0);
        int midY = GameData.screenHeight / 2 - 15;
        GameData.graphics.drawImage(touchRightImage, 540, midY - 27, 0);
        GameData.graphics.drawImage(touchLeftImage, 20, midY - 27, 0);
        GameData.graphics.drawImage(brakeImage, 160, GameData.screenHeight - 110, 0);
    }

    /**
     * Main HUD rendering method.
     * @param gameMode element that blinks: 0 = lap counter, 1 = position, 2 = speed, 3 = shield,
     *                 4 = weapon slot; -1 = pause key shown, no blinking
     */
    public static void drawHud(float speed, float to, int shield, int maxShield, int rank, int racerCount, int lap, int lapCount, MovingObject car, long dt, int gameMode) {
        // Touch buttons are drawn first and outside the hudImages check, so they appear even when
        // the HUD images failed to load or were released.
        drawTouchButtons();
        if (hudImages != null) {
            // Slot 0 is right-aligned and its mirror, slot 1, is drawn at x 0, framing both top
            // corners.
            GameData.graphics.drawImage(hudImages[0], GameData.screenWidth - hudImages[0].getWidth(), 0, 0);
            GameData.graphics.drawImage(hudImages[1], 0, 0, 0);
            GameData.graphics.drawImage(hudImages[2], 2, 1, 0);
            GameData.graphics.drawImage(hudImages[3], GameData.screenWidth - 2 - hudImages[3].getWidth(), 1, 0);
            GameData.graphics.setColor(0x00404040);
            // The bottom strip turns red on alternate 300 ms windows of car.hitTimer. Example:
            // hitTimer 250 gives 250/300 = 0, which is even, so red; 450 gives 1, so grey.
            if (car != null && car.hitTimer > 0 && (car.hitTimer / 300) % 2 == 0) GameData.graphics.setColor(255, 0, 0);
            GameData.graphics.fillRect(0, GameData.screenHeight - ImageLoader.scaleY(13), GameData.screenWidth, ImageLoader.scaleY(13));
            // Hidden during the off phase when mode 2 blinks, and whenever speed is not positive.
            if ((gameMode != 2 || blinkOn) && speed > 0.0F) {
                // Only the left fraction f of the speed image is copied, anchored at the
                // bottom-right. speed equal to to fills 84%, and anything at or above about
                // 1.19·to is clamped to full.
                float f = (speed / to) * 0.84F;
                if (f > 1.0) f = 1.0F;
                GameData.graphics.drawRegion(hudImages[5], 0, 0, (int) ((float) hudImages[5].getWidth() * f), hudImages[5].getHeight(), 0, GameData.screenWidth - hudImages[5].getWidth(), GameData.screenHeight - hudImages[5].getHeight(), 0);
            }

            // Hidden during the off phase when mode 3 blinks, when shield is 0, and on odd 200 ms
            // windows of Config.warningTimer while that timer runs.
            if ((gameMode != 3 || blinkOn) && shield > 0 && (Config.warningTimer <= 0L || (Config.warningTimer / 200L) % 2L == 0L)) {
                float f1 = (float)shield / (float)maxShield;
                // Ratios above 0.9 count as full. A ratio of exactly 0.9 gives (int)8.1 + 1 = 9
                // segments, which on 170–180 px screens already equals the full count.
                if (f1 > 0.9) f1 = 1.0F;
                // Segment count is (int)(ratio·9) + 1 on screens 170–180 px wide and uses 10
                // instead of 9 elsewhere. Example: shield 50 of 100 gives 5 segments on the narrow
                // range and 6 elsewhere; any positive shield shows at least one.
                int segments = f1 == 1.0F ? 9 : (int)(f1 * 9.0F) + 1;
                if (GameData.screenWidth < 170 || GameData.screenWidth > 180) segments = f1 == 1.0F ? 10 : (int)(f1 * 10.0F) + 1;
                int rw = hudImages[4].getWidth();
                int rh = hudImages[4].getHeight();
                for (int i = 0; i < segments; i++) {
                    // Segments are copies of one image laid side by side from scaleX(9), each one
                    // image-width further right.
                    GameData.graphics.drawRegion(hudImages[4], 0, 0, rw, rh, 0, ImageLoader.scaleX(9) + i * rw, GameData.screenHeight - ImageLoader.scaleY(4) - hudImages[4].getHeight(), 0);
                }
            }
            // Slot 6 is drawn after the speed and shield bars, so it overlays their lower edge.
            GameData.graphics.drawImage(hudImages[6], 0, GameData.screenHeight - hudImages[6].getHeight(), 0);
            if (gameMode != 1 || blinkOn) {
                // Draws rank, slash and racerCount against the right edge; rank and racerCount
                // index digitImages directly, so they must be 0–9.
                GameData.graphics.drawImage(digitImages[rank], GameData.screenWidth - 2 * digitImages[0].getWidth() - digitImages[10].getWidth(), 10, 0);
                GameData.graphics.drawImage(digitImages[10], GameData.screenWidth - digitImages[0].getWidth() - digitImages[10].getWidth(), 10, 0);
                GameData.graphics.drawImage(digitImages[racerCount], GameData.screenWidth - digitImages[rank].getWidth(), 10, 0);
            }
            if (gameMode != 0 || blinkOn) {
                // Draws lap, slash and lapCount from x 5, each placed after the previous image's
                // width; lap and lapCount must also be 0–9.
                GameData.graphics.drawImage(digitImages[lap], 5, 10, 0);
                GameData.graphics.drawImage(digitImages[10], 5 + digitImages[lap].getWidth(), 10, 0);
                GameData.graphics.drawImage(digitImages[lapCount], 5 + digitImages[lap].getWidth() + digitImages[10].getWidth(), 10, 0);
            }
            // Mode 4 blinks a fixed slot preview, built from the frame, the slot 10 icon and the
            // digit 2. Unlike the car path it uses unscaled y offsets.
            if (gameMode == 4 && blinkOn) {
                GameData.graphics.drawImage(hudImages[7], pauseImage.getWidth() / 2, GameData.screenHeight - 13 - hudYOffset, 0);
                GameData.graphics.drawImage(hudImages[10], pauseImage.getWidth() + 3, GameData.screenHeight - 9 - hudYOffset, 0);
                GameData.graphics.drawImage(digitImages[2], pauseImage.getWidth() / 2 + hudImages[7].getWidth() / 2, GameData.screenHeight - 10 - hudYOffset, 0);
            }
            if (car != null) {
                // The weapon slot slides in from the left during the first 500 ms
                int slideX = 0;
                // During the first 500 ms of car.weaponTimer the slot starts scaleX(50) left of
                // its place and slides in linearly. Example: with weaponTimer 250 and scaleX(50) =
                // 50, slideX is −25.
                if (car.weaponTimer < 500) slideX = -((int) ((1.0F - (float) car.weaponTimer / 500.0F) * ImageLoader.scaleX(50)));
                // A weaponTimer of 0 hides the frame. Otherwise the frame swaps between slots 7
                // and 11 every 300 ms, and the large centre frame swaps between 15 and 16 in step.
                if (car.weaponTimer != 0) {
                    if ((car.weaponTimer / 300) % 2 == 0) {
                        GameData.graphics.drawImage(hudImages[7], slideX + pauseImage.getWidth() / 2, GameData.screenHeight - ImageLoader.scaleY(13) - hudYOffset, 0);
                        // The large centre frame appears only while ammo remains and during the
                        // first 2000 ms of weaponTimer.
                        if (car.ammo > 0 && car.weaponTimer < 2000) {
                            GameData.graphics.drawImage(hudImages[15], GameData.screenWidth / 2, ImageLoader.scaleY(20), Graphics.TOP | Graphics.HCENTER);
                        }
                    } else {
                        GameData.graphics.drawImage(hudImages[11], slideX + pauseImage.getWidth() / 2, GameData.screenHeight - ImageLoader.scaleY(13) - hudYOffset, 0);
                        if (car.ammo > 0 && car.weaponTimer < 2000) {
                            GameData.graphics.drawImage(hudImages[16], GameData.screenWidth / 2, ImageLoader.scaleY(20), Graphics.TOP | Graphics.HCENTER);
                        }
                    }
                }
                // Only the first set flag among laser, mines, rocket and boost is shown, and
                // car.ammo indexes digitImages, so it must stay within 0–10. The icon and banner
                // are not gated by the 300 ms frame swap.
                if (car.hasLaser) {
                    GameData.graphics.drawImage(hudImages[8], slideX + pauseImage.getWidth() + 2, GameData.screenHeight - ImageLoader.scaleY(9) - hudYOffset, 0);
                    if (car.weaponTimer < 2000) GameData.graphics.drawImage(hudImages[12], GameData.screenWidth / 2, ImageLoader.scaleY(25), Graphics.TOP | Graphics.HCENTER);
                    GameData.graphics.drawImage(digitImages[car.ammo], slideX + pauseImage.getWidth() / 2 + hudImages[7].getWidth() / 2, GameData.screenHeight - ImageLoader.scaleY(10) - hudYOffset, 0);
                } else if (car.hasMines) {
                    GameData.graphics.drawImage(hudImages[9], slideX + pauseImage.getWidth() + 2, GameData.screenHeight - ImageLoader.scaleY(9) - hudYOffset, 0);
                    if (car.weaponTimer < 2000) GameData.graphics.drawImage(hudImages[13], GameData.screenWidth / 2, ImageLoader.scaleY(25), Graphics.TOP | Graphics.HCENTER);
                    GameData.graphics.drawImage(digitImages[car.ammo], slideX + pauseImage.getWidth() / 2 + hudImages[7].getWidth() / 2, GameData.screenHeight - ImageLoader.scaleY(10) - hudYOffset, 0);
                } else if (car.hasRocket) {
                    GameData.graphics.drawImage(hudImages[10], slideX + pauseImage.getWidth() + 3, GameData.screenHeight - ImageLoader.scaleY(9) - hudYOffset, 0);
                    if (car.weaponTimer < 2000) GameData.graphics.drawImage(hudImages[14], GameData.screenWidth / 2, ImageLoader.scaleY(25), Graphics.TOP | Graphics.HCENTER);
                    GameData.graphics.drawImage(digitImages[car.ammo], slideX + pauseImage.getWidth() / 2 + hudImages[7].getWidth() / 2, GameData.screenHeight - ImageLoader.scaleY(10) - hudYOffset, 0);
                } else if (car.hasBoost) {
                    GameData.graphics.drawImage(hudImages[17], slideX + pauseImage.getWidth() + 3, GameData.screenHeight - ImageLoader.scaleY(9) - hudYOffset, 0);
                    if (car.weaponTimer < 2000) GameData.graphics.drawImage(hudImages[18], GameData.screenWidth / 2, ImageLoader.scaleY(25), Graphics.TOP | Graphics.HCENTER);
                    GameData.graphics.drawImage(digitImages[car.ammo], slideX + pauseImage.getWidth() / 2 + hudImages[7].getWidth() / 2, GameData.screenHeight - ImageLoader.scaleY(10) - hudYOffset, 0);
                }
            }
            // The pause key image is drawn only in mode −1, sitting just above the bottom strip.
            if (gameMode == -1) GameData.graphics.drawImage(pauseImage, 0, GameData.screenHeight - ImageLoader.scaleY(13) - pauseImage.getHeight() + 2, 0);
        }
        // The blink state advances after drawing, so this frame used the previous frame's blinkOn;
        // mode −1 freezes it. Example with dt 50: 400 → 350 (on) … 200 (off) … −50 wraps to 400.
        if (gameMode != -1) {
            blinkTimer -= dt;
            if (blinkTimer > 200L) blinkOn = true;
            else blinkOn = false;
            if (blinkTimer < 0L) blinkTimer = 400L;
        }
        // Same countdown pattern as the blink timer, but it draws the danger image centred at a
        // quarter of the screen height while above 200.
        if (Config.dangerActive) {
            dangerTimer -= dt;
            if (dangerTimer > 200L) GameData.graphics.drawImage(dangerImage, (GameData.screenWidth >> 1) - (dangerImage.getWidth() >> 1), GameData.screenHeight >> 2, 0);
            if (dangerTimer < 0L) dangerTimer = 400L;
        } else dangerTimer = 400L;
    }

    /**
     * Draws the time-delta bar on the right side of HUD.
     */
    public static void drawTimeDeltaBar(float mSec, long interpolatedTime, long referenceTickerTime) {
        // A lead or lag beyond 5000 ms pins the arrow to an end of the bar.
        long timeDiffThreshold = 5000L;
        GameData.graphics.setColor(0);
        // The bar spans scaleY(31) to scaleY(31) + scaleY(162) at scaleX(167), with the same black
        // strip, centre line and triangle markers as drawPositionBar.
        GameData.graphics.fillRect(ImageLoader.scaleX(167), ImageLoader.scaleY(31), 3, ImageLoader.scaleY(162));
        GameData.graphics.setColor(0x00FBA902);
        GameData.graphics.drawLine(ImageLoader.scaleX(167) + 1, ImageLoader.scaleY(31) + 1, ImageLoader.scaleX(167) + 1, ImageLoader.scaleY(191));

        // Delta is the interpolated time minus the reference ticker scaled by mSec. A zero
        // reference forces 0, which puts the arrow on the middle marker.
        long timeDelta = interpolatedTime - (long) (referenceTickerTime * mSec);
        if (referenceTickerTime == 0L) timeDelta = 0L;
        // A lag over 5000 ms pins the arrow to the bottom at scaleY(191).
        if (timeDelta < -timeDiffThreshold) {
            GameData.graphics.setColor(0);
            GameData.graphics.fillTriangle(ImageLoader.scaleX(167) - 1, ImageLoader.scaleY(191), ImageLoader.scaleX(167) - 1 - ImageLoader.scaleX(5), ImageLoader.scaleY(191) - ImageLoader.scaleY(5), ImageLoader.scaleX(167) - 1 - ImageLoader.scaleX(5), ImageLoader.scaleY(191) + ImageLoader.scaleY(5));
            GameData.graphics.setColor(0x0014C1D1);
            GameData.graphics.fillTriangle(ImageLoader.scaleX(167) - 2, ImageLoader.scaleY(191), ImageLoader.scaleX(167) - ImageLoader.scaleX(5), ImageLoader.scaleY(191) - ImageLoader.scaleY(5) + 2, ImageLoader.scaleX(167) - ImageLoader.scaleX(5), ImageLoader.scaleY(191) + ImageLoader.scaleY(5) - 2);
        } else if (timeDelta > timeDiffThreshold) {
            GameData.graphics.setColor(0);
            GameData.graphics.fillTriangle(ImageLoader.scaleX(167) - 1, ImageLoader.scaleY(31) + 1, ImageLoader.scaleX(167) - 1 - ImageLoader.scaleX(5), ImageLoader.scaleY(31) + 1 - ImageLoader.scaleY(5), ImageLoader.scaleX(167) - 1 - ImageLoader.scaleX(5), ImageLoader.scaleY(31) + 1 + ImageLoader.scaleY(5));
            GameData.graphics.setColor(0x0014C1D1);
            GameData.graphics.fillTriangle(ImageLoader.scaleX(167) - 2, ImageLoader.scaleY(31) + 1, ImageLoader.scaleX(167) - ImageLoader.scaleX(5), ImageLoader.scaleY(31) + 3 - ImageLoader.scaleY(5), ImageLoader.scaleX(167) - ImageLoader.scaleX(5), ImageLoader.scaleY(31) - 1 + ImageLoader.scaleY(5));
        } else {
            // In range, y = top + 1 + half·(5000 − delta)/5000 with half = scaleY(162) >> 1. With
            // unscaled coordinates half is 81, so a delta of 2500 gives 32 + 40 = 72, a delta of 0
            // gives 113 and a delta of −2500 gives 153.
            GameData.graphics.setColor(0);
            GameData.graphics.fillTriangle(ImageLoader.scaleX(167) - 1, ImageLoader.scaleY(31) + 1 + (int) (((float) (ImageLoader.scaleY(162) >> 1) * ((float) (5000L - timeDelta) / 5000.0F))), ImageLoader.scaleX(167) - 1 - ImageLoader.scaleX(5), ((ImageLoader.scaleY(31) + 1) + (int) (((float) (ImageLoader.scaleY(162) >> 1) * ((float) (5000L - timeDelta) / 5000.0F)))) - ImageLoader.scaleY(5), ImageLoader.scaleX(167) - 1 - ImageLoader.scaleX(5), (ImageLoader.scaleY(31) + 1 + (int) (((float) (ImageLoader.scaleY(162) >> 1) * ((float) (5000L - timeDelta) / 5000.0F))) + ImageLoader.scaleY(5)));
            GameData.graphics.setColor(0x0014C1D1);
            GameData.graphics.fillTriangle(ImageLoader.scaleX(167) - 2, ImageLoader.scaleY(31) + 1 + (int) (((float) (ImageLoader.scaleY(162) >> 1) * ((float) (5000L - timeDelta) / 5000.0F))), ImageLoader.scaleX(167) - ImageLoader.scaleX(5), ((ImageLoader.scaleY(31) + 3) + (int) (((float) (ImageLoader.scaleY(162) >> 1) * ((float) (5000L - timeDelta) / 5000.0F)))) - ImageLoader.scaleY(5), ImageLoader.scaleX(167) - ImageLoader.scaleX(5), (ImageLoader.scaleY(31) - 1 + (int) (((float) (ImageLoader.scaleY(162) >> 1) * ((float) (5000L - timeDelta) / 5000.0F))) + ImageLoader.scaleY(5)));
        }
        // The middle reference marker is drawn last, in dark red, over any arrow at delta 0.
        GameData.graphics.setColor(0);
        GameData.graphics.fillTriangle(ImageLoader.scaleX(167) - 1, ImageLoader.scaleY(31) + 1 + (ImageLoader.scaleY(162) >> 1), ImageLoader.scaleX(167) - 1 - ImageLoader.scaleX(5), (ImageLoader.scaleY(31) + 1 + (ImageLoader.scaleY(162) >> 1)) - ImageLoader.scaleY(5), ImageLoader.scaleX(167) - 1 - ImageLoader.scaleX(5), (ImageLoader.scaleY(31) + 1 + (ImageLoader.scaleY(162) >> 1)) + ImageLoader.scaleY(5));
        GameData.graphics.setColor(0x00731608);
        GameData.graphics.fillTriangle(ImageLoader.scaleX(167) - 2, ImageLoader.scaleY(31) + 1 + (ImageLoader.scaleY(162) >> 1), ImageLoader.scaleX(167) - ImageLoader.scaleX(5), (ImageLoader.scaleY(31) + 3 + (ImageLoader.scaleY(162) >> 1)) - ImageLoader.scaleY(5), ImageLoader.scaleX(167) - ImageLoader.scaleX(5), (ImageLoader.scaleY(31) - 1 + (ImageLoader.scaleY(162) >> 1)) + ImageLoader.scaleY(5));
    }

    // --- Lap Times HUD ---

    /**
     * Draws the lap times HUD overlay.
     */
    public static void drawLapTimesHud(float f, float speedValueNorm, int i, int energyValueNorm, long currentTime, long bestTime) {
        // A lap-times screen: same frame, bars and mask as drawHud, no digits or weapons, with the
        // pause key always shown and two formatted times.
        if (hudImages != null) {
            GameData.graphics.drawImage(hudImages[0], GameData.screenWidth - hudImages[0].getWidth(), 0, 0);
            GameData.graphics.drawImage(hudImages[1], 0, 0, 0);
            GameData.graphics.setColor(0x00404040);
            GameData.graphics.fillRect(0, GameData.screenHeight - ImageLoader.scaleY(13), GameData.screenWidth, ImageLoader.scaleY(13));
            // Unlike drawHud there is no 0.84 factor, so f equal to speedValueNorm fills the whole
            // bar.
            if (f > 0.0F) {
                float f2 = f / speedValueNorm;
                if (f2 > 1.0) f2 = 1.0F;
                GameData.graphics.drawRegion(hudImages[5], 0, 0, (int) ((float) hudImages[5].getWidth() * f2), hudImages[5].getHeight(), 0, GameData.screenWidth - hudImages[5].getWidth(), GameData.screenHeight - hudImages[5].getHeight(), 0);
            }
            // Shield segments follow drawHud's rule, but the y offset of 4 is not passed through
            // scaleY here.
            if (i > 0 && (Config.warningTimer <= 0L || (Config.warningTimer / 200L) % 2L == 0L)) {
                float shieldRatio = (float)i / (float)energyValueNorm;
                if (shieldRatio > 0.9F) shieldRatio = 1.0F;
                int segmentCount = shieldRatio == 1.0F ? 9 : (int)(shieldRatio * 9.0F) + 1;
                if (GameData.screenWidth < 170 || GameData.screenWidth > 180) segmentCount = shieldRatio == 1.0F ? 10 : (int)(shieldRatio * 10.0F) + 1;
                int segmentWidth = hudImages[4].getWidth();
                int segmentHeight = hudImages[4].getHeight();
                for (int seg = 0; seg < segmentCount; seg++) GameData.graphics.drawRegion(hudImages[4], 0, 0, segmentWidth, segmentHeight, 0, ImageLoader.scaleX(9) + seg * segmentWidth, GameData.screenHeight - 4 - hudImages[4].getHeight(), 0);
            }
            GameData.graphics.drawImage(hudImages[6], 0, GameData.screenHeight - hudImages[6].getHeight(), 0);
            GameData.graphics.drawImage(pauseImage, 0, GameData.screenHeight - ImageLoader.scaleY(13) - pauseImage.getHeight() + 2, 0);

            // Splits milliseconds into minutes, seconds and hundredths. Example: 83456 gives 1, 83
            // − 60 = 23 and 8345 − 6000 − 2300 = 45, printed as "1:23:45".
            int minutes = (int) currentTime / 60000;
            int seconds = (int) currentTime / 1000 - minutes * 60;
            int hundredths = (int) currentTime / 10 - minutes * 6000 - 100 * seconds;
            String timeText = new StringBuffer().append("").append(minutes).toString();
            // Seconds and hundredths are zero-padded to two digits; minutes are not.
            if (seconds < 10) timeText = new StringBuffer().append(timeText).append(":0").append(seconds).toString();
            else timeText = new StringBuffer().append(timeText).append(":").append(seconds).toString();
            if (hundredths < 10) timeText = new StringBuffer().append(timeText).append(":0").append(hundredths).toString();
            else timeText = new StringBuffer().append(timeText).append(":").append(hundredths).toString();

            TextRenderer.setCurrentFont(2);
            // The current time is placed one "0:00:00" width in from the right edge, so it stays
            // right-aligned while minutes stay one digit.
            TextRenderer.drawStringUpper(timeText, GameData.screenWidth - TextRenderer.getStringWidth("0:00:00"), ImageLoader.scaleY(8));

            int bestMinutes = (int) bestTime / 60000;
            int bestSeconds = (int) bestTime / 1000 - bestMinutes * 60;
            int bestHundredths = (int) bestTime / 10 - bestMinutes * 6000 - 100 * bestSeconds;
            String bestText = new StringBuffer().append("").append(bestMinutes).toString();
            if (bestSeconds < 10) bestText = new StringBuffer().append(bestText).append(":0").append(bestSeconds).toString();
            else bestText = new StringBuffer().append(bestText).append(":").append(bestSeconds).toString();
            if (bestHundredths < 10) bestText = new StringBuffer().append(bestText).append(":0").append(bestHundredths).toString();
            else bestText = new StringBuffer().append(bestText).append(":").append(bestHundredths).toString();
            // A best time of 0 means none is recorded, and a dash placeholder replaces the
            // formatted zero.
            if (bestTime == 0L) bestText = "-:--:--";

            TextRenderer.setCurrentFont(1);
            // The best time uses font 1 at the left edge.
            TextRenderer.drawStringUpper(bestText, 0, ImageLoader.scaleY(8));
        }
    }

    // --- Transitions ---

    /**
     * Slides the HUD frame in by the given factor, with the lap and position labels.
     */
    public static void drawIntroTransition(float interpolationFactor) {
        if (hudImages != null) {
            // Factors above 1 are clamped; 0 leaves each piece just off-screen and 1 is the
            // resting layout. Example: a 60 px right frame at 0.5 is drawn 30 px in from the right
            // edge.
            if (interpolationFactor > 1.0F) interpolationFactor = 1.0F;
            GameData.graphics.drawImage(hudImages[0], GameData.screenWidth - (int) (hudImages[0].getWidth() * interpolationFactor), 0, 0);
            GameData.graphics.drawImage(hudImages[1], (int) (hudImages[1].getWidth() * (-1.0F + interpolationFactor)), 0, 0);
            // Labels move by the same offsets as their frames, so they arrive together.
            GameData.graphics.drawImage(hudImages[2], 2 + (int) (hudImages[1].getWidth() * (-1.0F + interpolationFactor)), 1, 0);
            GameData.graphics.drawImage(hudImages[3], GameData.screenWidth - 2 - hudImages[3].getWidth() + (int) (hudImages[0].getWidth() * (1.0F - interpolationFactor)), 1, 0);
            GameData.graphics.setColor(0x00404040);
            // The strip's two halves compute the same height in different orders: the left scales
            // the already-scaled height, while the right truncates 13·factor before scaleY.
            GameData.graphics.fillRect(0, GameData.screenHeight - (int) ((float) ImageLoader.scaleY(13) * interpolationFactor), GameData.screenWidth / 2, (int) ((float) ImageLoader.scaleY(13) * interpolationFactor));
            GameData.graphics.fillRect(GameData.screenWidth / 2, GameData.screenHeight - ImageLoader.scaleY((int) (13.0 * (double) interpolationFactor)), GameData.screenWidth / 2, ImageLoader.scaleY((int) (13.0 * (double) interpolationFactor)));
            GameData.graphics.drawImage(hudImages[6], 0, GameData.screenHeight - (int) ((float) hudImages[6].getHeight() * interpolationFactor), 0);
            // The pause key slides in from the left by its own width.
            GameData.graphics.drawImage(pauseImage, (int) ((float) pauseImage.getWidth() * (interpolationFactor - 1.0F)), GameData.screenHeight - ImageLoader.scaleY(13) - pauseImage.getHeight() + 2, 0);
        }
    }

    /**
     * Slides the HUD frame in by the given factor, without the lap and position labels.
     */
    public static void drawOutroTransition(float interpolationFactor) {
        // Uses the same geometry and clamping as drawIntroTransition, but without the two top
        // labels.
        if (hudImages != null) {
            if (interpolationFactor > 1.0F) interpolationFactor = 1.0F;
            GameData.graphics.drawImage(hudImages[0], GameData.screenWidth - (int) (hudImages[0].getWidth() * interpolationFactor), 0, 0);
            GameData.graphics.drawImage(hudImages[1], (int) (hudImages[1].getWidth() * (-1.0F + interpolationFactor)), 0, 0);
            GameData.graphics.setColor(0x00404040);
            GameData.graphics.fillRect(0, GameData.screenHeight - (int) ((float) ImageLoader.scaleY(13) * interpolationFactor), GameData.screenWidth / 2, (int) ((float) ImageLoader.scaleY(13) * interpolationFactor));
            GameData.graphics.fillRect(GameData.screenWidth / 2, GameData.screenHeight - ImageLoader.scaleY((int) (13.0 * (double) interpolationFactor)), GameData.screenWidth / 2, ImageLoader.scaleY((int) (13.0 * (double) interpolationFactor)));
            GameData.graphics.drawImage(hudImages[6], 0, GameData.screenHeight - (int) ((float) hudImages[6].getHeight() * interpolationFactor), 0);
            GameData.graphics.drawImage(pauseImage, (int) ((float) pauseImage.getWidth() * (interpolationFactor - 1.0F)), GameData.screenHeight - ImageLoader.scaleY(13) - pauseImage.getHeight() + 2, 0);
        }
    }
}
