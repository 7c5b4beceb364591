package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Emulator.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MenuTest {
    @Test
    public void startedMidletShowsMenuWithItsArtAndKeysMoveTheSelection() throws Exception {
        start();
        final MenuCanvas menu = (MenuCanvas) waitFor(MenuCanvas.class);
        assertEquals(4, menu.menuItems.length);

        final Image shot = screenImage();
        onEventThread(new Runnable() {
            public void run() { menu.paint(shot.getGraphics()); }
        });
        int bottom = shot.getHeight() - 1;
        // The footer corner and its mirrored copy are the same flat placeholder.
        assertEquals(pixel(shot, 0, bottom), pixel(shot, shot.getWidth() - 1, bottom));

        press(-2);
        assertEquals(1, menu.selectedIndex);
        press(Canvas.KEY_NUM8);
        press(-2);
        press(-2);
        assertEquals(3, menu.selectedIndex);
        press(-1);
        assertEquals(2, menu.selectedIndex);
        press(Canvas.KEY_NUM2);
        press(Canvas.KEY_NUM2);
        press(-1);
        assertEquals(0, menu.selectedIndex);
    }
}
