package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * Loading indicator shown while a new screen loads: hide() starts a thread that keeps calling
 * draw() and flushing the canvas until show().
 */
public abstract class ProgressDrawer implements Runnable {
    public GameCanvas canvas;
    /**
     * True while the indicator thread runs (from hide() until show()).
     */
    public boolean running;

    public abstract void draw();

    public final void hide() {
        running = true;
        new Thread(this).start();
    }

    public final void show() {
        running = false;
    }

    public final void run() {
        while (running) {
            draw();
            canvas.flushGraphics();
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
            }
        }
    }
}
