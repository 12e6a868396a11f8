/*
 * Runs the MIDlet lifecycle. The constructor publishes the running instance. The first startApp
 * builds the game canvas and makes it current, and later startApp calls forward a show notice to
 * that canvas. pauseApp forwards a hide notice to it.
 */
package midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

public class GameMIDlet extends MIDlet {

    public static GameMIDlet instance;  //当前运行的Midlet
    public static GameCanvas Canvas;    //当前游戏主画布

    public GameMIDlet() {
        instance = this;
    }

    public void end() {
        destroyApp(true);
    }

    protected void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public void pauseApp() {
        Canvas.hideNotify();
    }

    public void startApp() {
        if (Canvas == null) {
            Canvas = new GameCanvas(this);      //实例化主画布
            Display.getDisplay(this).setCurrent(Canvas);    //显示主画布
        } else {
            Canvas.showNotify();
        }
    }
}
