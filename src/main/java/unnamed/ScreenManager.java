/*
 * Switches between Scene objects and passes input to the current one. setScreen stops the old
 * scene and marks a transition; the handleInput calls that follow then load the new scene step by
 * step before normal input reaches it, and an optional ProgressDrawer is hidden and shown around
 * this.
 */
package unnamed;

import DorteNor.PRMIDlet;

import javax.microedition.lcdui.game.GameCanvas;

public final class ScreenManager {

    private boolean transitioning = false;
    public Scene currentScreen = null;
    public PRMIDlet midlet;
    private ProgressDrawer transition;

    public ScreenManager(PRMIDlet midlet, GameCanvas canvas, ProgressDrawer transitionScene) {
        this.midlet = midlet;
        transition = transitionScene;
        if (transitionScene != null) {
            transitionScene.canvas = canvas;
        }
    }

    // screen set & quit methods
    public final void setScreen(Scene newScreen) {
        // Assets are released before the old screen stops; the new screen is not started here but
        // by handleInput.
        if (currentScreen != null) {
            if (transition != null && !transition.running) {
                transition.hide();
            }

            AssetLoader.release();
            currentScreen.stop();
        }
        currentScreen = newScreen;
        transitioning = true;
    }

    public final void quit() {
        midlet.quit();
    }

    // input handling
    public final void handleInput(int keyCode, short deltaX, short deltaY) {
        // While transitioning, every call runs start() again until isLoaded() is true, so setup
        // can span several calls. Input is ignored meanwhile.
        if (transitioning) {
            // setScreen must be given a non-null scene, since this call uses it right away.
            if (!currentScreen.isLoaded()) {
                currentScreen.start();
                System.gc();
            } else {
                transitioning = false;
                if (transition != null) {
                    transition.show();
                }
            }
        } else if (currentScreen != null) {
            // With no offset the key goes to update, otherwise to updateOffset along with both
            // offsets.
            if (deltaX == 0 && deltaY == 0) {
                currentScreen.update(keyCode);
            } else {
                currentScreen.updateOffset(keyCode, deltaX, deltaY);
            }
        }
    } //end handleInput
}
