/*
 * Runs the MIDlet lifecycle for the game. The constructor loads saved data and builds the canvas,
 * and startApp shows that canvas once. A worker thread then drives a small state machine. While
 * RUNNING the loop renders and latches keys, and while PAUSE it draws the pause screen; FREEZING
 * and RESUME each last one pass, calling the canvas's onPause or onResume. pause and resume only
 * change state, and the loop acts on it on its next pass; destroyApp ends the loop through the
 * static destroyed flag.
 */
package DorteNor;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameData;
import unnamed.Config;
import unnamed.MainCanvas;

public class PRMIDlet extends MIDlet implements Runnable {

  private MainCanvas game;
  private Display display;
  private boolean displayShown = false;
  public static boolean paused = false;
  private static boolean destroyed = false;
  public boolean goToPauseFlag = false;
  public boolean goToResumeFlag = false;
  private Thread thread;
  private boolean quitRequested;
  public int state;

  private static final int RUNNING = 1;
  private static final int RESUME = 2;
  private static final int FREEZING = 4;
  private static final int PAUSE = 3;

  /**
   * Construtor.
   */
  public PRMIDlet() {
    quitRequested = false;

    // Saved game, progress and score load before the canvas is built. Any exception here is only
    // printed, so display and game can stay null.
    try {
      GameData.loadGame();
      GameData.loadProgress();
      GameData.loadSmsScore();

      display = Display.getDisplay(this);
      
      Config.display = display;
      game = new MainCanvas(this);
      thread = null;
      state = RUNNING;

      System.getProperty("microedition.platform").indexOf("JAVASDK");

    } catch (Exception ex) {
      System.out.println("Exception im MIDlet= ");
      ex.printStackTrace();
    }
  }

  /* (non-Javadoc)
   * @see javax.microedition.midlet.MIDlet#startApp()
   */
  public void startApp() {
    if (quitRequested == true) {
      quit();
    } else {
      paused = false;
      // displayShown limits setCurrent to the first startApp, not each return from a pause.
      if (!displayShown) {
        display.setCurrent(game);
        displayShown = true;
      }
    }
  }

  /* (non-Javadoc)
   * @see javax.microedition.midlet.MIDlet#pauseApp()
   */
  public void pauseApp() {
    pause();
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
   */
  public void destroyApp(boolean unconditional) {
    // Setting destroyed ends the while loop in run after its current pass.
    paused = true;
    destroyed = true;

    // clean up
    if (game != null && game.initialized) {
      MainCanvas.shutdown();
    }

    notifyDestroyed();
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Runnable#run()
   */
  public void run() {
    try {
      // Each pass handles one state and then sleeps 2 ms.
      while (!destroyed) {
        switch (state) {
        case RUNNING:
          if (GameData.musicPending && !paused) {
            if (GameData.musicPath != null) {
              GameData.musicPlayer.play(GameData.musicPath);
            }

          }
          game.render();
          game.latchKeys();
          break;
        case RESUME:
          game.onResume();
          state = RUNNING;
          break;
        case PAUSE:
          game.drawPauseScreen();
          game.latchKeys();
          break;
        case FREEZING:
          game.onPause();
          state = PAUSE;
          break;
        default:
          break;
        }
        try {
          Thread.sleep(2);
        } catch (Exception ex) {
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void quit() {
    destroyApp(false);
  }

  public void createThread() {
    // The null check means repeated calls start only one thread.
    if (thread == null) {

      thread = new Thread(this);
      thread.start();
    }

  }

  public void resume() {
    state = RESUME;
  }

  public void pause() {
    // Before the canvas has set up (e.g. portrait) there is nothing to pause or draw on.
    if (game.initialized) {
      state = FREEZING;
    }
  }

}
