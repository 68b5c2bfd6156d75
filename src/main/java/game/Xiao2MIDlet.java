/*
 * Creates the GameCanvas with its input flag turned off and shows it when the MIDlet starts;
 * exitApp lets other code end the app through the static instance.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Xiao2MIDlet extends MIDlet
{
  static Xiao2MIDlet instance;
  GameCanvas gameCanvas;

  public Xiao2MIDlet()
  {
    this.gameCanvas = new GameCanvas();
    GameCanvas.inputEnabled = false;
    instance = this;
  }

  public void startApp()
  {
    Display.getDisplay(this).setCurrent(this.gameCanvas);
  }

  public void pauseApp() {
  }

  public void destroyApp(boolean unconditional) {
  }
  public static void exitApp() {
    instance.destroyApp(true);
    instance.notifyDestroyed();
    instance = null;
  }
}
