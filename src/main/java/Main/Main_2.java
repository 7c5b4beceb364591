/*
 * Starts the program by showing a new MenuCanvas on the display. It stores itself in the static
 * midlet field, which the menu uses to reach the display, read application properties and exit.
 */
package Main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MenuCanvas;

/**
 * MIDlet, отображающий меню.
 */
public class Main_2 extends MIDlet {
    public Display dsp;
    public static Main_2 midlet;
    public static MenuCanvas menu;
    
    public Main_2()  {
        midlet = this;
    }
    
    public void startApp() {
        dsp = Display.getDisplay(this);
        menu = new MenuCanvas();
        dsp.setCurrent(menu);
    }
    
    public void pauseApp() {
    }
    
    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
